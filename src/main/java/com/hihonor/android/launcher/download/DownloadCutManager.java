package com.hihonor.android.launcher.download;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.ILauncherPolicy;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherSettings;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.launcher.cust.CustUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manager class of DownloadCut methods.
 *
 */
public class DownloadCutManager {
    /**
     * Read once from a system property when the class loads. An empty value stops initialize from
     * creating mGooglePlayDownloadModel, even when IS_PAI_ENABLED is true.
     */
    public static final String GMS_APP_VERSION = SystemPropertiesEx
            .get("ro.com.google.gmsversion");
    /**
     * Both debug switches default to false when the property is absent, and like every constant
     * here they keep their value for the life of the process.
     */
    public static final boolean DEBUG_OOBE = SystemPropertiesEx.getBoolean(
            "msc.config.launcher_debug_oobe", false);
    public static final boolean DEBUG_PAI = SystemPropertiesEx.getBoolean(
            "msc.config.launcher_debug_pai", false);
    /**
     * Defaults to false and is one of the two inputs that IS_PAI_ENABLED combines.
     */
    public static final boolean IS_COTA_PAI_ENABLED = SystemPropertiesEx
            .getBoolean("msc.config.cota", false);
    public static final boolean IS_SINGLE_PAI_ENABLED = SystemPropertiesEx
            .getBoolean("ro.config.only_google_pai_show", false);
    /**
     * True when either property is set. For example, cota false and only_google_pai_show true
     * gives true. It gates mGooglePlayDownloadModel in initialize, the row filter in
     * deleteOneItemByPackageName, deleteOobeWidget and the market launch in onClickPendingWidget.
     */
    public static final boolean IS_PAI_ENABLED =
            IS_COTA_PAI_ENABLED || IS_SINGLE_PAI_ENABLED;
    /**
     * Checked together with IS_PAI_ENABLED in deleteOneItemByPackageName and deleteOobeWidget. If
     * either flag is true, those helpers go past their early exit.
     */
    public static final boolean IS_OOBE_ENABLED = SystemPropertiesEx
            .getBoolean("msc.config.cota", false);

    /**
     * Public and non-final, so code outside getInstance can read or replace it. getInstance
     * creates it on the first call.
     */
    public static DownloadCutManager sInstance = null;

    /**
     * Maps a download type to its model for getLauncherDownloadMode. Depending on build and
     * properties, initialize fills keys 1, 2, 3, 4, 5, 7 and 8, and
     * stopListenPaiInstallEventIfNeed removes key 2 again.
     */
    public Map<Integer, LauncherDownloadModel> mLauncherModelHashMap = new HashMap<>(16);

    /**
     * Each model field stays null until initialize creates it, and some are never created on a
     * given build. This is why the fan-out methods below test each field for null before calling
     * it. Stored under type 1.
     */
    public HnAppMarketDownloadModel mHnAppMarketDownloadModel = null;

    /**
     * Created on every successful initialize call and stored under type 7.
     */
    public HnHonorAppMarketDownloadModel mHnHonorAppMarketDownloadModel = null;

    /**
     * Created on every successful initialize call and stored under type 8. Its receiver is
     * registered only when the game center package is present.
     */
    public HnHonorGameCenterDownloadModel mHnHonorGameCenterDownloadModel = null;

    /**
     * Created only when VersionUtil.isOversea() is false, and stored under type 5.
     */
    public HnGameBoxDownloadModel mHnGameBoxDownloadModel = null;

    /**
     * The only model that can return to null after initialize, through
     * stopListenPaiInstallEventIfNeed. Stored under type 2 while it exists.
     */
    public GooglePlayDownloadModel mGooglePlayDownloadModel = null;

    /**
     * Created on every successful initialize call and stored under type 3. Its receiver is always
     * registered there.
     */
    public HnCloudBackupDownloadModel mHnCloudBackupDownloadModel = null;

    /**
     * Created on every successful initialize call and stored under type 4.
     */
    public LowFrequencyAppDownloadModel mLowFrequencyAppDownloadModel = null;

    /**
     * Set only after registerPaiPackageReceiver has actually registered, and cleared by
     * unregisterPaiPackageReceiver. Repeated calls therefore register the package receiver at most
     * once at a time.
     */
    public boolean mIsGooglePaiRegistered = false;

    /**
     * True while the game box model's receiver is registered. initialize sets it only if the game
     * center package was found; otherwise registerGameBoxDownloadBroadcast can set it later.
     */
    public boolean mIsGameBoxDownloadBroadcastRegistered = false;

    /**
     * Plays the same role for mHnHonorGameCenterDownloadModel, and is set by initialize or
     * registerGameCenterDownloadBroadcast.
     */
    public boolean mIsGameCenterDownloadBroadcastRegistered = false;

    /**
     * get the instance of DownloadCutManager.
     *
     * @return the instance of DownloadCutManager
     */
    public static synchronized DownloadCutManager getInstance() {
        // The method is synchronized on the class, so two threads making the first call at the
        // same time cannot each create an instance.
        if (sInstance == null) {
            sInstance = new DownloadCutManager();
        }
        return sInstance;
    }

    /**
     * initialize the DownloadCutManager with some parameters.
     *
     * @param app LauncherApplication instance
     * @param iconCache IconCache instance
     * @param model LauncherModel instance
     */
    public void initialize(LauncherApplication app, IconCache iconCache, LauncherModel model) {
        // A null argument returns before any model is built, leaving every model field null and
        // the map empty.
        if (app == null || iconCache == null || model == null) {
            return;
        }

        Logger.info("DownloadCutManager start to initialize.");

        ILauncherPolicy launcherPolicy = LauncherApplication.getLauncherPolicy();
        PackageManager packageManager = app.getPackageManager();

        // The type 1 and type 5 models are only built on this branch. On oversea builds every
        // later call that needs them falls into its null branch.
        if (!VersionUtil.isOversea()) {
            mHnAppMarketDownloadModel = new HnAppMarketDownloadModel(app, iconCache);
            mHnAppMarketDownloadModel.setModle(model);
            mLauncherModelHashMap.put(1, mHnAppMarketDownloadModel);

            // The integer passed to registerReceiver picks the receiver kind inside
            // ILauncherPolicy. Each model registered in this method gets its own code, from 0 to
            // 5.
            launcherPolicy.registerReceiver(app.getApplicationContext(), 0,
                    mHnAppMarketDownloadModel);

            mHnGameBoxDownloadModel = new HnGameBoxDownloadModel(app, iconCache);
            mHnGameBoxDownloadModel.setModle(model);
            mLauncherModelHashMap.put(5, mHnGameBoxDownloadModel);

            // The game box receiver is registered only when PackageManagerHelper finds the game
            // center package. If the package is missing, the flag stays false and
            // registerGameBoxDownloadBroadcast can register the receiver later.
            if (PackageManagerHelper.getPackageInfo(packageManager,
                    "com.hihonor.gamecenter", 0).isPresent()) {
                launcherPolicy.registerReceiver(app.getApplicationContext(), 4,
                        mHnGameBoxDownloadModel);
                mIsGameBoxDownloadBroadcastRegistered = true;
            }
        }

        // The cloud backup, low-frequency, HnHonorAppMarket and HnHonorGameCenter models are built
        // on every path, whatever VersionUtil.isOversea() returns.
        mHnCloudBackupDownloadModel = new HnCloudBackupDownloadModel(app, iconCache);
        mHnCloudBackupDownloadModel.setModle(model);
        mLauncherModelHashMap.put(3, mHnCloudBackupDownloadModel);

        launcherPolicy.registerReceiver(app.getApplicationContext(), 2,
                mHnCloudBackupDownloadModel);

        // Needs a PAI property and a non-empty GMS_APP_VERSION. No receiver is registered for this
        // model here; its package receiver comes later from registerPaiPackageReceiver, reached
        // through initDownloadTaskInfo.
        if (IS_PAI_ENABLED && !TextUtils.isEmpty(GMS_APP_VERSION)) {
            mGooglePlayDownloadModel = new GooglePlayDownloadModel(app, iconCache);
            mGooglePlayDownloadModel.setModle(model);
            mLauncherModelHashMap.put(2, mGooglePlayDownloadModel);
        }

        // Registered with receiver code 3, and stored under type 4 so that
        // getLauncherDownloadMode(4) returns it.
        mLowFrequencyAppDownloadModel = new LowFrequencyAppDownloadModel(app, iconCache);
        mLowFrequencyAppDownloadModel.setModle(model);
        mLauncherModelHashMap.put(4, mLowFrequencyAppDownloadModel);
        launcherPolicy.registerReceiver(app.getApplicationContext(), 3,
                mLowFrequencyAppDownloadModel);

        // Its receiver uses code 1. Its OOBE queries in getOobeTaskInfo and getOobeLayoutData run
        // only when VersionUtil.isOversea() is true.
        mHnHonorAppMarketDownloadModel = new HnHonorAppMarketDownloadModel(app, iconCache);
        mHnHonorAppMarketDownloadModel.setModle(model);
        mLauncherModelHashMap.put(7, mHnHonorAppMarketDownloadModel);

        launcherPolicy.registerReceiver(app.getApplicationContext(), 1,
                mHnHonorAppMarketDownloadModel);

        mHnHonorGameCenterDownloadModel = new HnHonorGameCenterDownloadModel(app, iconCache);
        mHnHonorGameCenterDownloadModel.setModle(model);
        mLauncherModelHashMap.put(8, mHnHonorGameCenterDownloadModel);

        // Uses the same package check as the game box above. Receiver code 5 is used only when the
        // package exists, and the flag records the result.
        if (PackageManagerHelper.getPackageInfo(packageManager,
                "com.hihonor.gamecenter", 0).isPresent()) {
            launcherPolicy.registerReceiver(app.getApplicationContext(), 5,
                    mHnHonorGameCenterDownloadModel);
            mIsGameCenterDownloadBroadcastRegistered = true;
        }
    }

