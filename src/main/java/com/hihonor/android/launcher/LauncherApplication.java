/*
 * Builds and holds the launcher process's shared state. At startup onCreate creates the icon
 * caches and models for the standard, simple, power-save, street and privacy-moment home modes,
 * then registers those model objects as broadcast receivers and app-change callbacks and adds
 * content observers and system notifiers. Activities and other components reach that state through
 * getters and static fields; most static fields are filled once during onCreate and only read
 * afterwards. Multi-window state comes from two sources, the docked-stack listener callbacks and a
 * screen-size comparison in refreshMultiWindowExist, and it drives orientation and text-size
 * updates. Configuration changes that arrive while the launcher is paused are diffed against the
 * launcher's current configuration, and a UI mode change on its own is debounced before it is
 * applied; onTerminate undoes the registrations made at startup.
 */
package com.hihonor.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.launcher.card.InteractionCardManager;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.jscard.JsCardMgr;
import com.hihonor.android.launcher.combinationshortcut.SplitAppPair;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.drawer.DrawerLauncherPolicy;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.HnActivityNotifierEx;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.feature.LauncherFeaturesManager;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.hidden.HiddenAppIconObserver;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.monitor.TimeMonitor;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncherPolicy;
import com.hihonor.android.launcher.powersavemode.PowerSaveIconCache;
import com.hihonor.android.launcher.powersavemode.PowerSaveLauncherModel;
import com.hihonor.android.launcher.powersavemode.PowerSaveModeLauncher;
import com.hihonor.android.launcher.powersavemode.PowerSaveReceiver;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentIconCache;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentModeLauncher;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentReceiver;
import com.hihonor.android.launcher.privacymoment.PrivacyMomentUtilities;
import com.hihonor.android.launcher.privacymoment.model.PrivacyMomentLauncherModel;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.simpleui.SimpleFolder;
import com.hihonor.android.launcher.simpleui.SimpleIconCache;
import com.hihonor.android.launcher.simpleui.SimpleLauncherModel;
import com.hihonor.android.launcher.simpleui.SimpleOtherFolderAppsDefaultPos;
import com.hihonor.android.launcher.simpleui.SimpleUILauncher;
import com.hihonor.android.launcher.splitscreen.SplitBlurDismissNotifierEx;
import com.hihonor.android.launcher.splitscreen.SplitScreenBadgeView;
import com.hihonor.android.launcher.splitscreen.SplitScreenNotifierEx;
import com.hihonor.android.launcher.streetmode.StreetModeIconCache;
import com.hihonor.android.launcher.streetmode.StreetModeLauncherModel;
import com.hihonor.android.launcher.unihome.UniHomeLauncherPolicy;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.ReplaceIconHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.utils.io.FileUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.WidgetPreviewLoader;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.IDockedStackListenerEx;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.card.api.ICardClient;
import org.brivirel.card.sdk.CardClient;

/**
 * The static fields below are shared by the whole process. Most are written once in onCreate
 * through their setters and then read by static getters from code that has no Context at hand.
 */
public class LauncherApplication extends Application {
    /**
     * Created at most once by initializeCustObject, which onCreate calls before any broadcast
     * filter is built, because two of the filter builders ask it to add extra SIM actions whenever
     * it is not null.
     */
    public static volatile HwCustLauncherApplication sHwCustLauncherApplication;

    /**
     * Holds this starting value until setCloneUid stores another one; getCloneUid returns whatever
     * was stored last.
     */
    public static int sCloneUserid = -10101;

    public static boolean sIsScreenLarge;

    public static float sScreenDensity;

    public static int sDockDefaultIconNum;

    public static int sDockMaxIconNum;

    /**
     * Set in onCreate by setLauncherApplication. The Context-free showToast overloads,
     * getLauncherPolicy and isNaviBarOnRightWhenLand all go through it, so they depend on onCreate
     * having run.
     */
    public static LauncherApplication sActiveInstance;

    public static int sSimpleWorkspaceCellCountX;

    public static int sSimpleWorkspaceCellCountY;

    public static int sSimpleFolderCellCountX;

    public static int sSimpleFolderCellCountY;

    public static boolean sIsSimpleLauncher;

    public static int sAddAppNumColumns;

    public static boolean sIsMotionDetectAvailable;

    public static boolean sIsNaviBarOnRightWhenLand;

    // For powersave mode.
    public static boolean sIsPowerSaveLauncher;

    // For streetmode mode.
    public static boolean sIsStreetModeLauncher;

    // For privacy moment mode.
    public static boolean sIsPrivacyMomentLauncher;

    /**
     * Filled in onCreate from a system property. It becomes true only when the property equals the
     * exact string "true"; any other value, including a missing property, leaves it false.
     */
    public boolean mIsReadDataFromSim = false;

    /**
     * Updated by readShakeSwitchOfPrivacy from a system setting when shaking is allowed, or set
     * directly through setIsShakeInHome.
     */
    public boolean mIsShakeInHome = false;

    public boolean mIsShakeAllowed = false;

    public boolean mIsPrefEnabled = true;

    public LauncherModel mModel;

    public SimpleLauncherModel mSimpleModel;

    public PowerSaveLauncherModel mPowerSaveLauncherModel;

    public StreetModeLauncherModel mStreetModeLauncherModel;

    public PowerSaveIconCache mPowerSaveIconCache;

    public StreetModeIconCache mStreetModeIconCache;

    public IconCache mIconCache;

    public DeepShortcutManager mDeepShortcutManager;

    public SimpleIconCache mSimpleIconCache;

    /**
     * Volatile so that writes from the docked-stack listener callbacks and from
     * refreshMultiWindowExist are visible to readers on other threads.
     */
    public volatile boolean mIsMultiWindowExist = false;

    /**
     * Written only by onDockedStackMinimizedChanged and read through isInMultiMinimizedStack.
     */
    public volatile boolean mIsInMultiMinimizedStack = false;

    public Settings mSettings;

    public AppWidgetManager mAppWidgetManager;

    public LauncherAppWidgetHost mAppWidgetHost;

    public Activity mActivity;

    /**
     * Holds the provider weakly, while mLauncherProviderInstance keeps a strong reference to the
     * same object; getLauncherProvider rebuilds this weak reference from the strong one when it is
     * missing or has been cleared.
     */
    public WeakReference<LauncherProvider> mLauncherProvider;

    public LauncherProvider mLauncherProviderInstance;

    /**
     * The last value seen by onDockedStackExistsChanged. Each new callback is compared with it, so
     * the Settings change flags are raised only when the docked state actually flips.
     */
    public boolean mHasLastMultiWindowChange = false;

    public SplitScreenBadgeView mSplitScreenCallBack = null;

    public WidgetPreviewLoader mWidgetCache;

    public boolean mIsClearExpandBitmap = true;

    public Workspace.WallpaperOffsetInterpolator mWallpaperOffset;

    public HwCustHiddenIconsManager mCust;

    public static boolean sHasLauncherActivityCreated;

    /**
     * Written through setLastIsNewIcon and read through isLastBigCorner; the two accessor names
     * differ but both use this one field.
     */
    public static boolean mLastIsNewIcon;

    public static boolean mIsIconChanged;

    public PrivacyMomentReceiver mPrivacyMomentReceiver;

    public PrivacyMomentLauncherModel mPrivacyMomentLauncherModel;

    public PrivacyMomentIconCache mPrivacyMomentIconCache;

    /**
     * Recomputed only when a configuration change arrives while the launcher is paused. It then
     * records whether the UI mode bits differ from the launcher's current configuration.
     */
    public boolean isUiModeChanged;

    /**
     * The latest configuration given to delayProcessUiModeChange. The delayed runnable reads it
     * when it fires, so only the newest value is applied.
     */
    public Configuration mNewConfig;

    public AppLockedManager mAppLockedManager;

    public GestureUtil.GestureNevObserver mNevObserver;

    public ContentObserver mHAObserver;

    public HiddenAppIconObserver mHiddenAppIconObserver;

