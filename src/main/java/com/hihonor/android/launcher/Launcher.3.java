package com.hihonor.android.launcher;
import android.app.Application;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.animutils.PageSlideAnimation;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardInteractionHandler;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.AppSwitchUtil;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.hotseat.HotseatManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginEnv;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.InternalStateHandler;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.systemcontext.UserSwitchManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManagerFactory;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.android.launcher.yoyo.impl.RecommendPluginImpl;
import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.android.widget.RemoteViewsEx;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Default launcher application.
 */
@SuppressWarnings("NewApi")
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks,
        View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View,
        HatPanelAbility {

    /**
     * The initial capacity covers the six followers added in initFollowers.
     */
    public List<ActivityFollower> mFollowers = new ArrayList<>(8);

    public LauncherApplication mApp;

    public IconCache mIconCache;

    public LauncherModel mModel;

    public volatile Workspace mWorkspace;

    public ProgressDialog mLoaderDialog;

    public Configuration mCurrentConfig;

    public Configuration mPreConfig;

    /**
     * Starts as paused and is cleared during onCreate.
     */
    public boolean mIsPaused = true;

    public final BroadcastReceiver mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();

    public AppsBatchUninstaller mAppsBatchUninstaller;

    public MutilSelectedIcons mMutilSelectedIcons;

    public DragController mDragController;

    public HnStateManager mStateManager;

    public AppWidgetManager mAppWidgetManager;

    public WidgetManagerHelper mAppWidgetManagerHelper;

    public LauncherAppWidgetHost mAppWidgetHost;

    public int mWindowWidth;

    public int mWindowHeigth;

    public boolean mMinNavigationBar = false;

    public LayoutInflater mInflater;

    public PopupDataProvider mPopupDataProvider;

    public HwCustLauncher mHwCustLauncher;

    public CommenResource mCommenRes;

    public int mLastOrientation;

    public boolean mRestoring;

    public Bundle mSavedState;

    public SpannableStringBuilder mDefaultKeySsb = null;

    public WallPaperChangedReceiver mLauncherIntentReceiver = null;

    public SharedPreferences mCardStackWidgetSharedPrefs;

    public boolean mIsNewIcon = false;

    public GameObserver mGameObserver;

    public Configuration mRequestedConfig;
    public SharedPreferences mSharedPrefs;
    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener;
    public LauncherWallpaperManager mLauncherWallpaperManager;
    public DisplayRotationListener mDisplayRotationListener;
    public Runnable mOrientationChangedRunnable;
    public RotationHelper mRotationHelper;
    public UnlockAnimationManager mUnlockAnimationManager;
    public LauncherAppTransitionManager mAppTransitionManager;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public Application application;
    /**
     * Filled in from the window inset listener, so these are 0 until insets with a cutout have
     * been dispatched.
     */
    public int mSafeInsetLeft;
    public int mSafeInsetRight;
    public int previousNightMode;
    public ClingController mClingController;
    public boolean mStoped;

    public MotionManager mMotionManager;

    public PreStartAnimController mPreStartAnimController;

    public final void updateAnimPara() {
        AnimationUtil.initAnimLevelMap();
        OverviewAnimUtils.updateOverviewAnimParameters();
        UnlockAnimationManagerFactory.updateUnlockAnimParas();
        RecentsAnimSceneManager.getInstance().updateRecentParams();
        CardFolderUtils.updateCardFolderAnimPara();
        // getInstance is called only for its side effect, and only when global search is
        // installed.
        if (DropDownUtils.checkGlobalSearchInstall()) {
            GlobalSearchAnimSceneManager.getInstance();
        }
        PageSlideAnimation.updateScreenSlideParas();
        HnLauncherSwipeHandlerV2.updateAnimPara();
        SwipeUpReturnHomeSurfaceAnimationManager.getInstance().
                updateSwipeUpReturnHomeAnimationConfig();
        // On the first onCreate this runs before mAppTransitionManager is constructed. instanceof
        // is false for null, so the transition manager is skipped until it exists.
        if (mAppTransitionManager instanceof LauncherAppTransitionManagerImpl) {
            ((LauncherAppTransitionManagerImpl) mAppTransitionManager).updateAnimPara();
        }
        AppLaunchAnimation.updateAppLaunchAnimPara();
        IconBackAnimation.updateIconBackAnimPara();
        GestureAnimationController.updateAnimPara();
        LowPerfAnimationHelper.updateBreakSinkAnimParams();
    }

    public UnlockAnimationManager getUnlockAnimationManager() {
        return mUnlockAnimationManager;
    }

    /**
     * Without a notch the window's cutout mode is left untouched.
     */
    public final void handleNotchScreenIfNeeded() {
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(this);
        if (hnNotchUtils.hasNotchInScreen()) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Pad-like displays in landscape with the notch switch open keep content out of the
            // cutout. Every other notched case draws into the short-edge cutout.
            if (FoldDeviceManager.isDisplayLikePad() &&
                    hnNotchUtils.isDisplayNotchSwitchOpen() &&
                    DefaultDisplay.INSTANCE.get(this).isLandscape()) {
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The attributes are modified in place, so they must be set back for the change to
            // take effect.
            getWindow().setAttributes(attributes);
        }
    }

    public final void initFollowers() {
        // Cleared first so repeated calls don't add duplicate followers. The list holds at most
        // six entries.
        mFollowers.clear();
        mFollowers.add(UserSwitchManager.getInstance());

        // The unlock manager is optional. When the factory returns empty, mUnlockAnimationManager
        // keeps its previous value, which is null on a fresh instance, and it is not added as a
        // follower.
        Optional<UnlockAnimationManager> anim =
                UnlockAnimationManagerFactory.createAnimationManager(this);
        if (anim.isPresent()) {
            mUnlockAnimationManager = anim.get();
            mFollowers.add(mUnlockAnimationManager);
        }

        mFollowers.add(FolderManager.getInstance());
        mFollowers.add(HotseatManager.getInstance());
        mFollowers.add(SingleHandManager.INSTANCE.get(this));
        mFollowers.add(ManualStackManager.getInstance());
    }

    public final void initOrientation() {
        // With orientation disabled the activity is locked to portrait. If the current
        // configuration is not already portrait, it is forced over immediately rather than waiting
        // for a rotation.
        if (!Settings.getOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                Utilities.updateOrientToPortrait(this);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mDisplayRotationListener = new DisplayRotationListener(this, mOrientationChangedRunnable);
        mDisplayRotationListener.enable();
        // Push the current rotation to the listener once at start-up
        Display defaultDisplay = getSystemService(WindowManager.class).getDefaultDisplay();
        DisplayInfoEx displayInfo = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(defaultDisplay, displayInfo);
        int rotation = displayInfo.getRotation();
        mDisplayRotationListener.onRotationChanged(rotation);
    }

    public final void startLoadingDialog() {
        if (Settings.isLoadingDialogEnabled()) {
            mLoaderDialog = new ProgressDialog(this);
            // The title and the message use the same string resource.
            mLoaderDialog.setTitle(2131821257);
            mLoaderDialog.setMessage(getText(2131821257));
            mLoaderDialog.setIndeterminate(true);
            mLoaderDialog.setCancelable(false);
            // The second message follows the first after 6000 ms. Both go through mHandler, and
            // nothing is sent when the dialog is disabled.
            mHandler.sendEmptyMessage(4096);
            mHandler.sendEmptyMessageDelayed(4097, 6000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Utilities.showNav(this);

        //get display dimension property
        HnNotchUtils.getInstance(this).initConfig(this);

        handleNotchScreenIfNeeded();
        handleCustomDisplay();

        final LauncherAppState app = LauncherAppState.getInstance(this);
        final Configuration configuration = getResources().getConfiguration();
        // Keeps only the night-mode bits of uiMode, so later comparisons ignore the other UI mode
        // flags.
        previousNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;


        mRotationHelper = new RotationHelper(this);
        mSharedPrefs = Utilities.getPrefs(this);
        mCardStackWidgetSharedPrefs = Utilities.getWidgetPrefs(this);

        InvariantDeviceProfile grid = app.getInvariantDeviceProfile();
        initDeviceProfile(grid);

        Utilities.startEAS(4099);

        LauncherModel.setLoadWidgetOnResume(false);

        // Only one Launcher activity may exist per process. If an earlier one already set the
        // flag, the whole process is killed instead of running two instances. This check must stay
        // ahead of the setHasLauncherActivityCreated(true) call below, or it would always fire.
        if (LauncherApplication.hasLauncherActivityCreated()) {
            Logger.warn("Launcher two Launcher activity instance," +
                    "need reboot process");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        LauncherApplication.setHasLauncherActivityCreated(true);

        LauncherAnimUtils.resetAnimationStatus();

        Settings.resetLauncherType();
        mHwCustLauncher = (HwCustLauncher)
                HwCustManager.getInstance().getHwCustObj(HwCustLauncher.class,
                        new Object[]{this.getApplicationContext()});
        setLauncher(this);

        initOrientation();

        // Separate copies, so later updates to one configuration do not alter the other or the
        // live resources.
        mCurrentConfig = new Configuration(getResources().getConfiguration());
        Logger.info("Launcher ", "onCreate mCurrentConfig:" + mCurrentConfig);
        mPreConfig = new Configuration(getResources().getConfiguration());
        // On vertical inward foldables the requested configuration stored in the application is
        // reused when present. Otherwise it starts as a copy of the current one.
        if (FoldableState.isVerticalInwardDevice() && mApp.getRequestedConfig() != null) {
            mRequestedConfig = mApp.getRequestedConfig();
        } else {
            mRequestedConfig = new Configuration(getResources().getConfiguration());
        }
        startLoadingDialog();
        setHwControls();

        mCommenRes = new CommenResource(this);
        mMutilSelectedIcons = new MutilSelectedIcons(this);

        mLastOrientation = getResources().getConfiguration().orientation;

        mAppsBatchUninstaller = new AppsBatchUninstaller(this);

        // A null application also fails this check and leads to rebootHome.
        if (!(application instanceof LauncherApplication)) {
            Logger.err("Launcher getApplication() is not LauncherApplication, we need restart!");
            rebootHome();
        }

        DownloadCutManager.getInstance().setLauncherExtra(this);

        mModel.addPackageUpdatedListener(mMutilSelectedIcons);

        mIconCache = mApp.getIconCache();

        mClingController = new ClingController(this);
        mDragController = new DragController(this);
        mDragController.updateScreenSize();

        mInflater = getLayoutInflater();

        mStateManager = new HnStateManager(this);
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetManagerHelper = new WidgetManagerHelper(this);
        mApp.setAppWidgetManager(mAppWidgetManager);
        mAppWidgetHost = new LauncherAppWidgetHost(this, getAppWidgetHostId());
        mApp.setAppWidgetHost(mAppWidgetHost);
        AppWidgetHostEx.setInteractionHandlerEx(mAppWidgetHost,
                CardInteractionHandler.getInstance(), this);
        RemoteViewsEx.registerWidgetStartOptionsCallback(
                new CardInteractionHandler.WidgetCardLaunchCallback());
        // Whether widget listening starts depends on the current user being unlocked at creation
        // time.
        startWidgetListening(TranslateLauncherDatabases.isCurrentUserUnlock(this));
        mIsPaused = false;
        mStoped = false;
        // The static shortcut list is reset on each creation, so entries don't carry over from an
        // earlier instance.
        LauncherModel.sAddedShortcutInfo.clear();
        Point point = getScreenSize(this);
        mWindowWidth = point.x;
        mWindowHeigth = point.y;
        FolderIcon.FolderRingAnimator.clearStaticRes();
        checkForLocaleChange();
        Window window = getWindow();
        // requestFeature must be called before setContentView further down. Android rejects it
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (!Settings.isImmersionType()) {
            Utilities.setStatusbarTranslucent(window, true);
        }
        updateNaviBarTranslucentFlag();
        setNavgBarColorAndHwFlag(window);
        // The window size is read again in multi-window mode, after the status and navigation bar
        // flags above have been applied.
        if (getIsInMultiWindowMode()) {
            Point multiWindowPoint = getScreenSize(this);
            mWindowWidth = multiWindowPoint.x;
            mWindowHeigth = multiWindowPoint.y;
        }
        CellNumCalculator.getInstance(this).updateData(this);
        Settings.setMultiWindowNeedOverDrawed(false);
        LowPerfAnimationHelper.updateLightWeightParams();

        mLauncherWallpaperManager = new LauncherWallpaperManager(this);
        Utilities.reSetCustomizeNumSize(this);
        GlobalSearchUtils.updateIsEnableIconSearch(getApplicationContext());

        setupViews();
        setContentView(getRootView());
        clearDatas();
        if (this instanceof HnLauncher) {
            ((HnLauncher) this).handleFirstCreateWhenLand(false);
        }
        mPopupDataProvider = new PopupDataProvider(this);
        if (mWorkspace != null && mWorkspace.getHwCustSimpleWorkspace() != null) {
            mWorkspace.getHwCustSimpleWorkspace().releaseNsdFunction(mWorkspace);
        }
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            // A missing setting reads as 0, which means the navigation bar is not minimised.
            mMinNavigationBar = android.provider.Settings.Global.getInt(getContentResolver(),
                    "navigationbar_is_min", 0) != 0;
            Logger.info("Launcher get mMinNavigationBar from settings database, "
                    + "mMinNavigationBar =" + mMinNavigationBar);
            initNavBarHideObserver();
        }
        CardReporter.getInstance().initHaRepoterbserver();
        registerContentObservers();
        Settings.readThemeXml();
        // Outside the oversea build this always runs. Inside it, this runs only once the current
        // user is unlocked.
        if (!VersionUtil.isOversea() || TranslateLauncherDatabases.isCurrentUserUnlock(this)) {
            IntelligentManager.onCreate();
        }
        PluginEnv.setContext(LauncherApplication.getActiveInstance());
        // Lifecycles are cleared before being re-fetched, so plugins from an earlier instance
        // don't receive this onCreate. Each present lifecycle gets its own RecommendPluginImpl.
        PluginManager.clearLifeCycles();
        PluginManager.getLifeCycles().ifPresent(lifeCycles -> {
            for (Optional lifeCycle : lifeCycles) {
                lifeCycle.ifPresent((Consumer<IPlugin.ILifeCycle>) c -> c.onCreate(new RecommendPluginImpl()));
            }
        });

        FeatureManager.getInstance().getLifeCycleWrap().onCreate();
        CardstyleHolders.getLifecycleObserver().onCreate();

        InternalStateHandler.handleCreate(this, getIntent());

        mSavedState = savedInstanceState;
        restoreState(mSavedState);


        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.onPackagesUpdated();
        }

        if (mHwCustLauncher != null) {
            mHwCustLauncher.handleHidingOfCustApps();
        }

        // The loader is started only when no saved state is being restored. mRestoring is read
        // only after restoreState has run above, so keep that order.
        if (!mRestoring) {
            if (mModel.isCurrentCallbacks(this)) {
                mModel.stopLoader();
            }
            boolean mutilWindowHasChanged = Settings.getMutilWindowHasChanged();
            Logger.info("Launcher  mutilWindowHasChanged=" + mutilWindowHasChanged);
            // The icon cache is kept when the multi-window flag was set, and flushed otherwise.
            // The flag is then cleared, so the next non-restoring create flushes again.
            if (!mutilWindowHasChanged) {
                mIconCache.flush();
            }
            Settings.setMutilWindowHasChanged(false);
            mModel.startLoader();
        }

        mDefaultKeySsb = new SpannableStringBuilder();
        // Puts the cursor at 0 in the empty builder used for default key input.
        Selection.setSelection(mDefaultKeySsb, 0);

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Exported, but only senders holding INJECT_EVENTS can deliver ACTION_CLOSE_SYSTEM_DIALOGS
        // to this receiver.
        registerReceiver(mCloseSystemDialogsReceiver, filter, "android.permission.INJECT_EVENTS",
                null, Context.RECEIVER_EXPORTED);

        mIsNewIcon = ResourcesEx.getThemeDrawableByName(mApp.getResources(),
                "type2") != null;
        //register LauncherWallPaperChangedIntent
        mLauncherIntentReceiver = WallPaperChangedReceiver.createRegisteredReceiver(this);

        // Compares against the value saved by the previous creation. It must run before
        // setLastIsNewIcon overwrites that value, or the result is always "unchanged".
        if (mIsNewIcon != LauncherApplication.isLastBigCorner()) {
            LauncherApplication.setIsIconChanged(true);
        } else {
            LauncherApplication.setIsIconChanged(false);
        }

        LauncherApplication.setLastIsNewIcon(mIsNewIcon);

        if (isMotionDetectAvailable()) {
            mMotionManager = new MotionManager(this);
        }

        mModel.addLauncherIdle();
        DownloadCutManager.getInstance().addLauncherIdle();
        sendBroadCastForGetMemory();
        registerTrustSpaceReceiver();
        registerUserPresentBroadCastReceiver();
        SatelliteModeManager.getInstance().registerChange();

        AppSwitchUtil.setExitInfoWithNull(this);
        ExitAppAnimationMananger.getInstance().clear();
        updateAnimPara();
        IconBackAnimation.setWindowManager(getWindowManager());
        mAppTransitionManager = new LauncherAppTransitionManagerImpl(this);
        DropDownUtils.updateDropDownSettings(getApplicationContext());

        // Builds the list before any follower gets onCreate. Reordering would leave followers out
        // of the broadcast.
        initFollowers();
        mFollowers.stream().forEach(follower -> follower.onCreate(this));
        mRotationHelper.initialize();
        RotationLockUtil.initLauncherOrientation();
        initWorkProfile();

        Optional<SharedPreferences> sharedprefs = BadgeIconSwitchPreference.getSharedPreferences(this);
        // The badge listener is registered only when those preferences exist. setBadgeIconState
        // still runs either way.
        if (sharedprefs.isPresent()) {
            sharedprefs.get().registerOnSharedPreferenceChangeListener(mSharedPreferenceListener);
        }
        setBadgeIconState();
        CardBlurBackgroundUpdateHelper.instance().recycleBitmap();
        CardBlurBackgroundUpdateHelper.instance().initSnapShotLiveWallpaper();
        CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
        mGameObserver = new GameObserver();
        ActivityManagerEx.registerGameObserver(mGameObserver);
        OutsideLauncherManager.getInstance().onCreate();
        mPreStartAnimController = PreStartAnimController.newInstanceIfFeatureEnabled();
    }
    public final void handleCustomDisplay() {
        DeviceProfileCompat.getInstance().setDisplaySideModeAlways(getWindow().getAttributes());
        // Replaces the decor view's inset handling and returns the insets unchanged. Side width is
        // updated on every inset dispatch.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int sideWidth = DeviceProfileCompat.getInstance().getSideWidth(insets);
                Logger.info(() -> "Launcher sideWidth:" + sideWidth);
                LayoutConfigFactory.getMaterial().setDisplaySideWidth(sideWidth);
                DisplayCutout displayCutout = insets.getDisplayCutout();
                // Without a cutout the safe insets keep their last values, which are 0 until a
                // cutout is first reported.
                if (displayCutout != null) {
                    mSafeInsetLeft = displayCutout.getSafeInsetLeft();
                    mSafeInsetRight = displayCutout.getSafeInsetRight();
                }
                return insets;
            }
        });
    }
}