    /**
    * Register the download receiver of the game box if it is not registered yet.
    */
    public void registerGameBoxDownloadBroadcast() {
        // The early return stops a second registration of the same model while the flag is still
        // set.
        if (mIsGameBoxDownloadBroadcastRegistered) {
            return;
        }

        // Registers on the application context of the active LauncherApplication, using the same
        // receiver code 4 as initialize.
        Context context = LauncherApplication.getActiveInstance();
        ILauncherPolicy policy = LauncherApplication.getLauncherPolicy();
        policy.registerReceiver(context.getApplicationContext(), 4,
                mHnGameBoxDownloadModel);
        mIsGameBoxDownloadBroadcastRegistered = true;
    }

    public void unRegisterGameBoxDownloadBroadcast() {
        // Unregisters only when the flag says a registration is live, then clears the flag so a
        // later register call can run again.
        if (mIsGameBoxDownloadBroadcastRegistered) {
            LauncherApplication.getActiveInstance().unregisterReceiver(mHnGameBoxDownloadModel);
            mIsGameBoxDownloadBroadcastRegistered = false;
        }
    }

    /**
    * Register the download receiver of the game center if it is not registered yet.
    */
    public void registerGameCenterDownloadBroadcast() {
        // The flag guard works as in registerGameBoxDownloadBroadcast and keeps this receiver from
        // being registered twice.
        if (mIsGameCenterDownloadBroadcastRegistered) {
            return;
        }

        Context context = LauncherApplication.getActiveInstance();
        ILauncherPolicy policy = LauncherApplication.getLauncherPolicy();
        // Uses receiver code 5, the same code initialize uses for this model.
        policy.registerReceiver(context.getApplicationContext(), 5,
                mHnHonorGameCenterDownloadModel);
        mIsGameCenterDownloadBroadcastRegistered = true;
    }

    public void unRegisterGameCenterDownloadBroadcast() {
        // Does nothing unless the flag is set, so calling it twice is harmless and the second call
        // is a no-op.
        if (mIsGameCenterDownloadBroadcastRegistered) {
            LauncherApplication.getActiveInstance()
                    .unregisterReceiver(mHnHonorGameCenterDownloadModel);
            mIsGameCenterDownloadBroadcastRegistered = false;
        }
    }

    /**
     * Initialize the download task information to workspace screen.
     * Query the download apps from the OOBE service.
     */
    public void initDownloadTaskInfo() {
        // The values logged are the class-load constants, not anything worked out during this
        // call.
        Logger.info("DownloadCutManager initDownloadTaskInfo OOBE: " + IS_OOBE_ENABLED
                + ", PAI: " + IS_PAI_ENABLED);

        // The OOBE task query runs before PAI listening starts. clearDownloadEvent undoes both in
        // the same order, disconnecting the market services first and then stopping PAI.
        getOobeTaskInfo();
        startListenPaiInstallEvent();
    }

    public void clearDownloadEvent() {
        // Disconnects the OOBE services of both app market models, then stops PAI listening.
        clearHwAppMarketDownload();
        stopListenPaiInstallEvent();
    }