    /**
     * Its Handler is bound to the main looper, so onChange runs on the main thread, where
     * updateNotchTopBlackView reaches into the launcher's views.
     */
    public final ContentObserver mSettingsNotchStatusSwitch = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The notch counts as open only when the secure setting equals 1; a missing setting
            // falls back to 0 and reads as closed.
            final boolean isOpen = android.provider.Settings.Secure.getInt(
                    getContentResolver(), "display_notch_status", 0) == 1;
            HnNotchUtils.getInstance(LauncherApplication.this).setDisplayNotchStatus(isOpen);
            Logger.info("LauncherApplication  notch status changed isOpen : " + isOpen);
            HnNotchUtils.getInstance(LauncherApplication.this).updateNotchTopBlackView(Launcher.getLauncher());
            HnNotchUtils.getInstance(LauncherApplication.this).dispatchNotchChange();
            // On devices that display like a pad, the whole process is ended right after the notch
            // change has been dispatched to listeners.
            if (FoldDeviceManager.isDisplayLikePad()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the application.
     * Because the favorites URI is registered with descendants included, a change under any child
     * URI also restarts the model loader.
     */
    public final ContentObserver mFavoritesObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            mModel.startLoader(false);
        }
    };

    /**
     * Re-reads the global cursor animation setting on every change and pushes the result into
     * Settings through setCursorAnimation.
     */
    public final ContentObserver mCursorAnimationObserver = new ContentObserver(
            new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            setCursorAnimation();
        }
    };

    public RecentsAnimUtils.GestureNevObserver mGestureNevObserver;

    public boolean mIsResourceChange = false;

    /**
     * A copy-on-write list, so the loop in the resume callback of onConfigurationChanged walks a
     * snapshot and is not disturbed by writers that run during the iteration.
     */
    public CopyOnWriteArrayList<LauncherAppWidgetInfo> widgetInfoList = new CopyOnWriteArrayList<>();

    /**
     * Starts null. setRequestedConfig seeds it from the current resources configuration on its
     * first non-null call and afterwards keeps it equal to the most recent requested
     * configuration.
     */
    public Configuration mRequestedConfig;

    /**
     * Fetched in onCreate. isTouchExplorationEnable checks it for null, so a call made before
     * onCreate returns false.
     */
    public AccessibilityManager mAccessibilityManager;

    /**
     * The order of the steps below matters: setup that other steps read comes first, each cache
     * exists before the model built on it, and every model exists before it is registered as a
     * receiver, app-change callback or observer target.
     */
    @Override
    public void onCreate() {
        Logger.ii("LauncherApplication onCreate");
        TimeMonitor.start(getClass().getSimpleName() + ":onCreate");
        // Registered before super.onCreate, so the lifecycle callbacks are in place before any
        // activity of the process is created.
        registerActivityLifecycleCallbacks(new LauncherActivityLifecycleCallbacks());
        // Must run before registerBroadcastReceiver below, which reads sHwCustLauncherApplication
        // to add extra SIM actions to two of its filters.
        initializeCustObject();
        super.onCreate();
        // Resets this global setting to 0 on every process start.
        android.provider.Settings.Global.putInt(getContentResolver(),
                "com_hihonor_android_launcher_newhomescreen_NewHomeIntroduceActivity", 0);
        setTheme();
        // Has to come before loadHiddenIconsFromSettings and registerContentObserver, both of
        // which pass getActiveInstance() on to other objects.
        setLauncherApplication(this);
        setShouldDefuse();
        setCellCount();
        // The icon cache and the shortcut manager are created first because the LauncherModel
        // constructor takes both of them.
        mIconCache = new IconCache(this);
        mDeepShortcutManager = DeepShortcutManager.getInstance(this);
        mModel = new LauncherModel(this, mIconCache, mDeepShortcutManager);
        // Stores the policy for the current launcher type, so that getLauncherPolicy returns this
        // instance instead of building a new one on every call.
        ModelWriter.setLauncherPolicy(createLauncherPolicy());
        DownloadCutManager.getInstance().initialize(this, mIconCache, mModel);
        // With the new simple launcher enabled, the simple cache and model are not built here.
        // mSimpleModel then stays null, the simple-mode receivers are skipped, and
        // setIsSimpleLauncher creates the model later when it is needed.
        if (!RoPropConstant.IS_NEW_SIMPLE_LAUNCHER_ENABLED) {
            mSimpleIconCache = new SimpleIconCache(this);
            mSimpleModel = new SimpleLauncherModel(this, mSimpleIconCache);
        }
        mPowerSaveIconCache = new PowerSaveIconCache(this);
        mPowerSaveLauncherModel = new PowerSaveLauncherModel(this, mPowerSaveIconCache);
        mStreetModeIconCache = new StreetModeIconCache(this);
        mStreetModeLauncherModel = new StreetModeLauncherModel(this, mStreetModeIconCache);
        mPrivacyMomentReceiver = new PrivacyMomentReceiver();
        mWidgetCache = new WidgetPreviewLoader(this, mIconCache);
        mIsReadDataFromSim = "true".equals(
                SystemPropertiesEx.get("msc.config.showSimName", "false"));
        VersionUtil.mHardWareVersion = SystemPropertiesEx.get("ro.hardware", "");

        // The database icon replacement runs before the models are registered for app changes and
        // broadcasts.
        ReplaceIconHelper.changeIconCompInDatabase();
        // addOnAppsChangedCallback and registerBroadcastReceiver need every model above to exist,
        // because each model object is itself the callback or the receiver being registered.
        addOnAppsChangedCallback();
        registerBroadcastReceiver();
        // When a hidden-icons manager exists, hidden icons are loaded from settings, and its
        // customisation object, if any, is kept in mCust so that onTerminate can remove the
        // SIM-change broadcast added here.
        HiddenIconsManager hiddenIconsManager = HiddenIconsManager.getInstance();
        if (hiddenIconsManager != null) {
            hiddenIconsManager.loadHiddenIconsFromSettings(getActiveInstance());
            mCust = hiddenIconsManager.mCust;
            if (mCust != null) {
                mCust.addSimCardChangedBroadcast(getBaseContext(), mModel);
            }
        }
        // Reads the cursor setting once at startup; the observer registered by the next call keeps
        // the value current after that.
        setCursorAnimation();
        registerContentObserver();
        mAppLockedManager = new AppLockedManager(getApplicationContext());
        mAppLockedManager.registerAppLockedObserver(getApplicationContext());
        // Stored statically, so isMotionDetectAvailable can answer without a Context.
        setIsMotionDetectAvailable(MotionManager.isMotionServiceExist(this));
        setShakeAllowed();
        HnNotchUtils.getInstance(this).refreshDisplayNotchStatus();
        mAccessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        PowerSaveReceiver.disableLimitPowerModeHome(getApplicationContext(), false);
        // Fills the static dock fields from resources and from the device resource manager.
        setDock();
        // The listener keeps mIsMultiWindowExist and mIsInMultiMinimizedStack in step with the
        // system's docked stack from this point on.
        WindowManagerEx.registerDockedStackListener(new DockDividerVisibilityListener());
        // Four notifiers are registered, each under its own key string.
        ActivityUtil.registerHwActivityNotifier(new HnActivityNotifierEx(), "returnToHome");
        ActivityUtil.registerHwActivityNotifier(new SplitScreenNotifierEx(), "splitScreenStatus");
        ActivityUtil.registerHwActivityNotifier(new SplitBlurDismissNotifierEx(), "splitAnimationStatus");
        ActivityUtil.registerHwActivityNotifier(new SplitAppPair(), "saveSplitPair");
        // If the device is already in privacy moment when the process starts, this re-enables that
        // home component and launches it.
        restartEnterPrivacyMoment();
        // The steps after this line are not included in the measured onCreate time.
        TimeMonitor.end(getClass().getSimpleName() + ":onCreate");

        FileUtil.shadersFileCopy();
        LauncherFeaturesManager.getInstance().init(getApplicationContext());
        InteractionCardManager.getInstance().entranceCapsuleListener();
        Features.getInstance().init(getApplicationContext());
    }

    /**
     * Shaking is allowed only when the privacy-mode property is true, and in that case the home
     * shake switch is also read from settings. When the property is false, mIsShakeInHome keeps
     * whatever value it already had.
     */
    public final void setShakeAllowed() {
        if (SystemPropertiesEx.getBoolean("msc.config.privacymode", false)) {
            setShakeAllowed(true);
            readShakeSwitchOfPrivacy();
        } else {
            setShakeAllowed(false);
        }
    }

    public void setShakeAllowed(boolean allowed) {
        mIsShakeAllowed = allowed;
    }

    public boolean getShakeAllowed() {
        return mIsShakeAllowed;
    }

    /**
     * Every observer registered here is also unregistered in onTerminate, so a new registration
     * needs a matching removal there.
     */
    public final void registerContentObserver() {
        ContentResolver resolver = getContentResolver();
        ContentObserverUtil.registerContentObserver(resolver,
                LauncherSettings.Favorites.getFavoriteContentUri(""),
                true, mFavoritesObserver);
        // The notch observer is registered only on devices with a notch or a foldable screen.
        // onTerminate checks the same condition before unregistering, so the two checks must stay
        // identical.
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()
                || FoldDeviceManager.isFoldable()) {
            ContentObserverUtil.registerContentObserver(resolver,
                    android.provider.Settings.Secure.getUriFor("display_notch_status"),
                    false, mSettingsNotchStatusSwitch);
        }
        ContentObserverUtil.registerContentObserver(resolver,
                android.provider.Settings.Global.getUriFor("cursor_animation"),
                false, mCursorAnimationObserver);
        // The gesture, navigation, HA and hidden-app observers are kept in fields, and onTerminate
        // checks each of them for null before unregistering.
        mGestureNevObserver = new RecentsAnimUtils.GestureNevObserver();
        getContentResolver().registerContentObserver(android.provider.Settings.Secure.getUriFor(
                "secure_gesture_navigation_horizontalswitch"), false, mGestureNevObserver);
        mNevObserver = new GestureUtil.GestureNevObserver();
        getContentResolver().registerContentObserver(android.provider.Settings.Secure.getUriFor(
                "secure_gesture_navigation"), false, mNevObserver);
        mHAObserver = GetServiceCenterHaSwitch.getInstance().getHAStateObserver();
        getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor(
                "hiboard.improve.status"), false, mHAObserver);
        // The hidden-app observer exists only when the hidden-icons manager reports support;
        // otherwise mHiddenAppIconObserver stays null and onTerminate skips it.
        if (HiddenIconsManager.getInstance().isSupportSettinsHiddenApp()) {
            mHiddenAppIconObserver = new HiddenAppIconObserver(mModel, getActiveInstance());
            getContentResolver().registerContentObserver(android.provider.Settings.Secure.getUriFor(
                    "hide_app_icon_list"), false, mHiddenAppIconObserver);
        }
    }

    /**
     * A missing setting reads as 1, which enables the cursor animation. Only the value 1 enables
     * it; any other value, such as 0 or 2, disables it.
     */
    public final void setCursorAnimation() {
        int cursorValue = android.provider.Settings.Global.getInt(getContentResolver(),
                "cursor_animation", 1);
        Logger.info("LauncherApplication ",
                "setCursorAnimation " + cursorValue);
        Settings.setCursorAnimationEnabled(cursorValue == 1);
    }

    public boolean isLastMultiWindowChange() {
        return mHasLastMultiWindowChange;
    }

    public void setIsLastMultiWindowChange(boolean isLastMultiWindowChange) {
        mHasLastMultiWindowChange = isLastMultiWindowChange;
    }

    public boolean isReadDataFromSim() {
        return mIsReadDataFromSim;
    }

    /**
     * The navigation-bar flag and the default dock count come from resources, while the maximum
     * dock count comes from the per-device resource manager.
     */
    public final void setDock() {
        setIsNaviBarOnRightWhenLand(getResources().getBoolean(R.bool.config_navigation_bar_right));
        setDockDefaultIconNum(getResources().getInteger(R.integer.config_defaultDockIconNum));
        setDockMaxIconNum(DeviceResourceManager.getDeviceResource(this).getHotseatMaxIconNum());
    }

    /**
     * Only the standard, power-save and street-mode models receive app-change callbacks here, and
     * onTerminate removes exactly these three.
     */
    public final void addOnAppsChangedCallback() {
        LauncherAppsCompat provider = LauncherAppsCompat.getInstance(this);
        provider.addOnAppsChangedCallback(mModel);
        provider.addOnAppsChangedCallback(mPowerSaveLauncherModel);
        provider.addOnAppsChangedCallback(mStreetModeLauncherModel);
    }

    /**
     * In case of phone platform, layoutSize will be small, normal, large, or
     * xlarge.
     */
    public final void setCellCount() {
        // Configuration at onCreate.
        int configLayout = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        setSimpleWorkspaceCellCountX(
                getResources().getInteger(R.integer.simple_workspace_cell_count_x));
        setSimpleWorkspaceCellCountY(
                getResources().getInteger(R.integer.simple_workspace_cell_count_y));
        setSimpleFolderCellCountX(getResources().getInteger(R.integer.simple_folder_cell_count_x));
        setSimpleFolderCellCountY(getResources().getInteger(R.integer.simple_folder_cell_count_y));
        setAddAppNumColumns(getResources().getInteger(R.integer.add_app_num_columns));
        // Masking keeps only the screen size bits. LARGE or XLARGE counts as a large screen, so a
        // NORMAL layout gives false.
        setScreenLarge(configLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
                || configLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        setScreenDensity(getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up the static BaseBundle.setShouldDefuse by name at run time and calls it with true;
     * for a static method, the first argument of invoke is ignored.
     */
    public final void setShouldDefuse() {
        try {
            Class bundleClass = Class.forName("android.os.BaseBundle");
            Method defuse = bundleClass.getMethod("setShouldDefuse", boolean.class);
            // Any lookup or invocation failure is only logged, and startup continues without the
            // call.
            defuse.invoke(bundleClass, true);
        } catch (ClassNotFoundException e) {
            Logger.err("LauncherApplication  onCreate. unknown action.");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            Logger.err("LauncherApplication  onCreate. set should defuse failed");
        }
    }

    /**
     * The theme is applied only when the launcher is not of the immersion type; an
     * UnsupportedOperationException is logged and ignored.
     */
    public final void setTheme() {
        if (!Settings.isImmersionType()) {
            try {
                // System theme style resource
                setTheme(33947656);
            } catch (UnsupportedOperationException e) {
                Logger.err("LauncherApplication ", e.getMessage());
            }
        }
    }

    public boolean getIsResourceChange() {
        return mIsResourceChange;
    }

    public void setIsResourceChange(boolean isResourceChange) {
        mIsResourceChange = isResourceChange;
    }

    /**
     * Settings is told the current multi-window state first, even when the method then returns
     * early.
     */
    public final void changeToPortraitAfterExistMultiWindow() {
        Settings.setMultiWindowMode(mIsMultiWindowExist);
        // The orientation is changed only after multi-window has ended and a model with a bound
        // launcher exists.
        if (mIsMultiWindowExist || mModel == null) {
            return;
        }
        Launcher launcher = mModel.getLauncher();
        if (launcher == null) {
            return;
        }
        // When orientation is enabled in Settings, the choice is left to the system. Otherwise a
        // launcher that is not in portrait and whose rotation mode is not transposed is forced
        // back to portrait.
        if (Settings.getOrientationEnabled()) {
            launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (launcher.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT && !launcher.getRotationMode().isTransposed) {
            launcher.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Set isMultiWindowExist
     *
     * @param isMultiWindowExist is multi window exist
     */
    public void setIsMultiWindowExist(boolean isMultiWindowExist) {
        mIsMultiWindowExist = isMultiWindowExist;
    }
    /**
     * Check is multi window exist.
     *
     * @return <code>true</code> if launcher is showing in MultiWindow;
     *         <code>false</code> otherwise.
     */
    public boolean isMultiWindowExist() {
        // Returns the cached flag without recomputing it. To refresh it first, call the
        // two-argument form with true.
        return isMultiWindowExist(this, false);
    }

    public boolean isClearExpandBitmap() {
        return mIsClearExpandBitmap;
    }

    public void setClearExpandBitmap(boolean isClearExpandBitmap) {
        mIsClearExpandBitmap = isClearExpandBitmap;
    }

    public boolean isUiModeChanged() {
        return isUiModeChanged;
    }

    public CopyOnWriteArrayList<LauncherAppWidgetInfo> getWidgetInfoList() {
        return widgetInfoList;
    }

    /**
     * Bound to the main looper, so the delayed runnable calls configurationChanged on the main
     * thread.
     */
    public final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted by delayProcessUiModeChange and removed again before each new post, so at most one
     * run is ever pending.
     */
    public final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Launcher launcher = Launcher.getLauncher();
            // The change is applied only when a launcher exists, a configuration has been stored
            // and the launcher is not in landscape. A change found in landscape is dropped, not
            // retried.
            if (launcher == null || mNewConfig == null) return;
            if (ResourceUtil.isLandscape(launcher)) {
                Logger.info("LauncherApplication ",
                    "delayProcessUiModeChange,launcher is land.");
                return;
            }
            Logger.info("LauncherApplication ",
                "delayProcessUiModeChange,doconfigchange");
            launcher.configurationChanged(mNewConfig, false);
        }
    };

    /**
     * Debounces UI mode changes: each call replaces the stored configuration and restarts the
     * timer. For example, calls at 0 ms and 300 ms lead to a single run at 800 ms that uses the
     * second configuration.
     */
    public final void delayProcessUiModeChange(Configuration newConfig) {
        mNewConfig = newConfig;
        mUiHandler.removeCallbacks(runnable);
        mUiHandler.postDelayed(runnable, 500L);
    }

    /**
     * The grid re-initialisation below runs even when no launcher activity exists; every later
     * step needs a launcher.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("LauncherApplication ",
                "onConfigurationChanged,newConfig=" + newConfig);
        final Launcher launcher = Launcher.getLauncher();
        // On a third-party home, the device profile grid is re-initialised before the launcher
        // check.
        if (TouchInteractionService.isThirdHome()) {
            InvariantDeviceProfile idp = InvariantDeviceProfile.INSTANCE.get(this);
            idp.initGrid(this, null);
        }
        if (launcher == null) {
            return;
        }
        // Both the application and the launcher record the requested configuration before the
        // paused check, so it is kept even when the launcher is resumed and nothing further
        // happens here.
        setRequestedConfig(newConfig);
        launcher.setRequestedConfig(newConfig);
        // Only a paused launcher is diffed here; when the launcher is resumed, the method ends
        // after recording the configuration.
        if (launcher.isPaused()) {
            Configuration launcherConfig = launcher.getCurrentConfig();
            if (launcherConfig == null) {
                Logger.warn("LauncherApplication ", "currentConfig is null.");
                return;
            }
            // diff returns a bit mask of the fields that differ between the launcher's current
            // configuration and the new one, and each flag below tests bits of that mask.
            int configChange = launcherConfig.diff(newConfig);
            isUiModeChanged = (configChange & ActivityInfo.CONFIG_UI_MODE) != 0;
            boolean isDoubleModeChanged = FoldDeviceManager.isDoubleScreenModeChanged();
            boolean isDisplayChanged = (configChange
                    & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
            boolean isRotateChange = (configChange & ActivityInfo.CONFIG_ORIENTATION) != 0;
            // mIsResourceChange is recomputed on every paused change from the highest bit of the
            // same mask.
            mIsResourceChange = (configChange & 0x80000000) != 0;
            // A change in screen size or orientation closes any open beginner-guide dialog.
            if (isDisplayChanged) {
                BeginnerGuide.dismissDialog();
            }
            Logger.info("LauncherApplication ", "isUiModeChanged="
                    + isUiModeChanged + " ,isDoubleModeChanged="
                    + FoldDeviceManager.isDoubleScreenModeChanged()
                    + " ,isDisplayChanged="
                    + isDisplayChanged + " ,isRotateChange="
                    + isRotateChange);
            // Only a UI mode change on its own is deferred. For example, a night-mode toggle that
            // arrives together with a rotation fails the rotation test and is not scheduled here.
            if (isUiModeChanged
                    && !isDoubleModeChanged && !isDisplayChanged
                    && !isRotateChange) {
                delayProcessUiModeChange(newConfig);
                // On overseas builds, once the launcher resumes, every recorded widget is detached
                // from its current parent and bound again through bindWorkspaceWidget.
                if (VersionUtil.isOversea()) {
                    launcher.addOnResumeCallback(() -> {
                        for (LauncherAppWidgetInfo info : widgetInfoList) {
                            View hostView = info.hostView;
                            if (hostView != null) {
                                ViewParent viewParent = hostView.getParent();
                                // removeView is called only when the parent is a ViewGroup; a host
                                // view without a parent is bound again directly.
                                if (viewParent instanceof ViewGroup) {
                                    ((ViewGroup) viewParent).removeView(hostView);
                                }
                            }
                            launcher.bindWorkspaceWidget(info);
                        }
                        // The list is emptied after the rebinding, so each recorded widget is
                        // rebound once for this change.
                        widgetInfoList.clear();
                        Logger.info("LauncherApplication ", " widgetInfoList clear");
                    });
                }
            }
        }
    }

    public Configuration getRequestedConfig() {
        return mRequestedConfig;
    }

    /**
     * Check whether launcher is showing in MultiWindow.
     *
     * @param context <code>[NonNull]</code> Context
     * @param refresh <code>true</code> recompute determine mIsMultiWindowExist.
     *                <code>false</code> just return previous value.
     * @return <code>true</code> if launcher is showing in MultiWindow;
     * <code>false</code> otherwise.
     */
    public boolean isMultiWindowExist(@NonNull Context context, boolean refresh) {
        // With refresh set to false, this is only a read of the cached flag.
        if (refresh) {
            refreshMultiWindowExist(context);
        }
        Logger.dbg("LauncherApplication ",
                "isMultiWindowExist:" + mIsMultiWindowExist);
        return mIsMultiWindowExist;
    }

    /**
     * Recompute determine mIsMultiWindowExist
     *
     * @param context <code>[NonNull]</code> Context
     */
    public void refreshMultiWindowExist(@NonNull Context context) {
        // Returns quietly on a null context despite the NonNull annotation.
        if (context == null) {
            return;
        }

        // When the platform multi-window property is set, the screen comparison is skipped and the
        // flag is left entirely to the docked-stack listener.
        if (RoPropConstant.IS_HW_MULTIWINDOW_SUPPORTED) {
            return;
        }
        // Compares the long side of the real device screen with the long side of the logical
        // screen, and a gap larger than the navigation bar counts as multi-window. For example,
        // 2400 real, 2200 logical and a bar of 126 give 200 > 126, so the flag becomes true.
        Point logicScreen = LayoutUtil.getScreenSize(context, false, true);
        Point devScreen = LayoutUtil.getScreenRealSize(context);
        // Horizontal MultiWindow
        if (LayoutUtil.getLongSide(devScreen)
                - LayoutUtil.getLongSide(logicScreen) > BaseActivity.getNavigationBarSize()) {
            // This method only ever sets the flag to true; clearing it is left to the docked-stack
            // listener.
            mIsMultiWindowExist = true;
        }
        Logger.info("LauncherApplication ",
                String.format(Locale.ROOT,
                        "logicScreen:%s, devScreen:%s, isMultiWindowExist:%b",
                        logicScreen, devScreen, mIsMultiWindowExist));
    }

    /**
     * Every filter in this method uses mModel as its receiver, so the single
     * unregisterReceiver(mModel) in onTerminate removes all of them, including the filter added by
     * registerLauncherMode.
     */
    public final void registerBroadcastReceiverStandard() {
        // Register for clean package data
        IntentFilter cleanPackageFilter = new IntentFilter(Intent.ACTION_PACKAGE_DATA_CLEARED);
        cleanPackageFilter.addDataScheme("package");
        registerReceiver(mModel, cleanPackageFilter, Context.RECEIVER_EXPORTED);
        registerLauncherMode();
        registerSimpleLauncherMode();

        /** Add for theme. @{ */
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.android.thememanager.applytheme");
        if (!VersionUtil.isOversea()) {
            filter.addAction("com.hihonor.android.thememanager.applytheme");
        }
        filter.addAction("com.hihonor.settingsprovider.sim_data_changed");
        registerReceiver(mModel, filter, Context.RECEIVER_EXPORTED);
        /** @} */

        // Register for camera preference changes
        IntentFilter spFilter = new IntentFilter();
        spFilter.addAction("com.hihonor.camera.action.PREFERENCE_CHANGED");
        spFilter.addAction("com.hihonor.camera.action.CAMERA_EXIT");
        // The camera and STK filters pass a permission, so only senders holding that permission
        // reach mModel through them.
        registerReceiver(mModel, spFilter, "com.hihonor.camera.permission.PREFERENCE_PROVIDER",
                null, Context.RECEIVER_EXPORTED);
        // Register for SIM state change
        IntentFilter intentFilter = new IntentFilter("com.android.stk.status_change");
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(mModel, intentFilter, "com.hihonor.android.launcher.permission.CHANGE_STK_NAME",
                null, Context.RECEIVER_EXPORTED);

        // Register for STK app name change, managed profile and user changes
        IntentFilter stkInentFilter = new IntentFilter();
        stkInentFilter.addAction("android.intent.action.appname.change.stk");
        // The customisation object may add its own SIM-state actions to this filter before the
        // standard actions below are added.
        if (null != sHwCustLauncherApplication) {
            sHwCustLauncherApplication.addSimStateChangeAction(getBaseContext(),
                    stkInentFilter);
        }

        stkInentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
        stkInentFilter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        stkInentFilter.addAction("android.intent.action.USER_ADDED");
        stkInentFilter.addAction("android.intent.action.USER_REMOVED");
        stkInentFilter.addAction("com.hihonor.intent.action.UPDATING_PACKAGES_STATUS");
        // Priority 1000 places this receiver ahead of lower-priority receivers when an ordered
        // broadcast is delivered.
        stkInentFilter.setPriority(1000);
        registerReceiver(mModel, stkInentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Skipped entirely when onCreate did not build the simple model, so a model created later by
     * setIsSimpleLauncher does not get these receivers.
     */
    public final void registerBroadcastReceiverSimpleUi() {
        if (mSimpleModel == null) {
            return;
        }
        // Register for app operation
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        filter.addDataScheme("package");
        registerReceiver(mSimpleModel, filter, Context.RECEIVER_EXPORTED);
        // Register for external storage availability
        IntentFilter fliter1 = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        fliter1.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(mSimpleModel, fliter1, Context.RECEIVER_EXPORTED);
        // Register for SIM state change
        IntentFilter intentFilter = new IntentFilter("android.intent.action.appname.change.stk");
        if (sHwCustLauncherApplication != null) {
            sHwCustLauncherApplication.addSimStateChangeAction(getBaseContext(),
                    intentFilter);
        }
        registerReceiver(mSimpleModel, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Registers the same locale and package-data-cleared filter twice, once for the power-save
     * model and once for the street-mode model.
     */
    public final void registerBroadcastReceiverPowerSave() {
        // Register for system language change
        IntentFilter powerSaveFilter = new IntentFilter();
        powerSaveFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        powerSaveFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        powerSaveFilter.addDataScheme("package");
        powerSaveFilter.setPriority(1000);
        registerReceiver(mPowerSaveLauncherModel, powerSaveFilter, Context.RECEIVER_EXPORTED);
        IntentFilter streetModeFilter = new IntentFilter();
        streetModeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        streetModeFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        streetModeFilter.addDataScheme("package");
        streetModeFilter.setPriority(1000);
        registerReceiver(mStreetModeLauncherModel, streetModeFilter, Context.RECEIVER_EXPORTED);
    }

    public final void registerBroadcastReceiverStreet() {
        // Register for system language change
        IntentFilter streetFilter = new IntentFilter();
        streetFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        streetFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
        streetFilter.addDataScheme("package");
        streetFilter.setPriority(1000);
        registerReceiver(mStreetModeLauncherModel, streetFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Privacy moment changes are accepted only from senders holding the privacy-moment permission,
     * and they go to the separate privacy moment receiver, not to a model.
     */
    public final void registerBroadcastReceiverPrivacyMoment() {
        // Register for privacy moment mode change
        IntentFilter powerSaveFilter = new IntentFilter();
        powerSaveFilter.addAction("hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE");
        registerReceiver(mPrivacyMomentReceiver,
                powerSaveFilter, "com.hihonor.android.launcher.permission.CHANGE_PRIVACY_MOMENT_MODE",
                null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Runs the five mode-specific registrations in turn; the simple UI step does nothing when
     * mSimpleModel is null.
     */
    public final void registerBroadcastReceiver() {
        registerBroadcastReceiverStandard();
        registerBroadcastReceiverSimpleUi();
        registerBroadcastReceiverPowerSave();
        registerBroadcastReceiverStreet();
        registerBroadcastReceiverPrivacyMoment();
        // Also registers the recents clear-box remove-task receiver, which onTerminate unregisters
        // separately.
        HnRecentsClearBox.registerRemoveTaskReceiver(this);
    }

    /**
     * Called from registerBroadcastReceiverStandard; adds date, locale, configuration and unlock
     * events for mModel at priority 1000.
     */
    public final void registerLauncherMode() {
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_USER_UNLOCKED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNLOCKED);

        registerReceiver(mModel, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Uses the same null guard as the simple UI receivers and adds time-tick, time-change and
     * time-zone events, so the simple model also sees clock changes.
     */
    public final void registerSimpleLauncherMode() {
        if (mSimpleModel == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction(Intent.ACTION_USER_UNLOCKED);

        registerReceiver(mSimpleModel, filter, Context.RECEIVER_EXPORTED);
    }

    /**
     * Any launcher type other than the two named in the comment falls back to the UniHome policy,
     * and each call returns a new policy object.
     */
    public final ILauncherPolicy createLauncherPolicy() {
        // 4: drawer launcher, 5: new simple launcher
        if (Settings.getLauncherType() == 4) {
            return new DrawerLauncherPolicy();
        }
        if (Settings.getLauncherType() == 5) {
            return new NewSimpleLauncherPolicy();
        }
        return new UniHomeLauncherPolicy();
    }

    public void setWallpaperOffset(Workspace.WallpaperOffsetInterpolator wallpaperOffset) {
        mWallpaperOffset = wallpaperOffset;
    }

    /**
     * unregisterReceiver removes every filter registered for a receiver object, so one call each
     * for mModel and mSimpleModel undoes all of their registrations.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        // The SIM data callback held statically by LauncherModel is cleared together with the
        // model's receiver.
        unregisterReceiver(mModel);
        LauncherModel.clearSimDataChangeCallback();

        if (mSimpleModel != null) {
            unregisterReceiver(mSimpleModel);
        }
        unregisterReceiver(mPowerSaveLauncherModel);
        unregisterReceiver(mStreetModeLauncherModel);
        unregisterReceiver(mPrivacyMomentReceiver);
        HnRecentsClearBox.unregisterRemoveTaskReceiver(this);
        InteractionCardManager.getInstance().onRemoveCapsuleListener();
        LauncherAppsCompat provider = LauncherAppsCompat.getInstance(this);
        provider.removeOnAppsChangedCallback(mModel);
        provider.removeOnAppsChangedCallback(mPowerSaveLauncherModel);
        provider.removeOnAppsChangedCallback(mStreetModeLauncherModel);
        if (null != mCust) {
            mCust.removeSimCardChangedBroadcast(getBaseContext());
        }
        getContentResolver().unregisterContentObserver(mFavoritesObserver);
        getContentResolver().unregisterContentObserver(mCursorAnimationObserver);
        // Uses the same condition as registerContentObserver, so the notch observer is
        // unregistered only on devices where it was registered.
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()
                || FoldDeviceManager.isFoldable()) {
            getContentResolver().unregisterContentObserver(mSettingsNotchStatusSwitch);
        }
        // mAppLockedManager is created in onCreate, so this line expects onCreate to have
        // completed.
        mAppLockedManager.unregisterAppLockedObserver(getApplicationContext());
        // Tears down the hidden-icons and simple-folder singletons and clears the pending download
        // events.
        HiddenIconsManager.destoryInstance();
        SimpleOtherFolderAppsDefaultPos.destoryInstance();
        DownloadCutManager.getInstance().clearDownloadEvent();
        // The card monitor is unregistered only when a card client exists, and the start-activity
        // callback only when JS cards support starting activities.
        final ICardClient cardClient = CardClient.getCardClient();
        if (cardClient != null) {
            cardClient.unregisterMonitor();
            if (JsCardMgr.isSupportStartActivity()) {
                cardClient.unregisterStartActivityCallback();
            }
        }
        if (mGestureNevObserver != null) {
            getContentResolver().unregisterContentObserver(mGestureNevObserver);
        }
        if (mNevObserver != null) {
            getContentResolver().unregisterContentObserver(mNevObserver);
        }
        if (mHAObserver != null) {
            getContentResolver().unregisterContentObserver(mHAObserver);
        }
        if (mHiddenAppIconObserver != null) {
            getContentResolver().unregisterContentObserver(mHiddenAppIconObserver);
        }
    }

    /**
     * Binds a standard launcher activity: it becomes mActivity, which finishActivity later closes,
     * and the shared model is initialised with it and returned to the caller.
     */
    public LauncherModel setLauncher(Launcher launcher) {
        mActivity = launcher;
        mModel.initialize(launcher);
        return mModel;
    }

    /**
     * Finishes whichever activity was bound last through setLauncher or setIsSimpleLauncher; it
     * does nothing but log when none has been bound.
     */
    public void finishActivity() {
        if (mActivity == null) {
            Logger.info("LauncherApplication  finishActivity mActivity is null");
            return;
        }
        Logger.info("LauncherApplication  finishActivity with is not default launcher");
        mActivity.finish();
    }

    public static boolean isSimpleLauncher() {
        return sIsSimpleLauncher;
    }

    public static void setIsSimpleLauncher(boolean isSimple) {
        sIsSimpleLauncher = isSimple;
    }

    /**
     * Bind the simple launcher activity to its model.
     * @param launcher : activity
     */
    public SimpleLauncherModel setIsSimpleLauncher(SimpleUILauncher launcher) {
        // The simple activity replaces any previously bound activity in mActivity.
        mActivity = launcher;
        if (mSimpleModel == null) {
            // Do the same initialization codes as normal launcher if simple
            // launcher model was destroyed.
            mSimpleIconCache = new SimpleIconCache(this);
            mSimpleModel = new SimpleLauncherModel(this, mSimpleIconCache);
        }
        // The model is always initialised with the given activity, whether it was just created or
        // reused.
        mSimpleModel.initialize(launcher);
        return mSimpleModel;
    }

    /**
     * Relies on mPowerSaveLauncherModel, which onCreate always sets.
     */
    public void setPowerSaveLauncherModel(PowerSaveModeLauncher launcher) {
        mPowerSaveLauncherModel.initialize(launcher);
    }

    /**
     * Replaces any existing privacy-moment cache and model with new ones, without flushing the old
     * cache.
     */
    public void initPrivacyMomentModel() {
        mPrivacyMomentIconCache = new PrivacyMomentIconCache(this);
        mPrivacyMomentLauncherModel = new PrivacyMomentLauncherModel(this,
                mPrivacyMomentIconCache);
    }

    /**
     * Flushes and drops the cache, then clears and drops the model. The getters and
     * setPrivacyMomentLauncherMode create them again lazily when next needed.
     */
    public void destroyPrivacyMomentModel() {
        if (mPrivacyMomentIconCache != null) {
            mPrivacyMomentIconCache.flush();
            mPrivacyMomentIconCache = null;
        }
        if (mPrivacyMomentLauncherModel != null) {
            mPrivacyMomentLauncherModel.clear();
            mPrivacyMomentLauncherModel = null;
        }
    }

    /**
     * Goes through getPrivacyMomentIconCache, so a missing cache is created before the model that
     * depends on it.
     */
    public void setPrivacyMomentLauncherMode(PrivacyMomentModeLauncher launcher) {
        if (mPrivacyMomentLauncherModel == null) {
            mPrivacyMomentLauncherModel = new PrivacyMomentLauncherModel(this, getPrivacyMomentIconCache());
        }
        mPrivacyMomentLauncherModel.initialize(launcher);
    }

    /**
     * Does nothing when the simple model does not exist; destroySimpleFolder below follows the
     * same rule.
     */
    public void setSimpleFolder(SimpleFolder folder) {
        if (mSimpleModel == null) {
            return;
        }
        mSimpleModel.initializeFolder(folder);
    }

    public void destroySimpleFolder() {
        if (mSimpleModel == null) {
            return;
        }
        mSimpleModel.destroyFolderCallbacks();
    }

    /**
     * Creates the simple cache lazily, so this getter never returns null, while getSimpleModel
     * may.
     */
    public SimpleIconCache getSimpleIconCache() {
        if (mSimpleIconCache == null) {
            mSimpleIconCache = new SimpleIconCache(this);
        }
        return mSimpleIconCache;
    }

    public PowerSaveIconCache getPowerSaveIconCache() {
        return mPowerSaveIconCache;
    }

    public PrivacyMomentIconCache getPrivacyMomentIconCache() {
        if (mPrivacyMomentIconCache == null) {
            mPrivacyMomentIconCache = new PrivacyMomentIconCache(this);
        }
        return mPrivacyMomentIconCache;
    }

    public StreetModeIconCache getStreetModeIconCache() {
        return mStreetModeIconCache;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    /**
     * Without a cache, a new one is built. Otherwise the existing object is rebuilt in place, so
     * holders of the old reference, such as mModel and the widget preview loader, keep pointing at
     * the same object.
     */
    public void reCreateIconCache() {
        if (mIconCache == null) {
            Logger.warn("LauncherApplication ", "Re-Create IconCache. Original cache is null.");
            mIconCache = new IconCache(this);
        } else {
            Logger.info("LauncherApplication ", "Re-Create IconCache");
            mIconCache.reCreate(this);
        }
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public SimpleLauncherModel getSimpleModel() {
        return mSimpleModel;
    }

    public PowerSaveLauncherModel getPowerSaveLauncherModel() {
        return mPowerSaveLauncherModel;
    }

    public StreetModeLauncherModel getStreetModeLauncherModel() {
        return mStreetModeLauncherModel;
    }

    public PrivacyMomentLauncherModel getPrivacyMomentLauncherModel() {
        if (mPrivacyMomentLauncherModel == null) {
            mPrivacyMomentLauncherModel = new PrivacyMomentLauncherModel(this,
                    getPrivacyMomentIconCache());
        }
        return mPrivacyMomentLauncherModel;
    }

    /**
     * Set LauncherProvider for the current application context.
     *
     * @param launcherProvider LauncherProvider
     */
    public void setLauncherProvider(LauncherProvider launcherProvider) {
        // Both references always point to the same provider after this call.
        mLauncherProviderInstance = launcherProvider;
        mLauncherProvider = new WeakReference<>(mLauncherProviderInstance);
    }

    /**
     * Get LauncherProvider for the current application context.
     *
     * @return LauncherProvider object
     */
    public LauncherProvider getLauncherProvider() {
        // When both references are null, null is returned with an error log. When the weak
        // reference is missing or cleared, it is rebuilt from the strong instance; for example, a
        // cleared weak reference with a stored provider yields that same provider.
        if (mLauncherProvider == null && mLauncherProviderInstance == null) {
            Logger.err("LauncherApplication FATAL EXCEPTION: mLauncherProvider and mLauncherProviderInstance is null");
            return null;
        } else if (mLauncherProvider == null || mLauncherProvider.get() == null) {
            setLauncherProvider(mLauncherProviderInstance);
        }
        return mLauncherProvider.get();
    }

    public static boolean isScreenLarge() {
        return sIsScreenLarge;
    }

    public static void setScreenLarge(boolean isScreenLarge) {
        sIsScreenLarge = isScreenLarge;
    }

    public static boolean isScreenLandscape(Context context) {
        return ResourceUtil.isLandscape(context);
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static void setScreenDensity(float density) {
        sScreenDensity = density;
    }

    /**
     * Null until onCreate has run setLauncherApplication.
     */
    public static LauncherApplication getActiveInstance() {
        return sActiveInstance;
    }

    public static void setLauncherApplication(LauncherApplication application) {
        sActiveInstance = application;
    }

    /**
     * Get Settings.
     *
     * @return Settings Object.
     */
    public Settings getSettings() {
        return mSettings;
    }

    /**
     * Set mSettings Object
     *
     * @param settings {@link Settings} Object
     */
    public void setSettings(Settings settings) {
        mSettings = settings;
    }

    public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
        mAppWidgetManager = appWidgetManager;
    }

    /**
     * Get appwidgetmanager for the current application context.
     *
     * @return appWidgetManager AppWidgetManager object
     */
    public AppWidgetManager getAppWidgetManager() {
        return mAppWidgetManager;
    }

    public void setAppWidgetHost(LauncherAppWidgetHost appWidgetHost) {
        mAppWidgetHost = appWidgetHost;
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public static boolean isMotionDetectAvailable() {
        return sIsMotionDetectAvailable;
    }

    public static void setIsMotionDetectAvailable(boolean available) {
        sIsMotionDetectAvailable = available;
    }

    public void setIsShakeInHome(boolean value) {
        mIsShakeInHome = value;
    }

    /**
     * A missing value reads as 1 and turns the switch on; only exactly 1 counts as on.
     */
    public final void readShakeSwitchOfPrivacy() {
        mIsShakeInHome = android.provider.Settings.System.getInt(getContentResolver(),
                "motion_shake_start_privacy",
                1) == 1;
        Logger.info("LauncherApplication "
                + "readShakeSwitchOfPrivacy mShakeInHome=" + mIsShakeInHome);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        ToastUtil.showToast(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtil.showToast(context, resId, duration);
    }

    /**
     * The two Context-free overloads use sActiveInstance as the Context, so they need onCreate to
     * have run.
     */
    public static void showToast(CharSequence text, int duration) {
        showToast(sActiveInstance, text, duration);
    }

    public static void showToast(int resId, int duration) {
        showToast(sActiveInstance, resId, duration);
    }

    public static boolean isInPowerSaveLauncher() {
        return sIsPowerSaveLauncher;
    }

    public static void setIsInPowerSaveLauncher(boolean bRet) {
        sIsPowerSaveLauncher = bRet;
    }

    public static boolean isInStreetModeLauncher() {
        return sIsStreetModeLauncher;
    }

    public static void setIsInStreetModeLauncher(boolean bRet) {
        sIsStreetModeLauncher = bRet;
    }

    public static void setIsInPrivacyMomentLauncher(boolean bRet) {
        sIsPrivacyMomentLauncher = bRet;
    }

    public static boolean isInPrivacyMomentLauncher() {
        return sIsPrivacyMomentLauncher;
    }

    /**
     * In privacy moment, its home component is enabled and the other four home components are
     * disabled, its model is built, and its activity is started. Outside privacy moment, only the
     * privacy moment component is disabled.
     */
    public final void restartEnterPrivacyMoment() {
        if (PrivacyMomentUtilities.isInPrivacyMoment()) {
            ComponentName privacyMomentComp = LauncherConstants.PRIVACY_MOMENT_COMPONENT;
            HomeSwitcher.enableLauncherType(this, privacyMomentComp);
            HomeSwitcher.disableLauncherType(this,
                    LauncherConstants.UNIHOME_COMPONENT);
            HomeSwitcher.disableLauncherType(this,
                    LauncherConstants.NEWSIMPLEHOME_COMPONENT);
            HomeSwitcher.disableLauncherType(this,
                    LauncherConstants.SIMPLEHOME_COMPONENT);
            HomeSwitcher.disableLauncherType(this,
                    LauncherConstants.DRAWERHOME_COMPONENT);

            initPrivacyMomentModel();

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(privacyMomentComp);
            startActivity(intent);
        } else {
            HomeSwitcher.disableLauncherType(this,
                    LauncherConstants.PRIVACY_MOMENT_COMPONENT);
        }
    }

    /**
     * The component decides which cache is cleared. UniHome and drawer clear the simple launcher's
     * cache and items; the simple component clears the standard cache, items and download entries;
     * power-save and street flush their own caches; any other component clears nothing.
     */
    public void clearIconCache(ComponentName cn) {
        if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.UNIHOME_COMPONENT)
                || PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.DRAWERHOME_COMPONENT)) {
            if ((mSimpleIconCache != null) && (mSimpleModel != null)) {
                mSimpleIconCache.flush();
                mSimpleModel.clearItems();
            }
        } else if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.SIMPLEHOME_COMPONENT)) {
            mIconCache.flush();
            mModel.clearItems();
            DownloadCutManager.getInstance().clearItems();
        } else if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.POWER_SAVE_COMPONENT)) {
            mPowerSaveIconCache.flush();
        } else if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.STREET_MODE_COMPONENT)) {
            mStreetModeIconCache.flush();
        }
    }

    public static int getSimpleWorkspaceCellCountX() {
        return sSimpleWorkspaceCellCountX;
    }

    public static void setSimpleWorkspaceCellCountX(int simpleWorkspaceCellCountX) {
        sSimpleWorkspaceCellCountX = simpleWorkspaceCellCountX;
    }

    public static int getSimpleWorkspaceCellCountY() {
        return sSimpleWorkspaceCellCountY;
    }

    public static void setSimpleWorkspaceCellCountY(int simpleWorkspaceCellCountY) {
        sSimpleWorkspaceCellCountY = simpleWorkspaceCellCountY;
    }

    public static int getSimpleFolderCellCountX() {
        return sSimpleFolderCellCountX;
    }

    public static void setSimpleFolderCellCountX(int simpleFolderCellCountX) {
        sSimpleFolderCellCountX = simpleFolderCellCountX;
    }

    public static int getSimpleFolderCellCountY() {
        return sSimpleFolderCellCountY;
    }

    public static void setSimpleFolderCellCountY(int simpleFolderCellCountY) {
        sSimpleFolderCellCountY = simpleFolderCellCountY;
    }

    public static int getAddAppNumColumns() {
        return sAddAppNumColumns;
    }

    public static void setAddAppNumColumns(int addAppNumColumns) {
        sAddAppNumColumns = addAppNumColumns;
    }

    /**
     * Follows the same component mapping for loaders: UniHome or drawer stops the simple loader
     * when it exists, the simple component stops the standard loader, and any other component does
     * nothing.
     */
    public void stopLoadTask(ComponentName cn) {
        if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.UNIHOME_COMPONENT)
                || PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.DRAWERHOME_COMPONENT)) {
            if (mSimpleModel != null) {
                mSimpleModel.stopLoader();
            }
        } else if (PackageManagerHelper.isSameComponentName(cn,
                LauncherConstants.SIMPLEHOME_COMPONENT)) {
            mModel.stopLoader();
        }
    }

    /**
     * The navigation-bar property defaults to true. The accessibility state is consulted only when
     * the property is true and the manager exists; otherwise the result is false.
     */
    public boolean isTouchExplorationEnable() {
        boolean isTouchExplorationEnabled = false;
        if (SystemPropertiesEx.getBoolean("msc.config.navigationbar", true)
                && mAccessibilityManager != null) {
            isTouchExplorationEnabled = mAccessibilityManager.isTouchExplorationEnabled();
        }
        return isTouchExplorationEnabled;
    }

    public AccessibilityManager getAccessibilityManager() {
        return mAccessibilityManager;
    }

    /**
     * Returns false, with a warning, whenever the model or its launcher is missing.
     */
    public boolean isNormalLand() {
        if (mModel == null) {
            Logger.warn("get launcher orientation fail mModel is null");
            return false;
        }
        boolean retLand = false;
        Launcher launcher = mModel.getLauncher();
        if (launcher != null) {
            retLand = launcher.isLand();
        } else {
            Logger.warn("get launcher orientation fail launcher is null");
        }
        return retLand;
    }

    /**
     * Finishes only the standard and simple launcher activities currently bound to their models;
     * the power-save, street and privacy-moment activities are not touched.
     */
    public void finishAllLaunchers() {
        if (mModel != null) {
            Launcher mLauncher = mModel.getLauncher();
            if (mLauncher != null) {
                mLauncher.finish();
            }
        }
        if (mSimpleModel != null) {
            Activity launcher = mSimpleModel.getLauncher();
            if (launcher != null) {
                launcher.finish();
            }
        }
    }

    /**
     * The resource value stored by setDock is passed to the device resource manager, whose answer
     * is returned; this needs sActiveInstance to be set.
     */
    public static boolean isNaviBarOnRightWhenLand() {
        return DeviceResourceManager.getDeviceResource(
                getActiveInstance()).isNaviBarOnRightWhenLand(sIsNaviBarOnRightWhenLand);
    }

    public static void setIsNaviBarOnRightWhenLand(boolean isRight) {
        sIsNaviBarOnRightWhenLand = isRight;
    }

    public static int getDockDefaultIconNum() {
        return sDockDefaultIconNum;
    }

    public static void setDockDefaultIconNum(int num) {
        sDockDefaultIconNum = num;
    }

    public static int getDockMaxIconNum() {
        return sDockMaxIconNum;
    }

    public static void setDockMaxIconNum(int mDockMaxIconNum) {
        LauncherApplication.sDockMaxIconNum = mDockMaxIconNum;
    }

    public boolean isPrefEnabled() {
        return mIsPrefEnabled;
    }

    /**
     * Before onCreate has set the instance, every call builds a new policy with the same type
     * mapping as createLauncherPolicy. Afterwards the policy stored in ModelWriter during onCreate
     * is returned, with a fresh one built if none is stored.
     */
    public static ILauncherPolicy getLauncherPolicy() {
        if (getActiveInstance() == null) {
            if (Settings.getLauncherType() == 4) {
                return new DrawerLauncherPolicy();
            }
            if (Settings.getLauncherType() == 5) {
                return new NewSimpleLauncherPolicy();
            }
            return new UniHomeLauncherPolicy();
        }
        ILauncherPolicy policy = ModelWriter.getLauncherPolicy();
        return policy == null ? getActiveInstance().createLauncherPolicy() : policy;
    }

    public WidgetPreviewLoader getWidgetCache() {
        return mWidgetCache;
    }

    /**
     * The synchronized null check ensures the object is created at most once, even when several
     * threads call this; HwCustUtils builds it with an empty argument list.
     */
    public static synchronized void initializeCustObject() {
        if (sHwCustLauncherApplication == null) {
            sHwCustLauncherApplication = (HwCustLauncherApplication) HwCustUtils.createObj(
                    HwCustLauncherApplication.class, new Object[0]);
        }
    }

    /**
     * Overwrites the starting value of sCloneUserid with no validation.
     */
    public static void setCloneUid(int cloneUid) {
        sCloneUserid = cloneUid;
    }

    public static int getCloneUid() {
        return sCloneUserid;
    }

    /**
     * Get ShortcutManager
     *
     * @return DeepShortcutManager
     */
    public DeepShortcutManager getShortcutManager() {
        return mDeepShortcutManager;
    }

    /**
     * set sHasLauncherActivityCreated
     *
     * @param hasLauncherActivityCreated
     *            hasLauncherActivityCreated
     */
    public static void setHasLauncherActivityCreated(boolean hasLauncherActivityCreated) {
        LauncherApplication.sHasLauncherActivityCreated
            = hasLauncherActivityCreated;
    }

    /**
     * Check has Launcher activity Created
     *
     * @return <code>true</code> if launcher activity Created;
     *         <code>false</code> otherwise.
     */
    public static boolean hasLauncherActivityCreated() {
        return sHasLauncherActivityCreated;
    }

    /**
     * Only one split-screen callback is kept: adding another replaces it, and
     * removeSplitScreenCallback drops it. updateSplitScreenBadge and finishSplitActivity do
     * nothing while none is set.
     */
    public void addSplitScreenCallback(SplitScreenBadgeView splitScreenCallback) {
        mSplitScreenCallBack = splitScreenCallback;
    }

    public void removeSplitScreenCallback() {
        mSplitScreenCallBack = null;
    }

    /**
     * Forwards the shortcut to the registered badge view so it can update its badge.
     */
    public void updateSplitScreenBadge(ShortcutInfo info) {
         if (mSplitScreenCallBack != null) {
             mSplitScreenCallBack.updateBadge(info);
         }
    }

    public void finishSplitActivity() {
        if (mSplitScreenCallBack != null) {
            mSplitScreenCallBack.finishSplitActivity();
        }
    }

    /**
     * Check whether launcher is showing in Multi MinimizedStack.
     *
     * @return {code}true{/code} if launcher is showing in multi minimizeStack;
     * {code}false{/code} otherwise.
     */
    public boolean isInMultiMinimizedStack(){
        return mIsInMultiMinimizedStack;
    }

    public static void setLastIsNewIcon(boolean isNewIcon) {
        mLastIsNewIcon = isNewIcon;
    }

    public static boolean isLastBigCorner() {
        return mLastIsNewIcon;
    }

    public static void setIsIconChanged(boolean isChanged) {
        mIsIconChanged = isChanged;
    }

    public static boolean getIsIconChanged() {
        return mIsIconChanged;
    }

    /**
     * Receives docked-stack events after onCreate registers it with WindowManagerEx. Only the
     * exists and minimized callbacks act; the other three are empty.
     */
    public class DockDividerVisibilityListener extends IDockedStackListenerEx {
        /**
         * Updates the multi-window flag, raises the Settings change flags on a transition,
         * corrects the orientation and, when split screen ends, tidies the launcher UI.
         */
        public void onDockedStackExistsChanged(boolean exists) throws RemoteException {
            Logger.info("LauncherApplication onDockedStackExistsChanged exists: " + exists);
            mIsMultiWindowExist = exists;
            // For example, a previous value of false followed by a callback with true sets both
            // Settings flags, while a repeated true leaves them alone.
            if (mHasLastMultiWindowChange != exists) {
                Logger.info("LauncherApplication onDockedStackExistsChanged mLastMultiWindowChange isn't equal exists ");
                Settings.setMutilWindowHasChanged(true);
                Settings.setMultiWindowNeedOverDrawed(true);
            }
            // Stored after the comparison, so the next callback is compared with this one.
            mHasLastMultiWindowChange = exists;
            // Runs on every callback, but it returns early while multi-window still exists.
            changeToPortraitAfterExistMultiWindow();
            // When split screen ends, the split activity is finished and the drag layer padding is
            // reset to zero.
            if (!exists) {
                finishSplitActivity();
                if (mModel != null && mModel.getLauncher() != null
                        && mModel.getLauncher().getDragLayer() != null) {
                    mModel.getLauncher().getDragLayer().setPadding(0, 0, 0, 0);
                }
            }
            setAddShortInfoBubbleTextSize(exists);
        }

        /**
         * to set AddShortInfo Text Size
         */
        public final void setAddShortInfoBubbleTextSize(boolean exists) {
            // Acts only after split screen has ended; when exists is true, it returns at once.
            if (exists) {
                return;
            }
            Logger.info("LauncherApplication setAddShortInfoBubbleTextSize");
            // The static list is copied first, so the loop runs over a fixed set of shortcuts; 8
            // is only the initial capacity.
            List<ShortcutInfo> tempAddshorts = new ArrayList<ShortcutInfo>(8);
            tempAddshorts.addAll(LauncherModel.sAddedShortcutInfo);
            int size = tempAddshorts.size();
            if (size == 0) {
                return;
            }
            if (mModel == null) {
                Logger.info("LauncherApplication setAddShortInfoBubbleTextSize mModel is null");
                return;
            }
            Launcher launcher = mModel.getLauncher();
            if (launcher == null) {
                Logger.info("LauncherApplication setAddShortInfoBubbleTextSize launcher is null");
                return;
            }
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                Logger.info("LauncherApplication setAddShortInfoBubbleTextSize workspace is null");
                return;
            }
            for (int index = 0; index < size; index++) {
                ShortcutInfo info = tempAddshorts.get(index);
                // Shortcuts whose screen is not loaded, or whose cell does not hold a
                // BubbleTextView, are skipped.
                CellLayout cellLayout = workspace.getScreenById(info.getScreenId());
                if (cellLayout == null) {
                    continue;
                }
                final View view = cellLayout.getChildAt(info.getCellX(), info.getCellY());
                if (view instanceof BubbleTextView) {
                    // Each resize is posted to the UI thread. The posted task first refreshes the
                    // multi-window flag and then applies the text size computed by
                    // CellNumCalculator.
                    launcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LauncherApplication.getActiveInstance()
                                    .refreshMultiWindowExist(getApplicationContext());
                            CellNumCalculator.getInstance(getApplicationContext())
                                    .setBubbleTextSize((BubbleTextView) view);
                        }
                    });
                }
            }
        }

        /**
         * Minimising the docked stack forces the multi-window flag to true. Restoring it only
         * clears mIsInMultiMinimizedStack and leaves the multi-window flag unchanged.
         */
        public void onDockedStackMinimizedChanged(boolean minimized,
                                                  long animDuration, boolean isHomeStackResizable) throws RemoteException {
            Logger.info("LauncherApplication onDockedStackMinimizedChanged minimized: " + minimized);
            if (minimized) {
                mIsMultiWindowExist = true;
            }
            mIsInMultiMinimizedStack = minimized;
        }

        /**
         * The three remaining listener callbacks do nothing.
         */
        public void onAdjustedForImeChanged(boolean adjusted, long animDuration)
                throws RemoteException {
        }

        public void onDividerVisibilityChanged(boolean visible)
                throws RemoteException {

        }

        public void onDockSideChanged(int newDockSide) throws RemoteException {
        }
    }

    /**
     * A null configuration is ignored.
     */
    public void setRequestedConfig(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        Logger.info("LauncherApplication ", "setRequestedConfig newConfig=" + newConfig);
        // The first call copies the current resources configuration, so that later diffs have a
        // base to compare against.
        if (mRequestedConfig == null) {
            mRequestedConfig = new Configuration(getResources().getConfiguration());
        }
        // The new values are copied into the same object only when diff reports a change. For
        // example, a second call with an identical configuration leaves mRequestedConfig
        // untouched.
        if (mRequestedConfig.diff(newConfig) != 0) {
            mRequestedConfig.setTo(newConfig);
        }
    }
}