    public void clearHwAppMarketDownload() {
        Logger.info("DownloadCutManager clearHwAppMarketDownload");
        // Each app market model that exists is disconnected from its OOBE service. A model that
        // was never created is skipped.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.disconnectOobeService();
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.disconnectOobeService();
        }
    }

    /**
     * get the OOBE download task information from OOBE service.
     */
    public final void getOobeTaskInfo() {
        // Each model connects to its OOBE service before it is asked for task info. The second
        // model is queried only when VersionUtil.isOversea() is true.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.connectOobeService();
            mHnAppMarketDownloadModel.getOobeTaskInfo();
        }

        if (mHnHonorAppMarketDownloadModel != null && VersionUtil.isOversea()) {
            mHnHonorAppMarketDownloadModel.connectOobeService();
            mHnHonorAppMarketDownloadModel.getOobeTaskInfo();
        }
    }

    public byte[] getOobeLayoutData() {
        // The first branch that qualifies wins, so when mHnAppMarketDownloadModel exists the other
        // model is never asked. When neither model qualifies, an empty array is returned instead
        // of null.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.connectOobeService();
            return mHnAppMarketDownloadModel.getOobeLayoutData();
        } else if (mHnHonorAppMarketDownloadModel != null && VersionUtil.isOversea()) {
            mHnHonorAppMarketDownloadModel.connectOobeService();
            return mHnHonorAppMarketDownloadModel.getOobeLayoutData();
        } else {
            return new byte[0];
        }
    }

    /**
     * Register package event for pai applications.
     */
    public final void registerPaiPackageReceiver() {
        // There are three early exits: no PAI model, already registered, or no active application
        // instance. The flag is set only after registerReceiver has been called.
        if (mGooglePlayDownloadModel == null) {
            return;
        }

        if (mIsGooglePaiRegistered) {
            return;
        }

        Logger.info("DownloadCutManager register package broadcast receiver for pai.");
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        // The package data scheme is needed because package broadcasts carry a package URI as
        // their data. A filter without it would match none of the three actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // Registered on the application context with RECEIVER_EXPORTED, so that broadcasts sent by
        // the system can reach mGooglePlayDownloadModel.
        context.getApplicationContext().registerReceiver(
                mGooglePlayDownloadModel, filter, Context.RECEIVER_EXPORTED);
        mIsGooglePaiRegistered = true;
    }

    /**
     * Unregister pai package event for pai applications.
     */
    public final void unregisterPaiPackageReceiver() {
        // Mirrors registerPaiPackageReceiver. It does nothing without a model, without a live
        // registration, or without an active application instance.
        if (mGooglePlayDownloadModel == null) {
            return;
        }

        if (!mIsGooglePaiRegistered) {
            return;
        }

        Logger.info("DownloadCutManager unregister package broadcast receiver for pai.");
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        // Must use the application context, the same one the receiver was registered on; the flag
        // is cleared only after that.
        context.getApplicationContext().unregisterReceiver(mGooglePlayDownloadModel);
        mIsGooglePaiRegistered = false;
    }

    /**
     * Register InstallCallback to get the download packages' status.
     * And update the active session cache.
     */
    public void startListenPaiInstallEvent() {
        // The order is package receiver, then installer session callback, then refreshing the
        // active session cache. The cache refresh comes last, after the callback is in place.
        if (mGooglePlayDownloadModel != null) {
            registerPaiPackageReceiver();
            mGooglePlayDownloadModel.registerInstallerSessionCallback();
            mGooglePlayDownloadModel.updateAndGetActiveSessionCache();
        }
    }

    /**
     * Unregister InstallCallback and clear session info.
     */
    public void stopListenPaiInstallEvent() {
        // Undoes startListenPaiInstallEvent step by step and also drops the stored session info.
        if (mGooglePlayDownloadModel != null) {
            unregisterPaiPackageReceiver();
            mGooglePlayDownloadModel.unregisterInstallerSessionCallback();
            mGooglePlayDownloadModel.clearSessionInfo();
        }
    }

    /**
     * Clear the InstallerSessionCallback and BroadcastReceiver for pai applications
     * when no pai icon or widget is left. After clearing, remove the model from launcher
     * modelmap, set the model to null.
     */
    public void stopListenPaiInstallEventIfNeed() {
        // If there were no Installer Session for pai icon, clear the callback and receiver.
        if (mGooglePlayDownloadModel != null
                && mGooglePlayDownloadModel.getAllIdleAppsList().data.size() == 0
                && mGooglePlayDownloadModel.getAllIdleAppsList().widget_data.size() == 0) {
            // Reached only when the data list and the widget list of the PAI model are both empty.
            // After this, key 2 is gone from the map and the field is null. Only a new initialize
            // builds it again, so every PAI branch in this class turns into a no-op.
            Logger.info("DownloadCutManager all PAI install apk are "
                    + "installed finish, stop and clear the download model.");
            stopListenPaiInstallEvent();
            mLauncherModelHashMap.remove(Integer.valueOf(2));
            mGooglePlayDownloadModel = null;
        }
    }

    public void addLauncherIdle() {
        // Passes the idle signal to each model that exists. mHnGameBoxDownloadModel is included
        // here even though it is missing on oversea builds.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.addLauncherIdle();
        }
        if (mHnGameBoxDownloadModel != null) {
            mHnGameBoxDownloadModel.addLauncherIdle();
        }
        if (mGooglePlayDownloadModel != null) {
            mGooglePlayDownloadModel.addLauncherIdle();
        }
        if (mHnCloudBackupDownloadModel != null) {
            mHnCloudBackupDownloadModel.addLauncherIdle();
        }
        if (mLowFrequencyAppDownloadModel != null) {
            mLowFrequencyAppDownloadModel.addLauncherIdle();
        }
        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.addLauncherIdle();
        }
        if (mHnHonorGameCenterDownloadModel != null) {
            mHnHonorGameCenterDownloadModel.addLauncherIdle();
        }
    }

    /**
     * set launcher to the extra downloadModels and initialize the reference.
     *
     * @param launcher Launcher instance
     */
    public void setLauncherExtra(Launcher launcher) {
        // Hands the Launcher to each model that exists. A model removed later, such as the PAI
        // one, simply loses this reference with it.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.initialize(launcher);
        }

        if (mHnGameBoxDownloadModel != null) {
            mHnGameBoxDownloadModel.initialize(launcher);
        }

        if (mGooglePlayDownloadModel != null) {
            mGooglePlayDownloadModel.initialize(launcher);
        }

        if (mHnCloudBackupDownloadModel != null) {
            mHnCloudBackupDownloadModel.initialize(launcher);
        }

        if (mLowFrequencyAppDownloadModel != null) {
            mLowFrequencyAppDownloadModel.initialize(launcher);
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.initialize(launcher);
        }

        if (mHnHonorGameCenterDownloadModel != null) {
            mHnHonorGameCenterDownloadModel.initialize(launcher);
        }
    }

    /**
     * get the DownloadModel for DownloadCut app.
     *
     * @param type app download type
     * @return DownloadModel
     */
    public LauncherDownloadModel getLauncherDownloadMode(int type) {
        // Types 1 to 8 are looked up in the map, and any other value returns null without touching
        // the map. initialize never stores key 6, and a type whose model was not built (for
        // example 2 with PAI off) also returns null.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 4:
            case 6:
            case 7:
            case 8: {
                return mLauncherModelHashMap.get(type);
            }
            default:
                return null;
        }
    }

    /**
     * set the DownloadModel to the Callback interface for DownloadCut app.
     *
     * @param callbacks Callback interface
     */
    public void setDownloadStart(LauncherModel.Callbacks callbacks) {
        // Null callbacks are ignored. For each model both its icon list and its widget list are
        // pushed, except cloud backup and low-frequency, which push only icons. For example, an
        // oversea build with PAI off pushes data for types 3, 4, 7 and 8, and widgets for 7 and 8.
        if (callbacks == null) {
            return;
        }

        if (mHnAppMarketDownloadModel != null) {
            // The lists passed are the models' own data and widget_data objects, so callbacks and
            // models share the same list instances.
            callbacks.setDownloadStart(mHnAppMarketDownloadModel.getAllIdleAppsList().data);
            callbacks.setDownloadWidgetStart(
                    mHnAppMarketDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnGameBoxDownloadModel != null) {
            callbacks.setDownloadStart(mHnGameBoxDownloadModel.getAllIdleAppsList().data);
            callbacks.setDownloadWidgetStart(
                    mHnGameBoxDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mGooglePlayDownloadModel != null) {
            callbacks.setDownloadStart(mGooglePlayDownloadModel.getAllIdleAppsList().data);
            callbacks.setDownloadWidgetStart(
                    mGooglePlayDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnCloudBackupDownloadModel != null) {
            callbacks.setDownloadStart(mHnCloudBackupDownloadModel.getAllIdleAppsList().data);
        }

        if (mLowFrequencyAppDownloadModel != null) {
            callbacks.setDownloadStart(mLowFrequencyAppDownloadModel.getAllIdleAppsList().data);
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            callbacks.setDownloadStart(mHnHonorAppMarketDownloadModel.getAllIdleAppsList().data);
            callbacks.setDownloadWidgetStart(
                    mHnHonorAppMarketDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnHonorGameCenterDownloadModel != null) {
            callbacks.setDownloadStart(mHnHonorGameCenterDownloadModel.getAllIdleAppsList().data);
            callbacks.setDownloadWidgetStart(
                    mHnHonorGameCenterDownloadModel.getAllIdleAppsList().widget_data);
        }
    }

    /**
     * Set the downloading widget to callbacks for DownloadCut app.
     *
     * @param callbacks Callbacks interface
     */
    public void setDownloadWidgetStart(LauncherModel.Callbacks callbacks) {
        // Pushes only the widget lists, and only from the five models that keep widgets. The cloud
        // backup and low-frequency models are not consulted.
        if (callbacks == null) {
            return;
        }

        if (mHnAppMarketDownloadModel != null) {
            callbacks.setDownloadWidgetStart(
                    mHnAppMarketDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnGameBoxDownloadModel != null) {
            callbacks.setDownloadWidgetStart(
                    mHnGameBoxDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mGooglePlayDownloadModel != null) {
            callbacks.setDownloadWidgetStart(
                    mGooglePlayDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            callbacks.setDownloadWidgetStart(
                    mHnHonorAppMarketDownloadModel.getAllIdleAppsList().widget_data);
        }

        if (mHnHonorGameCenterDownloadModel != null) {
            callbacks.setDownloadWidgetStart(
                    mHnHonorGameCenterDownloadModel.getAllIdleAppsList().widget_data);
        }
    }

    /**
     * Add app icon that with installing status for DownloadCut.
     *
     * @param info ShortcutInfo
     */
    public void addDownloadCutApp(ShortcutInfo info) {
        // Anything that is not a DownloadCutInfo is ignored silently. The item is routed by
        // getDownloadAppType(): each type appends to its model's data list, and status 10 also
        // records a UserAppPackage of app id and user in that model's installing set, which
        // isDownloadPackageInstalling reads.
        if (!(info instanceof DownloadCutInfo)) {
            return;
        }

        DownloadCutInfo downloadCutInfo = (DownloadCutInfo) info;
        if (downloadCutInfo.getDownloadAppType() == 1) {
            int downloadStatus = downloadCutInfo.getDownloadStatus();
            // If the matching model was never built, the item is dropped here and nothing is
            // logged.
            if (mHnAppMarketDownloadModel != null) {
                mHnAppMarketDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadStatus == 10) {
                    mHnAppMarketDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else if (downloadCutInfo.getDownloadAppType() == 5) {
            if (mHnGameBoxDownloadModel != null) {
                mHnGameBoxDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadCutInfo.getDownloadStatus() == 10) {
                    mHnGameBoxDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else if (downloadCutInfo.getDownloadAppType() == 2) {
            // Type 2 items are only appended and never put in an installing set.
            // isDownloadPackageInstalling finds them by scanning this data list instead.
            if (mGooglePlayDownloadModel != null) {
                mGooglePlayDownloadModel.getAllIdleAppsList().data.add(info);
            }
        } else if (downloadCutInfo.getDownloadAppType() == 3) {
            // Cloud backup items follow the same pattern as type 1, with the status logged before
            // the model check.
            int downloadStatus = downloadCutInfo.getDownloadStatus();
            Logger.info("DownloadCutManager ",
                    " addDownloadCutApp cloudbackup app shortCutInfo : "
                            + info + " status : " + downloadStatus);
            if (mHnCloudBackupDownloadModel != null) {
                mHnCloudBackupDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadStatus == 10) {
                    mHnCloudBackupDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else if (downloadCutInfo.getDownloadAppType() == 4) {
            // Low-frequency items, type 4, are handled the same way: they are appended, and marked
            // installing only at status 10.
            int downloadStatus = downloadCutInfo.getDownloadStatus();
            Logger.info("DownloadCutManager ",
                    " addDownloadCutApp cloudbackup app shortCutInfo : "
                            + info + " status : " + downloadStatus);
            if (mLowFrequencyAppDownloadModel != null) {
                mLowFrequencyAppDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadStatus == 10) {
                    mLowFrequencyAppDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else if (downloadCutInfo.getDownloadAppType() == 7) {
            int downloadStatus = downloadCutInfo.getDownloadStatus();
            if (mHnHonorAppMarketDownloadModel != null) {
                mHnHonorAppMarketDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadStatus == 10) {
                    mHnHonorAppMarketDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else if (downloadCutInfo.getDownloadAppType() == 8) {
            if (mHnHonorGameCenterDownloadModel != null) {
                mHnHonorGameCenterDownloadModel.getAllIdleAppsList().data.add(info);
                if (downloadCutInfo.getDownloadStatus() == 10) {
                    mHnHonorGameCenterDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(downloadCutInfo.getDownloadAppId(),
                                    downloadCutInfo.getUser()));
                }
            }
        } else {
            // Type 6 and any unknown type end up here. The item is logged as an error and stored
            // nowhere.
            Logger.err("DownloadCutManager addDownloadCutApp app type of the downloadcut info "
                    + "is error.");
        }
    }

    /**
     * Add the download widget info to the related model.
     *
     * @param info download widget info
     */
    public void addDownloadAppWidget(LauncherAppWidgetInfo info) {
        // The widget counterpart of addDownloadCutApp accepts types 1, 5, 2, 7 and 8. Types 3, 4,
        // 6 and unknown values fall into the error branch and are not stored.
        if (!(info instanceof DownloadAppWidgetInfo)) {
            return;
        }

        // The log reads info.intent before the type dispatch, so this method needs a non-null
        // intent on every DownloadAppWidgetInfo passed in.
        Logger.info("DownloadCutManager addDownloadAppWidget info: "
                + info.intent.toString());
        DownloadAppWidgetInfo appWidgetInfo = (DownloadAppWidgetInfo) info;

        int type = appWidgetInfo.downloadWidgetType;
        if (type == 1) {
            int downloadStatus = appWidgetInfo.downloadStatus;
            if (mHnAppMarketDownloadModel != null) {
                mHnAppMarketDownloadModel.getAllIdleAppsList().widget_data.add(info);
                // Status 10 puts the widget's app id and user into the same installing set that
                // icon items use. A package can therefore be marked installing from either an icon
                // or a widget.
                if (downloadStatus == 10) {
                    mHnAppMarketDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(appWidgetInfo.downloadAppid, info.getUser()));
                }
            }
        } else if (type == 5) {
            int downloadStatus = appWidgetInfo.downloadStatus;
            if (mHnGameBoxDownloadModel != null) {
                mHnGameBoxDownloadModel.getAllIdleAppsList().widget_data.add(info);
                if (downloadStatus == 10) {
                    mHnGameBoxDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(appWidgetInfo.downloadAppid, info.getUser()));
                }
            }
        } else if (type == 2) {
            // Type 2 widgets are only appended. findDownloadWidget in isDownloadPackageInstalling
            // scans this list.
            if (mGooglePlayDownloadModel != null) {
                mGooglePlayDownloadModel.getAllIdleAppsList().widget_data.add(info);
            }
        } else if (type == 7) {
            int downloadStatus = appWidgetInfo.downloadStatus;
            if (mHnHonorAppMarketDownloadModel != null) {
                mHnHonorAppMarketDownloadModel.getAllIdleAppsList().widget_data.add(info);
                if (downloadStatus == 10) {
                    mHnHonorAppMarketDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(appWidgetInfo.downloadAppid, info.getUser()));
                }
            }
        } else if (type == 8) {
            int downloadStatus = appWidgetInfo.downloadStatus;
            if (mHnHonorGameCenterDownloadModel != null) {
                mHnHonorGameCenterDownloadModel.getAllIdleAppsList().widget_data.add(info);
                if (downloadStatus == 10) {
                    mHnHonorGameCenterDownloadModel.getAllIdleAppsList().addInstalling(
                            new UserAppPackage(appWidgetInfo.downloadAppid, info.getUser()));
                }
            }
        } else {
            Logger.err("DownloadCutManager addDownloadCutApp app type of the download widget "
                    + "info is error.");
        }
    }

    /**
    * Remove the download widget info from the related model.
    *
    * @param info download widget info
    */
    public void removeDownloadAppWidget(LauncherAppWidgetInfo info) {
        // Removes the entry from the matching model's widget_data only. Any installing record
        // added by addDownloadAppWidget is left untouched.
        if (!(info instanceof DownloadAppWidgetInfo)) {
            return;
        }

        Logger.info("DownloadCutManager removeDownloadAppWidget info: " + info.intent.toString());
        DownloadAppWidgetInfo appWidgetInfo = (DownloadAppWidgetInfo) info;

        int type = appWidgetInfo.downloadWidgetType;
        if (type == 1) {
            if (mHnAppMarketDownloadModel != null) {
                // Removal goes through the list's remove, so the info is matched by the list's
                // equality rule, and a missing entry changes nothing.
                mHnAppMarketDownloadModel.getAllIdleAppsList().widget_data.remove(info);
            }
        } else if (type == 5) {
            if (mHnGameBoxDownloadModel != null) {
                mHnGameBoxDownloadModel.getAllIdleAppsList().widget_data.remove(info);
            }
        } else if (type == 2) {
            if (mGooglePlayDownloadModel != null) {
                mGooglePlayDownloadModel.getAllIdleAppsList().widget_data.remove(info);
            }
        } else if (type == 7) {
            if (mHnHonorAppMarketDownloadModel != null) {
                mHnHonorAppMarketDownloadModel.getAllIdleAppsList().widget_data.remove(info);
            }
        } else if (type == 8) {
            if (mHnHonorGameCenterDownloadModel != null) {
                mHnHonorGameCenterDownloadModel.getAllIdleAppsList().widget_data.remove(info);
            }
        } else {
            Logger.err("DownloadCutManager removeDownloadAppWidget app type of the download "
                    + "widget info is error.");
        }
    }

    public void clearItems() {
        // Passes clearItems to each model listed here that exists, in a fixed order.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.clearItems();
        }
        if (mHnGameBoxDownloadModel != null) {
            mHnGameBoxDownloadModel.clearItems();
        }
        if (mGooglePlayDownloadModel != null) {
            mGooglePlayDownloadModel.clearItems();
        }
        if (mHnCloudBackupDownloadModel != null) {
            mHnCloudBackupDownloadModel.clearItems();
        }
        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.clearItems();
        }
        if (mHnHonorGameCenterDownloadModel != null) {
            mHnHonorGameCenterDownloadModel.clearItems();
        }
    }

    /**
     * Determine whether the package is installing or downloading.
     *
     * @param pkgName package name of the app
     * @param userHandle user handler of the app
     * @return true if the app is installing or downloading
     */
    public boolean isDownloadPackageInstalling(String pkgName, UserHandleCompat userHandle) {
        // Every existing model is queried and there is no short circuit. The result is the OR of
        // all flags. For example, a package found only in the game box installing set makes
        // isGameBoxInstalling true, and the method returns true.
        boolean isInstalling = false;
        if (mHnAppMarketDownloadModel != null) {
            isInstalling = mHnAppMarketDownloadModel.getAllIdleAppsList()
                    .findInstalling(
                            new UserAppPackage(pkgName, userHandle));
        }

        boolean isHonorAppMarketInstalling = false;
        if (mHnHonorAppMarketDownloadModel != null) {
            isHonorAppMarketInstalling = mHnHonorAppMarketDownloadModel.getAllIdleAppsList()
                    .findInstalling(
                            new UserAppPackage(pkgName, userHandle));
        }

        boolean isGameBoxInstalling = false;
        if (mHnGameBoxDownloadModel != null) {
            isGameBoxInstalling = mHnGameBoxDownloadModel.getAllIdleAppsList().findInstalling(
                    new UserAppPackage(pkgName, userHandle));
        }

        boolean isGameCenterInstalling = false;
        if (mHnHonorGameCenterDownloadModel != null) {
            isGameCenterInstalling = mHnHonorGameCenterDownloadModel.getAllIdleAppsList()
                    .findInstalling(
                            new UserAppPackage(pkgName, userHandle));
        }

        boolean isPaiPackageDownloading = false;
        boolean isPaiWidgetPackageDownloading = false;
        // The PAI model has no installing set lookup here. Its data and widget_data lists are
        // scanned by package name and user through findDownload and findDownloadWidget.
        if (mGooglePlayDownloadModel != null) {
            isPaiPackageDownloading = mGooglePlayDownloadModel.getAllIdleAppsList().findDownload(
                    mGooglePlayDownloadModel.getAllIdleAppsList().data, pkgName, userHandle);
            isPaiWidgetPackageDownloading = mGooglePlayDownloadModel.getAllIdleAppsList()
                    .findDownloadWidget(mGooglePlayDownloadModel.getAllIdleAppsList().widget_data,
                            pkgName, userHandle);
        }

        boolean isCloudBKInstalling = false;
        if (mHnCloudBackupDownloadModel != null) {
            isCloudBKInstalling = mHnCloudBackupDownloadModel.getAllIdleAppsList()
                    .findInstalling(new UserAppPackage(pkgName, userHandle));
        }
        // False only when no existing model reports the package. With every model null, all flags
        // keep their initial false.
        return isInstalling || isGameBoxInstalling || isPaiPackageDownloading
                || isPaiWidgetPackageDownloading || isCloudBKInstalling
                || isHonorAppMarketInstalling || isGameCenterInstalling;
    }

    /**
     * Save the preset default apps' info through the download models.
     *
     * @param context Context instance
     * @param values apps info
     * @param pkgName package name of the app
     * @param internalAppPackage whether the app is an internal package
     */
    public void savePresetAppInfoToDb(Context context, ContentValues values,
            String pkgName, boolean internalAppPackage) {
        // The same ContentValues object is passed to each model in turn, so a change one model
        // makes to it is seen by the next.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.savePresetAppInfoToDb(context, values, pkgName,
                    internalAppPackage);
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.savePresetAppInfoToDb(context, values, pkgName,
                    internalAppPackage);
        }

        if (mGooglePlayDownloadModel != null) {
            mGooglePlayDownloadModel.savePresetAppInfoToDb(context, values, pkgName,
                    internalAppPackage);
        }
    }

    /**
     * Save the preset app icon bitmap info to database.
     *
     * @param context Context instance
     * @param values apps info
     * @param pkgName package name of the app
     */
    public void savePresetAppIconToDb(Context context, ContentValues values, String pkgName) {
        // The same values object is shared across the three calls as well. The PAI model's variant
        // takes no Context.
        if (mHnAppMarketDownloadModel != null) {
            mHnAppMarketDownloadModel.savePresetAppIconToDb(context, values, pkgName);
        }

        if (mHnHonorAppMarketDownloadModel != null) {
            mHnHonorAppMarketDownloadModel.savePresetAppIconToDb(context, values, pkgName);
        }

        if (mGooglePlayDownloadModel != null) {
            mGooglePlayDownloadModel.savePresetAppIconToDb(values, pkgName);
        }
    }

    /**
     * Determine whether the package is preset app.
     *
     * @param pkgName package name of the app
     * @return true if the app is preset
     */
    public boolean isPresetApp(String pkgName) {
        // The models are checked in a fixed order and the first true answer returns at once. If no
        // model exists or none claims the package, the result is false.
        if (mHnAppMarketDownloadModel != null
                && mHnAppMarketDownloadModel.isPresetApp(pkgName)) {
            return true;
        }

        if (mHnHonorAppMarketDownloadModel != null
                && mHnHonorAppMarketDownloadModel.isPresetApp(pkgName)) {
            return true;
        }

        if (mGooglePlayDownloadModel != null
                && mGooglePlayDownloadModel.isPresetApp(pkgName)) {
            return true;
        }
        return false;
    }

    public boolean isPresetApp(String pkgName, int type) {
        // Only type 2 consults a model. Every other type, or type 2 without a PAI model, returns
        // false.
        if (type == 2) {
            if (mGooglePlayDownloadModel != null) {
                return mGooglePlayDownloadModel.isPresetApp(pkgName);
            }
        }
        return false;
    }

    /**
     * start the activity for preset app.
     *
     * @param context Context instance
     * @param view View instance
     * @param tag object instance
     */
    public static void startDownloadActivityInfo(Context context, View view, Object tag) {
        // A static method: it uses no manager fields and sorts the click by the item's download
        // type after the instance and null checks.
        if (!(tag instanceof DownloadCutInfo)) {
            return;
        }

        if (view == null || context == null) {
            return;
        }

        DownloadCutInfo downloadCutInfo = (DownloadCutInfo) tag;
        // Types 1, 5, 7 and 8 are handed to HnBaseDownloadModel.sendStatusBroadCast. The view is
        // cast to BubbleTextView here without an instanceof check.
        if (downloadCutInfo.getDownloadAppType() == 1
                || downloadCutInfo.getDownloadAppType() == 5
                || downloadCutInfo.getDownloadAppType() == 7
                || downloadCutInfo.getDownloadAppType() == 8) {
            HnBaseDownloadModel.sendStatusBroadCast(context, (BubbleTextView) view,
                    (DownloadCutInfo) tag);
        } else if (downloadCutInfo.getDownloadAppType() == 2) {
            // The component's package is preferred, and the intent's own package is used only when
            // there is no component.
            String pkgName = null;
            if (downloadCutInfo.intent.getComponent() != null) {
                pkgName = downloadCutInfo.intent.getComponent().getPackageName();
            } else {
                pkgName = downloadCutInfo.intent.getPackage();
            }
            // The market page is opened only for a BubbleTextView, a non-empty package name and a
            // package that is not yet installed. An installed package makes the click do nothing
            // here.
            if (view instanceof BubbleTextView && !TextUtils.isEmpty(pkgName)
                    && !PackageManagerHelper.isApkInstalled(context, pkgName)) {
                GooglePlayDownloadModel.startMarketIntentForPackage(context, view, pkgName);
            }
        } else if (downloadCutInfo.getDownloadAppType() == 3) {
            // Cloud backup icons toggle their paused or installing state through
            // startCloudBackAppActivity.
            startCloudBackAppActivity(context, (BubbleTextView) view, (DownloadCutInfo) tag);
        } else if (downloadCutInfo.getDownloadAppType() == 4) {
            // A low-frequency icon only shows a toast while it is downloading, and does nothing
            // otherwise. Type 6 and unknown types fall through with no action.
            if (LowFrequencyAppManager.getInstance().isDownloading(context, downloadCutInfo)) {
                Logger.info("DownloadCutManager startDownloadActivityInfo: click low frequency "
                        + "app, but app is downloading, toast");
                LauncherApplication.showToast(R.string.low_frequency_apps_downloading, 0);
            }
        }
    }

    public static void startCloudBackAppActivity(Context context, BubbleTextView bubbleTextView,
            DownloadCutInfo downloadCutInfo) {
        // Toggle between paused (1) and installing (4)
        if (bubbleTextView.getDownloadStatus() == 1) {
            // Sends broadcast code 1 with the app id and user, then sets the icon to status 4 with
            // the installing text at once, without waiting for any reply.
            HnCloudBackupDownloadModel.sendDownloadStatusBroadCast(context,
                    1, downloadCutInfo.getDownloadAppId(),
                    downloadCutInfo.getUser());
            bubbleTextView.setDownloadStatusAndTitle(4,
                    context.getResources().getString(R.string.installing_string));
        } else if (bubbleTextView.getDownloadStatus() == 4) {
            // The reverse step sends code 2 and puts the icon back to status 1 with the pause
            // text.
            HnCloudBackupDownloadModel.sendDownloadStatusBroadCast(context,
                    2, downloadCutInfo.getDownloadAppId(),
                    downloadCutInfo.getUser());
            bubbleTextView.setDownloadStatusAndTitle(1,
                    context.getResources().getString(R.string.pause_string));
        } else {
            // Any other status, such as 10, is only logged, and the icon is left as it is.
            Logger.warn("DownloadCutManager startCloudBackAppActivity status: "
                    + bubbleTextView.getDownloadStatus());
        }
    }

    /**
     * get the information of whether itemInfo include the uninstalled app.
     *
     * @param context Context instance
     * @param itemInfo ShortcutInfo instance
     * @return true when itemInfo include uninstalled app
     */
    public static boolean isIncludeDelApp(Context context, ShortcutInfo itemInfo) {
        // Returns false in only three cases: the item is not a DownloadCutInfo, it is type 2 with
        // an intent whose package is not installed, or it is type 4 and LowFrequencyAppManager
        // reports it as downloading.
        if (!(itemInfo instanceof DownloadCutInfo)) {
            return false;
        }

        DownloadCutInfo downloadCutInfo = (DownloadCutInfo) itemInfo;
        if (downloadCutInfo.getDownloadAppType() == 2
                && itemInfo.intent != null) {
            // Uses intent.getPackage(), not the component's package, to decide whether the type 2
            // app is installed.
            if (!PackageManagerHelper.isApkInstalled(context, itemInfo.intent.getPackage())) {
                return false;
            }
        }

        // Status 10 is installing, 11 is install failed
        if ((downloadCutInfo.getDownloadAppType() == 1
                || downloadCutInfo.getDownloadAppType() == 7
                || downloadCutInfo.getDownloadAppType() == 5
                || downloadCutInfo.getDownloadAppType() == 8
                || downloadCutInfo.getDownloadAppType() == 6)
                && (downloadCutInfo.getDownloadStatus() != 10
                && downloadCutInfo.getDownloadStatus()
                != 11)) {
            return true;
        }

        // Every type other than 4 gets true here. For example, a type 1 item at status 10 skips
        // the branch above and still ends up true.
        return downloadCutInfo.getDownloadAppType() != 4
                || !LowFrequencyAppManager.getInstance().isDownloading(context, itemInfo);
    }

    /**
     * Determine whether the preset PAI app is not removable because it is not installed yet.
     *
     * @param info ShortcutInfo instance
     * @return true when the preset app not removable
     */
    public static boolean isDownloadAppNotRemovable(ShortcutInfo info) {
        // A null item or no active application instance both give false.
        if (info == null) {
            return false;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return false;
        }

        // Check the PAI download app whose package is not installed yet.
        if (info instanceof DownloadCutInfo) {
            // Only item type 6 qualifies. The result is true only for a type 2 download whose
            // intent package is not installed for the active application.
            if (info.getItemType() == 6) {
                DownloadCutInfo downloadCutInfo = (DownloadCutInfo) info;
                if (downloadCutInfo.getDownloadAppType() == 2
                        && info.intent != null
                        && !PackageManagerHelper.isApkInstalled(app, info.intent.getPackage())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get the preset app's icon bitmap before installed.
     *
     * @param pkgName package name of the app
     * @return bitmap
     */
    public Bitmap getPresetAppIcon(String pkgName) {
        // Without a PAI model there is no preset icon source, and null is returned.
        if (mGooglePlayDownloadModel != null) {
            return mGooglePlayDownloadModel.getPresetAppIcon(pkgName);
        }
        return null;
    }

    /**
     * update the download app type with Hota.
     *
     * @param context Context instance
     * @param downloadAppType download app type
     * @param id id of ShortcutInfo
     * @return app type after change
     */
    public static int updateDownloadAppTypeInHota(Context context, int downloadAppType, long id) {
        // Worked cases: 0 writes 1 into the row's downloadAppType column through ModelWriter and
        // returns 1. 3 returns 3 unchanged. 9 returns -1 and writes nothing.
        int downloadType;
        switch (downloadAppType) {
            case 1:
            case 7:
            case 5:
            case 8:
            case 2:
            case 3:
            case 4:
            case 6: {
                downloadType = downloadAppType;
                break;
            }
            case 0: {
                Logger.info("DownloadCutManager updateDownloadAppTypeInHota "
                        + "downloadAppType is default, change to hw app market.");
                // Change the item into database.
                ContentValues values = new ContentValues();
                // The value returned and the value written to the database are kept the same, so
                // the row and the caller agree on type 1.
                downloadType = 1;
                values.put("downloadAppType", Integer.valueOf(1));
                ModelWriter.updateItemInDatabaseDirect(context, values, id);
                break;
            }
            // No row is touched in this branch. The -1 result is the only signal, and it is up to
            // the caller to act on it.
            default: {
                // The value is invalid, so the download app should be deleted.
                downloadType = -1;
                Logger.info("DownloadCutManager updateDownloadAppTypeInHota "
                        + "downloadAppType is invalid, delete the download app.");
            }
        }

        return downloadType;
    }

    /**
    * Change the download app to a normal item if it has been installed.
    *
    * @param cursor cursor contains the item info in database.
    * @return the update info if the app has been installed, else null.
    */
    public static DownloadUpdateInfo checkAndUpdateDownloadApp(Context context, Cursor cursor,
            int restoredRowCount, int itemType, UserHandleCompat user) {
        // A null context or cursor gives null before any column is read.
        if (context == null || cursor == null) {
            return null;
        }

        // The column is read before the itemType check. getColumnIndexOrThrow throws
        // IllegalArgumentException if the cursor lacks it, even for rows that would be rejected
        // later.
        int downloadAppType = cursor.getInt(
                cursor.getColumnIndexOrThrow("downloadAppType"));
        // Only rows of item type 6 can be converted by this method.
        if (itemType != 6) {
            return null;
        }
        // Types 3 and 4 and unknown types return null, so those rows are never converted here.
        if (downloadAppType != 2
                && downloadAppType != 5
                && downloadAppType != 8
                && downloadAppType != 1
                && downloadAppType != 7
                && downloadAppType != 6) {
            return null;
        }

        Intent intent = null;
        try {
            String uri = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
            // A null or empty intent string returns null before parsing.
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            // On a parse failure the error is logged and intent stays null, which the next check
            // turns into a null result.
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Logger.err("DownloadCutManager checkAndUpdateItemInfo, "
                    + "parse uri exception when get the intent");
        }

        if (intent == null || intent.getComponent() == null) {
            return null;
        }

        String pkgName = intent.getComponent().getPackageName();
        // The check is made per user, so an app installed only in another profile leaves the row
        // as a placeholder.
        if (!PackageManagerHelper.isAppInstalled(context, new UserAppPackage(pkgName, user))) {
            return null;
        }

        Logger.info("DownloadCutManager ", "The download app: " + pkgName
                + " is already installed, change the itemType to normal app.");
        DownloadUpdateInfo info = new DownloadUpdateInfo();
        // restoredRowCount 4 gives item type 1, and any other count, for example 0, gives item
        // type 0.
        if (restoredRowCount == 4) {
            info.mItemType = 1;
        } else {
            info.mItemType = 0;
        }

        // Only the itemType column is updated. mAppWidgetId keeps its default 0 in the returned
        // info.
        ContentValues values = new ContentValues();
        values.put("itemType", info.mItemType);
        // The row is updated by its _id, the same row the cursor currently points at.
        long id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        ModelWriter.updateItemInDatabaseDirect(context, values, id);

        return info;
    }

    /**
    * Change the download widget to a normal widget if it has been installed.
    *
    * @param cursor cursor contains the item info in database.
    * @return the update info if the widget has been installed, else null.
    */
    public static DownloadUpdateInfo checkAndUpdateDownloadWidget(Context context,
            Cursor cursor, int restoredRowCount, int itemType, UserHandleCompat user) {
        // Same null guard as checkAndUpdateDownloadApp.
        if (context == null || cursor == null) {
            return null;
        }

        // Only rows of item type 8 are widget placeholders that this method converts.
        if (itemType != 8) {
            return null;
        }
        Intent intent = null;
        // Unlike checkAndUpdateDownloadApp, the intent string is parsed here without an empty
        // check first.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String uri = cursor.getString(
                cursor.getColumnIndexOrThrow("intent"));
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            Logger.err("DownloadCutManager checkAndUpdateItemInfo, "
                    + "parse uri exception when get the intent");
        }

        if (intent == null || intent.getComponent() == null) {
            return null;
        }

        // Finding the provider, allocating the widget id, binding and writing to the database are
        // all left to updateToDatabase.
        return updateToDatabase(context, intent, user, id);
    }

    /**
     * update a normal widget to database.
     *
     * @param context Context instance
     * @param intent intent instance
     * @param user UserHandleCompat instance
     * @param id id of update item
     * @return DownloadUpdateInfo
     */
    public static DownloadUpdateInfo updateToDatabase(Context context, Intent intent,
            UserHandleCompat user, long id) {
        // The provider lookup must succeed for the user's profile before any id is allocated, so a
        // widget whose app is missing uses up no id.
        AppWidgetProviderInfo info = findProvider(context, intent.getComponent(), user);
        if (info == null) {
            return null;
        }

        LauncherApplication launcherApplication = LauncherApplication.getActiveInstance();
        if (launcherApplication == null) {
            return null;
        }
        AppWidgetHost appWidgetHost = launcherApplication.getAppWidgetHost();
        if (appWidgetHost == null) {
            return null;
        }
        // From here on, the newly allocated id is either bound and stored, or deleted after a
        // failed bind.
        int newAppWidgetId = appWidgetHost.allocateAppWidgetId();

        Logger.info("DownloadCutManager The download widget: "
                + intent.getComponent().toString()
                + " is already installed, update it to normal widget and bind appWidgetId: "
                + newAppWidgetId);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return null;
        }
        // bindAppWidgetIdIfAllowed returns false when the launcher may not bind this provider. The
        // id is then deleted and the row stays a placeholder.
        boolean bindSuccess = appWidgetManager
                .bindAppWidgetIdIfAllowed(newAppWidgetId, intent.getComponent());
        if (!bindSuccess) {
            Logger.err("DownloadCutManager Bind appWidgetId: " + newAppWidgetId + " to provider: "
                    + intent.getComponent().toString() + " failed.");
            appWidgetHost.deleteAppWidgetId(newAppWidgetId);
            return null;
        }

        DownloadUpdateInfo downloadUpdateInfo = new DownloadUpdateInfo();
        // Item type 4 and the new id are written together in one update, so the row and the
        // returned info match.
        downloadUpdateInfo.mItemType = 4;
        downloadUpdateInfo.mAppWidgetId = newAppWidgetId;

        ContentValues values = new ContentValues();
        values.put("itemType", downloadUpdateInfo.mItemType);
        values.put("appWidgetId", downloadUpdateInfo.mAppWidgetId);
        ModelWriter.updateItemInDatabaseDirect(context, values, id);
        return downloadUpdateInfo;
    }

    /**
    * judge the context is in location for search app.
    *
    * @param context Context instance
    * @return true if the context is in location for search app
    */
    public static boolean isLocationApp(Context context) {
        // Any context that is not a Launcher, null included, counts as not locating.
        boolean isLocateApp = false;
        if (context instanceof Launcher) {
            isLocateApp = ((Launcher) context).isLocatingView();
        }
        return isLocateApp;
    }

    /**
    * judge the context is in moving.
    *
    * @param context Context instance
    * @return true if the context is in moving
    */
    public static boolean isMoving(Context context) {
        // Any context that is not a Launcher, null included, counts as moving and returns true.
        if (context instanceof Launcher) {
            Launcher launcher = (Launcher) context;
            DragController dragController = launcher.getDragController();
            Workspace workspace = launcher.getWorkspace();
            // With a missing drag controller or workspace: a null workspace returns whether the
            // drag controller exists and is dragging, and a null drag controller returns the
            // workspace's touch state. When both are null the result is false.
            if (dragController == null || workspace == null) {
                return workspace == null ? dragController != null && dragController.isDragging()
                        : workspace.isTouchActive();
            }
            // With both present, either an active drag or an active workspace touch means moving.
            if (!dragController.isDragging() && !workspace.isTouchActive()) {
                return false;
            }
            return true;
        }
        Logger.info("DownloadCutManager  is Moving for current context is not launcher");
        return true;
    }

    /**
    * judge the context is in edit.
    *
    * @param context Context instance
    * @return true if the context is in edit
    */
    public static boolean isEditMode(Context context) {
        // A context that is not a Launcher gives true. A Launcher without a workspace gives false.
        // Otherwise the result is true only in EDIT_MODE.
        if (context instanceof Launcher) {
            Launcher launcher = (Launcher) context;
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                if (workspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * judge the context is in pause.
     *
     * @param context Context instance
     * @return true if the context is in pause
     */
    public static boolean isPause(Context context) {
        // A context that is not a Launcher counts as not paused, the opposite default to isMoving
        // and isEditMode.
        if (context instanceof Launcher) {
            return ((Launcher) context).getPauseStatus();
        }
        return false;
    }

    /**
     * judge the itemInfo should to animate in current screen.
     *
     * @param itemInfo ItemInfo instance
     * @return true if the itemInfo should to animate in current screen
     */
    public static boolean shouldAnimate(ItemInfo itemInfo) {
        // A null item never animates.
        if (itemInfo == null) {
            return false;
        }

        // isEditMode returns true for anything that is not a Launcher, so if
        // Launcher.getLauncher() gives something other than a Launcher, animation is suppressed
        // here.
        if (DownloadCutManager.isEditMode(Launcher.getLauncher())) {
            return false;
        }

        // Items in containers -101 and -102 always animate, and no screen check is made for them.
        if (itemInfo.getContainer() == -101L) {
            return true;
        }

        if (itemInfo.getContainer() == -102L) {
            return true;
        }

        // For container -100 the screen is the item's position in the background screen order; for
        // example, screen id 12 at index 1 gives screen 1. Other containers use the screen id cast
        // directly to int.
        int screen = (int) itemInfo.getScreenId();
        if (itemInfo.getContainer() == -100L) {
            screen = LauncherModel.getBgScreenOrder().indexOf(itemInfo.getScreenId());
        }

        // The item animates only if LayoutUtil says the screen index worked out above is the
        // current one.
        if (!LayoutUtil.isInCurrentScreen(screen)) {
            return false;
        }
        return true;
    }

    /**
     * Handle the click on a preset download widget.
     *
     * @param launcher Launcher instance
     * @param widget DownloadAppWidgetHostView instance
     * @param widgetInfo LauncherAppWidgetInfo instance
     */
    public void onClickPendingWidget(Launcher launcher, DownloadAppWidgetHostView widget,
            LauncherAppWidgetInfo widgetInfo) {
        // The guard logs and returns on a null launcher or info. A null widget is still passed to
        // startMarketIntentForPackage below.
        if (launcher == null || widgetInfo == null) {
            Logger.err("DownloadCutManager ", " onClickPendingWidget"
                    + " context or info is null, context : " + launcher);
            return;
        }

        // Read before the type check, so this line needs an intent with a component.
        String pkgName = widgetInfo.intent.getComponent().getPackageName();

        if (widgetInfo.getItemType() == 8
                && widgetInfo instanceof DownloadAppWidgetInfo) {
            DownloadAppWidgetInfo widgetInfoCheck = (DownloadAppWidgetInfo) widgetInfo;
            int type = widgetInfoCheck.downloadWidgetType;

            // Placeholder widgets of types 1, 5, 8 and 7 ignore clicks entirely.
            if (type == 1
                    || type == 5
                    || type == 8
                    || type == 7) {
                Logger.info("DownloadCutManager click preset widget for OOBE feature, "
                        + "skip the click event.");
                return;
            }

            // If the preset pai widget has been downloaded, just skip it.
            if (DownloadCutManager.IS_PAI_ENABLED
                    && !PackageManagerHelper.isApkInstalled(launcher, pkgName)) {
                // If widget apk not installed, download it.
                GooglePlayDownloadModel.startMarketIntentForPackage(launcher,
                        widget, pkgName);
            }
        } else {
            Logger.err("DownloadCutManager it is not preset widget, skip the click event.");
        }
    }

    /**
     * find the installed widget provider of the component.
     *
     * @param context Context instance
     * @param componentName ComponentName instance
     * @param user UserHandleCompat instance
     * @return AppWidgetProviderInfo
     */
    public static AppWidgetProviderInfo findProvider(Context context,
            ComponentName componentName, UserHandleCompat user) {
        // Any null argument returns null before AppWidgetManager is touched.
        if (context == null || componentName == null || user == null) {
            return null;
        }

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Only providers of the given user's profile are scanned, in list order. The first
        // provider whose component matches is returned, or null if none does.
        List<AppWidgetProviderInfo> widgets =
                widgetManager.getInstalledProvidersForProfile(user.getUser());
        for (int i = 0, size = widgets.size(); i < size; ++i) {
            AppWidgetProviderInfo info = widgets.get(i);
            if (PackageManagerHelper.isSameComponentName(componentName, info.provider)) {
                return info;
            }
        }
        return null;
    }

    /**
     * delete the download preset app info from database.
     *
     * @param packageNames package name list
     * @param user UserHandleCompat instance
     */
    public static void deleteDownloadItemsFromDatabase(String[] packageNames,
            UserHandleCompat user) {
        // A null array returns at once, and an empty array runs no query.
        if (packageNames == null) {
            return;
        }

        Uri uri = null;
        // When Settings.getLauncherType() is 4, the favorites URI built from (1, "") is used;
        // otherwise the one built from (4, "drawer_"). Every package is deleted from that single
        // table.
        if (Settings.getLauncherType() == 4) {
            uri = LauncherSettings.Favorites.getFavoriteContentUriNoNotify(1, "");
        } else {
            uri = LauncherSettings.Favorites.getFavoriteContentUriNoNotify(4, "drawer_");
        }
        // Each package name gets its own query and its own deletes through
        // deleteItemByPackageNameFromDataBase.
        for (int i = 0, size = packageNames.length;
             i < size; ++i) {
            Logger.info("DownloadCutManager when remove package, delete download items in "
                    + "another launcher: " + uri + " for packageName: "
                    + packageNames[i]);
            // Delete the download items in db with the same packageName.
            deleteItemByPackageNameFromDataBase(uri, packageNames[i], user);
        }
    }

    public static void deleteOneItemByPackageName(Cursor c, List<Long> deleteIds,
            String packageName) {
        // Columns are read by position, so 0, 1 and 2 must keep the order of the projection in
        // deleteItemByPackageNameFromDataBase: _id, downloadAppId, downloadAppType.
        long id = c.getLong(0);
        String pkgName = c.getString(1);
        int downloadAppType = c.getInt(2);
        // A row is skipped only when both the PAI and OOBE flags are off and its type is not 1, 5,
        // 7 or 8. For example, both off with type 2 skips the row, while both off with type 7 goes
        // on to the package comparison.
        if (!DownloadCutManager.IS_PAI_ENABLED && !DownloadCutManager.IS_OOBE_ENABLED
                && downloadAppType != 1
                && downloadAppType != 5
                && downloadAppType != 7
                && downloadAppType != 8) {
            Logger.info("DownloadCutManager ", "no need to delete download info");
            return;
        }

        // Collect the item whose download app id is the removing package.
        if (pkgName != null && pkgName.equals(packageName)) {
            // Ids are only collected here. The caller deletes them after the cursor loop ends.
            deleteIds.add(id);
        }
    }

    /**
     * delete the download item from database by package name.
     *
     * @param uri database uri
     * @param packageName package name
     * @param userHandle UserHandleCompat instance
     */
    public static void deleteItemByPackageNameFromDataBase(Uri uri, String packageName,
            UserHandleCompat userHandle) {
        // Any null argument, or no active application instance, returns without querying.
        if (uri == null || packageName == null || userHandle == null) {
            return;
        }

        final Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }

        final ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        List<Long> deleteIds = new ArrayList<>(16);
        // The profileId column holds user serial numbers, so the user handle is turned into its
        // serial number before the query.
        long profileId = UserInfoCache.getInstance().getUserSerialNumber(
                UserManagerCompat.getInstance(context), userHandle);
        try {
            // The selection limits rows to item types 6 and 8 of that profile. The package match
            // itself is done per row in deleteOneItemByPackageName.
            c = cr.query(uri, new String[]{"_id", "downloadAppId", "downloadAppType"},
                    "(itemType=? or itemType=?) and profileId=?",
                    new String[]{
                            String.valueOf(6),
                            String.valueOf(8),
                            String.valueOf(profileId)
                    }, null);
            if (c != null) {
                while (c.moveToNext()) {
                    deleteOneItemByPackageName(c, deleteIds, packageName);
                }
            }

            // Rows are deleted only after the cursor has been fully read, one delete per id. For
            // example, three matching rows give three delete calls by _id.
            if (deleteIds.size() > 0) {
                int size = deleteIds.size();
                Logger.info("DownloadCutManager delete " + size + " items from another"
                        + " launcher for packageName: " + packageName);

                for (int i = 0; i < size; i++) {
                    String where = "_id=?";
                    cr.delete(uri, where,
                            new String[]{String.valueOf(deleteIds.get(i))});
                }
            }
        } catch (SQLiteException e) {
            Logger.err("DownloadCutManager delete download items from database. " + "Database error.");
        } catch (Exception e) {
            // Any other exception is logged and swallowed as well. Rows deleted before the failure
            // stay deleted.
            Logger.err("DownloadCutManager delete download items from database. " + "Unknown error.");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * delete the OOBE widget which binded to the pendingDelete app.
     *
     * @param launcher Launcher instance
     * @param itemInfo ShortcutInfo instance
     */
    public static void deleteOobeWidget(Launcher launcher, ShortcutInfo itemInfo) {
        // Returns unless a launcher is given and at least one of IS_PAI_ENABLED and
        // IS_OOBE_ENABLED is true.
        if (launcher == null || (!DownloadCutManager.IS_PAI_ENABLED
                && !DownloadCutManager.IS_OOBE_ENABLED)) {
            return;
        }

        if (!(itemInfo instanceof DownloadCutInfo)) {
            return;
        }

        DownloadCutInfo downloadCutInfo = (DownloadCutInfo) itemInfo;
        // Only type 1 items have widgets removed by this method.
        if (downloadCutInfo.getDownloadAppType() != 1) {
            return;
        }
        Logger.info("DownloadCutManager delete oobe widget when delete oobe app: "
                + itemInfo.toString());
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        // Every workspace widget tied to the deleted item's download app id is removed.
        workspace.removeWidgetItems(downloadCutInfo.getDownloadAppId());
    }

    /**
     * save the oobe layout data to the cache dir in debug mode.
     *
     * @param data the layout data of oobe
     */
    public static void saveOobeLayoutData(byte[] data) {
        // Does nothing unless CustUtils.LAUNCHER_DEBUG is on.
        if (!CustUtils.LAUNCHER_DEBUG) {
            return;
        }

        final String customWorkspacePath = "/hn_launcher_custom_workspace.xml";
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return;
        }
        // The file goes to the cache directory of device-protected storage, which is usable before
        // the user unlocks the device.
        Context deviceContext = context.createDeviceProtectedStorageContext();
        File file = deviceContext.getCacheDir();
        String path = file.getPath() + customWorkspacePath;

        Logger.info("DownloadCutManager saveOobeLayoutData save layout to path: " + path);

        FileOutputStream out = null;

        try {
            // Opening a FileOutputStream on a path replaces any earlier file of the same name from
            // its start.
            out = new FileOutputStream(path);
            out.write(data);
        } catch (FileNotFoundException e) {
            Logger.err("DownloadCutManager saveOobeLayoutData. Custom file not exist.");
        } catch (IOException e) {
            Logger.err("DownloadCutManager saveOobeLayoutData IOException");
        } finally {
            // The stream is closed in finally, and a failure while closing is logged separately
            // from a failure while writing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.err("DownloadCutManager saveOobeLayoutData close "
                            + "output IOException");
                }
            }
        }
    }

    /**
     * Return shortcutInfo from appMarket app list which contain download apps.
     *
     * @param appType download app type of the app market
     * @return list of the download shortcutInfos of the app market.
     */
    public List<ShortcutInfo> getShortcutInfoListFromAppMarket(int appType) {
        // Type 1 is checked first. The model's own data list is returned, so changes the caller
        // makes reach the model. Any other case returns a new, unshared empty list.
        if(mHnAppMarketDownloadModel != null && appType == 1) {
            return mHnAppMarketDownloadModel.getAllIdleAppsList().data;
        } else if (mHnHonorAppMarketDownloadModel != null && appType == 7) {
            return mHnHonorAppMarketDownloadModel.getAllIdleAppsList().data;
        }
        Logger.info("DownloadCutManager ", "getShortcutInfoListFromAppMarket is null");
        return new ArrayList<>();
    }

    /**
     * Return shortcutInfo from the download models which contain download apps.
     *
     * @return ArrayList<ShortcutInfo> list of AllShortcutInfoLists.
     */
    public List<ShortcutInfo> getAllShortcutInfoListFromAppMarket() {
        // Copies the data lists of five models, in a fixed order, into a fresh list. The list is
        // new, but the ShortcutInfo objects in it are the models' own.
        List<ShortcutInfo> allShortcutInfoLists = new ArrayList<>();
        if (mHnHonorAppMarketDownloadModel != null) {
            allShortcutInfoLists.addAll(mHnHonorAppMarketDownloadModel.getAllIdleAppsList().data);
        }
        if (mHnHonorGameCenterDownloadModel != null) {
            allShortcutInfoLists.addAll(mHnHonorGameCenterDownloadModel.getAllIdleAppsList().data);
        }
        if (mGooglePlayDownloadModel != null) {
            allShortcutInfoLists.addAll(mGooglePlayDownloadModel.getAllIdleAppsList().data);
        }
        if (mHnCloudBackupDownloadModel != null) {
            allShortcutInfoLists.addAll(mHnCloudBackupDownloadModel.getAllIdleAppsList().data);
        }
        if (mLowFrequencyAppDownloadModel != null) {
            allShortcutInfoLists.addAll(mLowFrequencyAppDownloadModel.getAllIdleAppsList().data);
        }
        return allShortcutInfoLists;
    }

    /**
     * Result of changing an installed download item into a normal item.
     */
    public static class DownloadUpdateInfo {
        /**
         * Set to 0 or 1 by checkAndUpdateDownloadApp, or to 4 by updateToDatabase.
         */
        public int mItemType;
        /**
         * Set only by updateToDatabase to the newly bound widget id. It stays 0 for converted app
         * rows.
         */
        public int mAppWidgetId;

        /**
         * getItemType of the widget.
         *
         * @return the item type of the info
         */
        public int getItemType() {
            return mItemType;
        }

        /**
         * getAppWidgetId of the widget.
         *
         * @return app widget id
         */
        public int getAppWidgetId() {
            return mAppWidgetId;
        }
    }
}
