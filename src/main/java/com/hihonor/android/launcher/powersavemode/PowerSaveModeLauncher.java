/*
 * Runs the home screen shown while a limited power mode is on: a fixed grid of chosen apps with a
 * clock, the battery percentage and a remaining-use text, plus a separate outer-screen layout on
 * foldable devices whose deco screen is active. The data model calls back into the activity
 * (reforceLoadAppList, refreshAddUi, updateDynamicIcon, finishBindingItems), and battery events
 * arrive through setCurrentBatteryPercent and stateChanged; most of these post message codes to
 * LoaderHandler, which refreshes the adapters on the main thread. The shared state is mAppList and
 * mOutsideAppList, which the adapters render, mState, which switches taps between launching and
 * deleting, and mDelAppList, which collects removals until the model deletes them. Apps are added
 * through a dialog backed by a live search view and removed through a long-press popup or edit
 * mode. onCreate must finish early when the mode is off, and must load core data before it builds
 * views or registers observers.
 */
package com.hihonor.android.launcher.powersavemode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.RightTopMarkUpdaterManager;
import com.hihonor.android.launcher.SatelliteModeManager;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.unihome.UniHomeLauncher;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.system.FeatureUtil;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.permission.HwSystemManager;
import com.hihonor.android.util.HwLogEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwGridView;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.foldscreen.IExtScreenNotSupportListener;
import com.hihonor.foldscreen.IExtScreenNotSupportService;
import com.hihonor.uikit.hwsearchview.widget.HwSearchView.HwSearchAutoComplete;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manage launcher's UI
 */
public class PowerSaveModeLauncher extends Activity implements View.OnClickListener,
    BatteryChangeModel.OnBatteryChangeListener, PowerSaveLauncherModel.Callbacks,
        PowerSaveLauncherModel.AddUiCallback, SearchView.OnQueryTextListener,
        SatelliteModeManager.ObserverCallback {
    private static final String TAG = "PowerSaveModeLauncher ";

    /**
     * Intent extra key for a grid slot index, passed between the grid, the add screens and the
     * model; DEFAULT_CLICK_POSITION (-1) marks a missing or unusable slot and makes callers bail
     * out.
     */
    public static final String CLICK_POSITION = "click_position";
    public static final int DEFAULT_CLICK_POSITION = -1;
    public static final double MARGIN_SCALE = 0.04;
    /**
     * Request code for the add-app activity; onActivityResult branches only on the result code, so
     * this value is not compared there.
     */
    public static final int REQUEST_ADD_APP = 1;
    /**
     * The two values mState can take: in STATE_SHOW_APP a tap launches an app or opens the add
     * dialog, and in STATE_EDIT_APP a tap marks the app for deletion.
     */
    public static final int STATE_EDIT_APP = 1;
    public static final int STATE_SHOW_APP = 0;

    /**
     * System property holding three underscore-separated integers; parsePowerOffControl turns the
     * default "2_0_30" into {2, 0, 30000}, where index 0 is the battery percent threshold used by
     * the exit dialog and by the automatic exit.
     */
    private static final String LOW_BATTERY_POWER_OFF_CONTROL = "sys.low_battery.super_power_control";
    private static final String DEFAULT_POWER_OFF_CONTROL = "2_0_30";
    /**
     * Read once when the class loads, so a change to the property later in the same process is not
     * seen by this activity.
     */
    private static final String POWER_OFF_CONTROL_STRING = SystemPropertiesEx.get(LOW_BATTERY_POWER_OFF_CONTROL,
            DEFAULT_POWER_OFF_CONTROL);

    /**
     * Message codes handled by LoaderHandler; senders check hasMessages first, so several requests
     * of one kind made before the handler runs collapse into a single refresh.
     */
    private static final int REFRESH_SATELLITE_MODE_MARK = 20;
    private static final int REFRESH_UNREAD_MARK = 0;
    private static final int UPDATE_UI = 1;
    private static final int UPDATE_USE_TIME = 2;
    private static final int UPDATE_DYNAMIC_ICON = 3;
    /**
     * Delay in milliseconds before onCreate's queued CALENDAR_ICON_REGISTER message runs
     * PowerSaveUtilities.updateCalenderDynamic.
     */
    private static final int CALENDAR_ICON_REGISTER_DELAY_TIME = 5000;
    private static final int CALENDAR_ICON_REGISTER = 4;
    private static final int ULTRA_POWER = 5;
    /**
     * Defaults to true when the property is absent; it decides whether the bars are made
     * translucent, whether the navigation-bar setting is observed, and whether a bottom margin may
     * be reserved.
     */
    private static final boolean IS_HW_NAVIGATION_BAR = SystemPropertiesEx.getBoolean(
            "msc.config.navigationbar", true);

    private static final float TOPVIEW_WIDTH_FIX_FACTOR = 0.75f;
    /**
     * Column count behind getRow and getColumn: slot 7 maps to row 7 / 3 = 2 and column 7 % 3 = 1.
     */
    private static final int DEFAULT_COLUMN = 3;
    /**
     * Private app file holding the last seen locale string followed by two ints (mcc, mnc),
     * written by writeConfiguration and read back in the same order by readConfiguration.
     */
    private static final String PREFERENCES = "launcher.preferences";
    /**
     * Static so it outlives activity recreation within one process: the preferences file is read
     * only while this is null, and later checks compare against the in-memory copy.
     */
    private static LocaleConfiguration sLocaleConfiguration = null;
    /**
     * Filled in initCoreData; index 0 is the low-battery threshold in percent, compared with
     * mCurBatteryLevel and mFirstBatteryLevel.
     */
    private static int[] sPowerOffControlArray;
    /**
     * Set by mConnection when the outer-screen tip service connects and cleared on disconnect;
     * showExpandScreenTips does nothing while it is null.
     */
    private static IExtScreenNotSupportService mAppNotSupportService;

    private LauncherApplication mApp;
    private ClockView mClockView;
    private HwTextView mClockTextView;
    private HwGridView mAppGridView;
    private HwGridView mSearchResultGridView;
    private PowerSaveAdapter mPowerSaveAdapter;
    private OutsidePowerSaveAdapter mOutsidePowerSaveAdapter;
    private PowerSaveModeAddAdapter mPowerSaveModeAddAdapter;
    private AppsAdapter mSearchResultAppsAdapter;
    /**
     * Copy-on-write because updateDeskTopAppList calls set() while iterating it; the iterator
     * works on a snapshot, so the loop does not throw ConcurrentModificationException.
     */
    private List<PowerSaveItemInfo> mAppList = new CopyOnWriteArrayList<>();
    /**
     * Apps shown on the outer-screen layout; refilled by the two-list reforceLoadAppList and
     * rendered by mOutsidePowerSaveAdapter.
     */
    private List<PowerSaveItemInfo> mOutsideAppList = new CopyOnWriteArrayList<>();
    private Context mContext;

    private int mState = STATE_SHOW_APP;
    private HwImageView mLeaveEditStateImageView;
    private HwTextView mEditStateTitle;
    private HwImageView mSaveEditStateImageView;
    private LinearLayout mExitLayout;
    private HwTextView mBatteryTextView;
    private HwImageView mEditImageView;
    /**
     * Apps removed in edit mode or through the popup; cleared when edit mode starts and after each
     * popup removal, and handed to the model's delApps to persist.
     */
    private List<PowerSaveItemInfo> mDelAppList = new ArrayList<>(8);
    private HwPopupWindow mPopupWindow;
    private LayoutInflater mLayoutInflater;
    private PowerSaveLauncherModel mPowerSaveLauncherModel;
    private NavigationBarChangedObserver mNavigationBarChangedObserver;
    private PowerSaveIconCache mPowerSaveIconCache;
    private RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;
    private BatteryChangeModel mBatteryChangeModel;
    /**
     * Battery level from the first reading this activity received, kept at -1 until then;
     * exitLowBatterySuperMode uses it to exit automatically only when the mode was entered at a
     * low level.
     */
    private int mFirstBatteryLevel = -1;
    private int mCurBatteryLevel = -1;
    private Handler mLoader;
    private RelativeLayout mRootView;
    private RelativeLayout mTopView;
    private HwImageView mPowerSaveBg;
    /**
     * Navigation bar height in pixels from system dimens, used as the root view's bottom margin
     * when the bar is neither minimized nor absent.
     */
    private int mNavigationBarSize;
    private int mWindowHeight;
    private int mStatusBarHeight = 0;
    /**
     * Width of one search-result cell: the device cell dimension scaled by the dpi adapter, so
     * refreshScreen can size the result grid to a whole number of columns.
     */
    private int mCellWidth;
    /**
     * Alpha given to the top view while the remove popup is open; the adapters receive it as well.
     */
    private float mShowPopupAlpha = 0.7f;

    private HwSearchView mSearchView;
    // Search view shown while the add app dialog is open
    private HwSearchView mNoBackSearchView;
    private LinearLayout mEmptyResultText;
    private List<PowerSaveItemInfo> mSearchResultApps = new ArrayList<>(8);

    /**
     * Whether the status bar currently takes space at the top, tracked from window insets; it
     * decides the root top margin and the popup's vertical offset.
     */
    private boolean mIsStatusVisible = false;
    private AlertDialog mAddAppDialog;
    private Dialog mExitDialog;
    private Dialog mLeaveEditDialog;
    /**
     * Screen position and size of the search field in the no-back search view, plus the add dialog
     * window origin; together they hit-test ACTION_OUTSIDE touches, whose coordinates are relative
     * to the dialog window.
     */
    private int mSearchX = 0;
    private int mSearchY = 0;
    private int mSearchWidth = 0;
    private int mSearchHeight = 0;
    private int mDialogX = 0;
    private int mDialogY = 0;
    private HwTextView mPowerSaveTitle;
    /**
     * Set when an outside touch lands on the search field so the dialog's dismiss listener keeps
     * search mode open instead of calling exitSearchStatus; the listener resets it.
     */
    private boolean mIsShowSearchView = false;

    /**
     * Formatted battery percentage and the remaining-use text; both start empty, so the battery
     * label reads only blank text before the first battery callback.
     */
    private String mCurrentPercentStr = "";
    private String mPowerDes = "";
    /**
     * Most recently built exit dialog; onConfigurationChanged dismisses it because it was built
     * for the previous layout.
     */
    private AlertDialog mDialog = null;
    /**
     * Makes popToast show its tip once per activity instance even when configuration changes
     * rebuild the outer layout repeatedly; onDestroy resets it.
     */
    private boolean hadInOutside = false;

    /**
     * Store screen layout flag to compare when screen display changes
     */
    private int screenLayoutFlag = 0;

    /**
     * Posted to the model's worker thread from finishBindingItems, so the badge database work runs
     * after items are bound and off the main thread.
     */
    private Runnable mUpdateMissInfoSignRunnable = new Runnable() {
        @Override
        public void run() {
            if (LauncherApplication.isInPowerSaveLauncher()
                    && mRightTopMarkUpdaterManager != null) {
                // With badge changes enabled, observers are registered by querying current badges;
                // otherwise every stored badge row is deleted, and in both cases the icons are
                // refreshed after loading.
                if (Settings.isChangeBadgeEnable()) {
                    RightTopMarkUpdaterManager.registerBadgeObserversByQuery(PowerSaveModeLauncher.this);
                } else {
                    ModelWriter.deleteAllBadgeItemFromDb(PowerSaveModeLauncher.this);
                }
                mRightTopMarkUpdaterManager.updateIconsAfterLoadFinished();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate, landscape on tablets and portrait
        // otherwise, and the same choice is repeated in onConfigurationChanged.
        if (PowerSaveUtilities.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // If the limited power mode is already off, the activity finishes before any fields, views
        // or observers are set up.
        if (!PowerSaveReceiver.isLimitPowerModeOn()) {
            finish();
            return;
        }
        Logger.info("PowerSaveModeLauncher onCreate");
        // Must come first: it creates mLoader, the application and model references, and
        // sPowerOffControlArray, which later steps and callbacks read.
        initCoreData();
        mLayoutInflater = getLayoutInflater();

        // set locale to sLocaleConfiguration, and clear localized cached icons if necessary
        checkForLocaleChange();
        // Window features are requested here, before the view setup below calls setContentView;
        // requestFeature after content has been added throws an AndroidRuntimeException.
        initWinConfig();

        // init windows decor mode, and init views
        FoldDeviceManager.updateDisplayMode(this);
        // Vertical inward-folding devices put the window into display deco mode before the views
        // are built.
        if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
            setSystemDecoWindow();
        }

        // On the deco (outer) screen the reduced outer layout is built and the one-time tip is
        // shown; otherwise the full inner layout with search and edit controls is built.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            initViewOutside();
            popToast();
        } else {
            initBasicViews();
            initOtherViews();
        }

        screenLayoutFlag = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        // Runs after the views exist, so a satellite mode that is already on can cut the battery
        // label down to the percentage.
        registerContentObservers();

        // Finishes the normal launcher activities and stops their loading before announcing that
        // the power mode home has started.
        clearLaunchers();
        PowerSaveReceiver.sendPowerModeStarted(this);

        // Queues calendar icon registration five seconds after creation, skipping it if a request
        // is already pending.
        if (null != mLoader && !mLoader.hasMessages(CALENDAR_ICON_REGISTER)) {
            mLoader.sendEmptyMessageDelayed(CALENDAR_ICON_REGISTER,
                    CALENDAR_ICON_REGISTER_DELAY_TIME);
        }
    }

    private void initCoreData() {
        DeviceProfileCompat.getInstance().setDisplaySideModeAlways(getWindow().getAttributes());
        mContext = this;
        mLoader = new LoaderHandler(this);
        mApp = (LauncherApplication) getApplication();
        mPowerSaveIconCache = mApp.getPowerSaveIconCache();
        // The icon cache is flushed on each creation so icons are rebuilt rather than reused from
        // an earlier session.
        mPowerSaveIconCache.flush();
        // Registers this activity as the model's callback target before reading the model back, so
        // loads started later report to this instance.
        mApp.setPowerSaveLauncherModel(this);
        mPowerSaveLauncherModel = mApp.getPowerSaveLauncherModel();

        sPowerOffControlArray = parsePowerOffControl(POWER_OFF_CONTROL_STRING);
    }

    private void initWinConfig() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Bars are made translucent only when the immersion type is off; the bar colors are
        // applied in both cases.
        if (!Settings.isImmersionType()) {
            Utilities.setStatusbarTranslucent(getWindow(), true);
            Utilities.setNavigationbarTranslucent(getWindow(),
                    IS_HW_NAVIGATION_BAR, true);
        }
        setNavgBarAndStatusBarColor(getWindow());
    }

    /**
     * init basic views
     */
    @SuppressLint("ResourceType")
    private void initBasicViews() {
        // Both adapters are created only when still null, so rebuilding views after a
        // configuration change reuses the same adapters and their lists.
        mRootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.activity_power_save_mode_main, null);
        setContentView(mRootView);

        // exit UPSMM layout
        mExitLayout = (LinearLayout) mRootView.findViewById(R.id.exit);
        // edit button to enter edit state
        mEditImageView = (HwImageView) findViewById(R.id.editApp);
        mAppGridView = (HwGridView) findViewById(R.id.appGridView);

        if (mPowerSaveAdapter == null) {
            mPowerSaveAdapter = new PowerSaveAdapter(this, mAppList, mApp, mShowPopupAlpha);
        }

        // On vertical inward-fold devices the outer adapter is also created here, so the two-list
        // reforceLoadAppList can update it while the inner layout is showing.
        if (PowerSaveLauncherModel.mVerticalInwardFoldDevice && mOutsidePowerSaveAdapter == null) {
            mOutsidePowerSaveAdapter = new OutsidePowerSaveAdapter(this, mOutsideAppList, mApp, mShowPopupAlpha);
        }

        ((AbsListView) mAppGridView).setAdapter(mPowerSaveAdapter);

        ((AdapterView)mAppGridView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // A long press opens the remove popup only in show state and only on a filled slot;
            // returning false otherwise leaves the event unconsumed.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PowerSaveItemInfo info =
                        (PowerSaveItemInfo)mPowerSaveAdapter.getItem(position);
                if (mState != STATE_SHOW_APP || info == null || view == null) {
                    return false;
                }

                showRemoveAppPopupWindow((PowerSaveBubbleTextView)view, info, position);

                return true;
            }
        });

        ((AdapterView)mAppGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PowerSaveItemInfo info =
                    (PowerSaveItemInfo)mPowerSaveAdapter.getItem(position);
                Logger.info(
                    "PowerSaveModeLauncher onItemClick: position is " + position + " ,current launcher state is editing " + (mState == STATE_EDIT_APP) + " "
                            + ((info == null) ? null : info.toString()));
                // Views that report clicks as disabled swallow the tap before any launch, add or
                // delete happens.
                if (view instanceof PowerSaveBubbleTextView) {
                    if (!((PowerSaveBubbleTextView)view).isClickEnabled()) {
                        return;
                    }
                }

                // In show state the tap launches the app or opens the add dialog; in edit state a
                // filled slot is queued in mDelAppList and removed from the grid at once, and the
                // model deletes it only on save.
                if (mState == STATE_SHOW_APP) {
                    handleStateShowApp(view, position, info);
                } else if (mState == STATE_EDIT_APP && info != null) {
                    mDelAppList.add(info);
                    mPowerSaveAdapter.removeAppAndNotify(info);
                    Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                            mContext.getResources().getString(R.string.power_save_mode_click_delete_tips_talk_back), info.getTitle()));

                }
            }
        });

        mExitLayout.setOnClickListener(this);
        mEditImageView.setOnClickListener(this);
    }

    /**
     * A filled slot launches its app unless the low-frequency app is still downloading or
     * satellite mode blocks its component; an empty slot (info null) opens the add dialog for that
     * position.
     */
    private void handleStateShowApp(View view, int position, PowerSaveItemInfo info) {
        if (info != null) {
            if (LowFrequencyAppManager.getInstance().isDownloading(this, info)) {
                LauncherApplication.showToast(R.string.power_low_frequency_app_downloading, Toast.LENGTH_SHORT);
                Logger.info("PowerSaveModeLauncher onItemClick: low frequency app is downloading, toast and return");
                return;
            }
            if (SatelliteModeManager.getInstance().isEnable()) {
                ComponentName component = info.componentName;
                if (component != null && !PowerSaveUtilities.isSupportAppInSatellite(component)) {
                    LauncherApplication.showToast(R.string.unsupported_operation, Toast.LENGTH_SHORT);
                    Logger.info("PowerSaveModeLauncher onItemClick: satellite mode is on, toast and return");
                    return;
                }
            }
            if (ActivityUtil.startActivitySafely(mContext, view, info.intent, info)) {
                Logger.info("PowerSaveModeLauncher onItemClick: start activity succeed when click the item");
            } else {
                Logger.err("PowerSaveModeLauncher onItemClick: start activity failed when click the item");
            }
        } else {
            // Prevents a second add dialog from stacking on one already showing.
            if (mAddAppDialog != null && mAddAppDialog.isShowing()) {
                return;
            }
            showAddAppDialog(position);
        }
    }

    /**
     * init views without main data
     */
    private void initOtherViews() {
        // cancel edit status button
        mLeaveEditStateImageView = (HwImageView) findViewById(R.id.leaveEditState);
        // save edit status button
        mSaveEditStateImageView = (HwImageView) findViewById(R.id.saveEditState);
        // title to show current edit status
        mEditStateTitle = (HwTextView) findViewById(R.id.editState);
        // clock to show current time
        mClockTextView = (HwTextView) findViewById(R.id.clockText);
        // Chooses a different OpenType stylistic set for the clock digits when the device language
        // is Arabic only.
        if (PowerSaveUtilities.isOnlyArLanguage()) {
            mClockTextView.setFontFeatureSettings("ss01");
        } else {
            mClockTextView.setFontFeatureSettings("ss04");
        }
        mLeaveEditStateImageView.setOnClickListener(this);
        mSaveEditStateImageView.setOnClickListener(this);
        // The edit-mode controls stay hidden until enterEditState shows them.
        mLeaveEditStateImageView.setVisibility(View.GONE);
        mSaveEditStateImageView.setVisibility(View.GONE);
        mEditStateTitle.setVisibility(View.GONE);

        // mRootView is rebound to the inner top container here, so layout-parameter changes made
        // later by updateLayoutWithNavigationBar apply to this view.
        mRootView = (RelativeLayout)findViewById(R.id.topContainer);
        mTopView = (RelativeLayout)findViewById(R.id.mainTopContainer);
        mPowerSaveBg = (HwImageView)findViewById(R.id.powerSaveBackGround);

        // The search view without a back button stays hidden and unfocusable until the add
        // dialog's first layout shows it.
        mNoBackSearchView = (HwSearchView)findViewById(R.id.search_view_no_back);
        mNoBackSearchView.setVisibility(View.GONE);
        mNoBackSearchView.setFocusable(false);

        mSearchView = (HwSearchView)findViewById(R.id.search_view);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setOnQueryTextListener(this);
        HwImageView backButton = (HwImageView) mSearchView.findViewById(
                R.id.hwsearchview_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG, "searchView back button click");
                exitSearchStatus();
            }
        });

        mSearchResultGridView = (HwGridView)findViewById(R.id.searchGridView);
        mSearchResultGridView.setVisibility(View.GONE);
        mEmptyResultText = (LinearLayout)findViewById(R.id.searchEmptyResultText);

        // When onPause recorded that search was showing, the search view is restored and the grid,
        // header and background are hidden.
        if (PowerSaveUtilities.isSearchViewShowStatus()) {
            Logger.info(TAG, "isSearchViewShowStatus true");
            mSearchView.setVisibility(View.VISIBLE);
            mSearchView.setFocusable(true);

            mTopView.setVisibility(View.GONE);
            mAppGridView.setVisibility(View.GONE);
            mPowerSaveBg.setVisibility(View.GONE);
        }

        // Example: a 200 px cell dimension with a dpi scale of 1.0 gives mCellWidth 200, and with
        // four add-screen columns refreshScreen makes the result grid 800 px wide.
        mCellWidth = (int) (mContext.getResources().getDimensionPixelSize(
                DeviceResourceManager.getDeviceResource(mContext).getCellWidthResIdForPowerSaveModeAddView())
                * MoreDpiAdapter.getInstance().getSrctoRealDpiScale());
        ((FrameLayout)mRootView.getParent()).setBackgroundResource(com.hihonor.android.launcher.pdk.R.color.pdk_common_light_theme_background_color);
        mNavigationBarSize = LauncherHelper.getSystemDimens(this, "dimen", "navigation_bar_height");
        updateLayoutWithNavigationBar();
        Point screenSize = CellNumCalculator.getScreenSize(this);
        mWindowHeight = screenSize.y;
        ViewGroup.MarginLayoutParams lp =
                (RelativeLayout.LayoutParams) mAppGridView.getLayoutParams();
        // An unfolded foldable in full display mode, other than a vertical inward-fold device,
        // gets equal start and end margins around the grid.
        if (HwFoldScreenManagerEx.isFoldable() && HwFoldScreenManagerEx.getDisplayMode() ==
                HwFoldScreenManagerEx.DISPLAY_MODE_FULL
                && !FoldableState.isVerticalInwardDevice()) {
            Resources resources = getResources();
            int padding = (int) (resources.getDimensionPixelSize(R.dimen.power_gridview_margin) + 0.5f);
            lp.setMarginStart(padding);
            lp.setMarginEnd(padding);
        }

        if (mBatteryChangeModel == null) {
            mBatteryChangeModel = new BatteryChangeModel(this, this);
        }
        mBatteryTextView = (HwTextView) findViewById(R.id.batteryText);
        mBatteryTextView.setText(mCurrentPercentStr + "  " + mPowerDes);
        mClockView = (ClockView) findViewById(R.id.clockView);

        //load app list
        mPowerSaveLauncherModel.forceReload();
        // register battery receiver
        mBatteryChangeModel.registerBatteryReceiver();
        mPowerSaveLauncherModel.setAddUiCallback(this);

    }

    /**
     * Finishes every other launcher activity, stops the loading for two launcher components,
     * clears one component's icon cache, and resets the animation state.
     */
    private void clearLaunchers() {
        Logger.info("PowerSaveModeLauncher clearLaunchers");
        ((LauncherApplication) getApplication()).finishAllLaunchers();
        LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        activeInstance.stopLoadTask(LauncherConstants.UNIHOME_COMPONENT);
        activeInstance.stopLoadTask(LauncherConstants.SIMPLEHOME_COMPONENT);
        activeInstance.clearIconCache(LauncherConstants.UNIHOME_COMPONENT);
        LauncherAnimUtils.onViewRefreshed();
    }

    private static int getColumn(int position) {
        return position % DEFAULT_COLUMN;
    }

    private static int getRow(int position) {
        return position / DEFAULT_COLUMN;
    }

    /**
     * Lets one-shot layout listeners unregister themselves after their first callback.
     */
    private static void removeOnGlobalLayoutListener(View target,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Opens the add-app activity with the chosen slot in CLICK_POSITION; the returned intent is
     * read in onActivityResult, and start failures are only logged.
     */
    private void enterAddAppActivity(int position) {
        Intent intent = new Intent();
        intent.putExtra(CLICK_POSITION, position);
        intent.setClass(this, PowerSaveModeAdd.class);
        try {
            startActivityForResult(intent, REQUEST_ADD_APP);
        } catch (SecurityException e) {
            Logger.info(TAG, "enterAddAppActivity startActivityForResult");
        } catch (Exception e) {
            Logger.info(TAG, "enterAddAppActivity startActivityForResult exception.");
        }
        overridePendingTransition(R.anim.activity_add_fragment_open, R.anim.activity_add_fragment_open);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is re-requested, and any exit dialog is dismissed so it is not left with
        // a layout from the old configuration.
        if (PowerSaveUtilities.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (null != mDialog) {
            mDialog.dismiss();
        }

        int curFlag = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Logger.info(TAG, "onConfigurationChanged screenLayoutFlag = "
                + screenLayoutFlag + " flag = " + curFlag);

        // Views are rebuilt only when the screen size class differs from the stored flag, choosing
        // the outer or inner layout from the updated display mode.
        if (screenLayoutFlag != curFlag) {
            FoldDeviceManager.updateDisplayMode(this);
            if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
                Logger.info(TAG, "onConfigurationChanged now at outsideLauncher! " +
                    "newConfig.screenHeightDp = " + newConfig.screenHeightDp + "newConfig.screenWidthDp = " + newConfig.screenWidthDp);
                initViewOutside();
                popToast();
            } else {
                initBasicViews();
                initOtherViews();
            }
            screenLayoutFlag = curFlag;

        }
    }

    /**
     * Builds the outer-screen layout from the same resource as the inner one but binds the outer
     * adapter and app list, and binds the tip service. Tapping an empty slot shows a tip to use
     * the larger screen, since apps cannot be added here.
     */
    public void initViewOutside() {
        mRootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.activity_power_save_mode_main, null);
        setContentView(mRootView);

        // exit UPSMM layout
        mExitLayout = (LinearLayout) mRootView.findViewById(R.id.exit);
        // edit button to delete apps in edit state
        mEditImageView = (HwImageView) mRootView.findViewById(R.id.editApp);
        mAppGridView = (HwGridView) mRootView.findViewById(R.id.appGridView);

        mPowerSaveTitle = (HwTextView) mRootView.findViewById(R.id.powerSaveTitle);
        // Languages other than Chinese get the title text size from a dimension resource.
        String defaultLocal = getResources().getConfiguration().locale.getLanguage();
        if (defaultLocal != null && !defaultLocal.equals(Locale.CHINA.getLanguage())) {
            mPowerSaveTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.power_save_title_text_size));
        }

        if (mOutsidePowerSaveAdapter == null) {
            mOutsidePowerSaveAdapter = new OutsidePowerSaveAdapter(this, mOutsideAppList, mApp, mShowPopupAlpha);
        }

        if (mPowerSaveAdapter == null) {
            mPowerSaveAdapter = new PowerSaveAdapter(this, mAppList, mApp, mShowPopupAlpha);
        }

        ((AbsListView) mAppGridView).setAdapter(mOutsidePowerSaveAdapter);

        bindService();

        ((AdapterView)mAppGridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.info(TAG, "outside launcher cannot add");

                PowerSaveItemInfo info =
                        (PowerSaveItemInfo)mOutsidePowerSaveAdapter.getItem(position);

                Logger.info(
                        "PowerSaveModeLauncher onItemClick: position is " + position + " "
                                + ((info == null) ? null : info.toString()));
                if (view instanceof PowerSaveBubbleTextView) {
                    if (!((PowerSaveBubbleTextView)view).isClickEnabled()) {
                        return;
                    }
                }

                if (info != null) {
                    if (ActivityUtil.startActivitySafely(mContext, view, info.intent, info)) {
                        Logger.info("PowerSaveModeLauncher onItemClick: start activity succeed when click the item");
                    } else {
                        Logger.err("PowerSaveModeLauncher onItemClick: start activity failed when click the item");
                    }
                } else {
                    showExpandScreenTips();
                }
            }
        });

        mExitLayout.setOnClickListener(this);
        mEditImageView.setOnClickListener(this);

        // These inner-only views are cleared, so onClick skips edit mode on the outer screen (it
        // checks mLeaveEditStateImageView) and later code does not touch views from the old
        // layout.
        mLeaveEditStateImageView = null;
        mSaveEditStateImageView = null;
        mEditStateTitle = null;
        mClockTextView = null;

        ViewParent parent = mRootView.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).setBackgroundResource(R.color.pdk_common_light_theme_background_color);
        }

        mClockView = (ClockView)mRootView.findViewById(R.id.clockView);
        // On the deco screen updateLayoutWithNavigationBar always sets a bottom margin of zero.
        updateLayoutWithNavigationBar();

        mTopView = (RelativeLayout)mRootView.findViewById(R.id.mainTopContainer);
        mPowerSaveBg = (HwImageView)mRootView.findViewById(R.id.powerSaveBackGround);

        if (mBatteryChangeModel == null) {
            mBatteryChangeModel = new BatteryChangeModel(this, this);
        }

        mBatteryTextView = (HwTextView) mRootView.findViewById(R.id.batteryText);
        mBatteryTextView.setText(mCurrentPercentStr + "  " + mPowerDes);

        //load app list
        mPowerSaveLauncherModel.forceReload();
        // register battery receiver
        mBatteryChangeModel.registerBatteryReceiver();
        mPowerSaveLauncherModel.setAddUiCallback(this);
    }

    private void popToast() {
        if (!hadInOutside) {
            LauncherApplication.showToast(R.string.power_save_mode_update_tips, Toast.LENGTH_SHORT);
            hadInOutside = true;
        }
    }

    /**
     * Wraps the window attributes in the extension wrapper, asks for deco mode 1, and writes the
     * attributes back to the window.
     */
    private void setSystemDecoWindow() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        WindowManagerEx.LayoutParamsEx atrrEx = new WindowManagerEx.LayoutParamsEx(attrs);
        atrrEx.setDisplayDecoMode(1);
        getWindow().setAttributes(attrs);
    }

    /**
     * Binds to the outer-screen tip service by explicit component with BIND_AUTO_CREATE;
     * mConnection stores the interface once connected, and onDestroy unbinds.
     */
    private void bindService() {
        ComponentName componentName = new ComponentName("com.hihonor.systemserver",
            "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        Intent service = new Intent("com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        service.setComponent(componentName);
        bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the tip service for a 4000 ms tip with no button and this app's text; without a
     * connection nothing is shown, and a RemoteException is only logged.
     */
    private void showExpandScreenTips() {
        if (mAppNotSupportService != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putLong("timeOut", 4000);
                bundle.putBoolean("isNeedButton", false);
                bundle.putString("newAssistText",getString(R.string.update_tips_power_saving));
                mAppNotSupportService.show(bundle,mAppNotSupportListener);
            } catch(RemoteException e){
                Logger.err("PowerSaveModeLauncher RemoteException.");
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            Logger.info("PowerSaveModeLauncher onNewIntent: intent is null");
            return;
        }
        final String action = intent.getAction();
        // An ACTION_MAIN intent, such as a home press while this activity is on top, closes the
        // dialogs, the search mode and the remove popup, returning to the plain grid.
        if (Intent.ACTION_MAIN.equals(action)) {
            if (null != mExitDialog) {
                mExitDialog.dismiss();
            }
            if (null != mAddAppDialog) {
                mAddAppDialog.dismiss();
            }

            // The search check is skipped on the deco screen, which has no search views; either
            // search view being active counts as search mode.
            if (!FoldDeviceManager.isFoldDeviceDecoScreen() && mSearchView != null && mNoBackSearchView != null
                    && ((mSearchView.getVisibility() == View.VISIBLE && mSearchView.isFocusable())
                    || mNoBackSearchView.getVisibility() == View.VISIBLE)) {
                Logger.info(TAG, "onNewIntent, searchView is visible and is focusable");
                exitSearchStatus();
            }
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data and a real click position adds an item, placed at the row and
        // column derived from that position.
        switch (resultCode) {
            case RESULT_OK:
              if (data != null) {
                Logger.info("PowerSaveModeLauncher onActivityResult: result ok");
                int clickPos = IntentDataUtils.getIntentIntExtra(data, CLICK_POSITION,
                        DEFAULT_CLICK_POSITION);
                if (clickPos == DEFAULT_CLICK_POSITION) {
                    Logger.err("PowerSaveModeLauncher onActivityResult: click position is illegal value " + DEFAULT_CLICK_POSITION);
                    return;
                }
                if (mPowerSaveLauncherModel != null) {
                    PowerSaveItemInfo item =
                        mPowerSaveLauncherModel.infoFromShortcutIntent(mContext, data,
                            getRow(clickPos), getColumn(clickPos));
                    if (item != null) {
                        mPowerSaveLauncherModel.addItemToPowerSaveLauncher(item, true);
                    }
                }
              }
              break;
            case RESULT_CANCELED:
                Logger.info("PowerSaveModeLauncher onActivityResult: result cancel");
                break;
            default:
              break;
        }
    }

    private void registerContentObservers() {
        // Badge observers come first; the navigation-bar observer watches the Global setting
        // "navigationbar_is_min" only when the navigation-bar property is on, and this activity
        // becomes the satellite mode callback.
        mRightTopMarkUpdaterManager = new RightTopMarkUpdaterManager(this);
        mRightTopMarkUpdaterManager.registerAllObservers();
        ContentResolver contentResolver = getContentResolver();
        if (IS_HW_NAVIGATION_BAR) {
            mNavigationBarChangedObserver = new NavigationBarChangedObserver(new Handler());
            ContentObserverUtil.registerContentObserver(contentResolver, android.provider.Settings.Global
                            .getUriFor("navigationbar_is_min"), true, mNavigationBarChangedObserver);
        }

        SatelliteModeManager.getInstance().registerChange();
        SatelliteModeManager.getInstance().setCallback(this);
        if (SatelliteModeManager.getInstance().isEnable() && mBatteryTextView != null) {
            mBatteryTextView.setText(mCurrentPercentStr);
        }
    }

    private void checkForLocaleChange() {
        // Runs in two phases: with no cached configuration it reads the file in the background and
        // calls itself again from onPostExecute on the main thread, then it compares the cached
        // values with the current ones.
        if (sLocaleConfiguration == null) {
            new AsyncTask<Void, Void, LocaleConfiguration>() {
                @Override
                public LocaleConfiguration doInBackground(Void... unused) {
                    LocaleConfiguration localeConfiguration = new LocaleConfiguration();
                    readConfiguration(PowerSaveModeLauncher.this, localeConfiguration);
                    return localeConfiguration;
                }

                @Override
                public void onPostExecute(LocaleConfiguration result) {
                    sLocaleConfiguration = result;
                    checkForLocaleChange(); // recursive, but now with a locale configuration
                }
            }.execute();
            return;
        }

        final Configuration configuration = getResources().getConfiguration();

        final String previousLocale = sLocaleConfiguration.mLocale;
        final String locale = configuration.locale.toString();
        final int previousMcc = sLocaleConfiguration.mMcc;
        final int mcc = configuration.mcc;
        final int previousMnc = sLocaleConfiguration.mMnc;
        final int mnc = configuration.mnc;

        // Any difference in locale string, mcc or mnc counts as a change. On a first run with no
        // file, mLocale is still null, so locale.equals(null) is false and the change path runs,
        // which creates the file.
        boolean localeChanged = !locale.equals(previousLocale) || mcc != previousMcc || mnc != previousMnc;

        if (localeChanged) {
            sLocaleConfiguration.mLocale = locale;
            sLocaleConfiguration.mMcc = mcc;
            sLocaleConfiguration.mMnc = mnc;
            // Localized icons are flushed before the new values are saved on a separate thread, so
            // the main thread does no file writes.
            mPowerSaveIconCache.flush();
            final LocaleConfiguration localeConfiguration = sLocaleConfiguration;
            new Thread("WriteLocaleConfiguration") {
                @Override
                public void run() {
                    writeConfiguration(PowerSaveModeLauncher.this, localeConfiguration);
                }
            }.start();
        }
    }

    /**
     * Reads the fields in the order writeConfiguration writes them; a missing or short file leaves
     * the unread fields at their defaults (null locale, -1 codes) and only logs.
     */
    private static void readConfiguration(Context context, LocaleConfiguration configuration) {
        DataInputStream inputStream = null;
        try {
            inputStream = new DataInputStream(context.openFileInput(PREFERENCES));
            configuration.mLocale = inputStream.readUTF();
            configuration.mMcc = inputStream.readInt();
            configuration.mMnc = inputStream.readInt();
        } catch (FileNotFoundException e) {
            Logger.err("PowerSaveModeLauncher  readConfiguration. preference file not found");
        } catch (IOException e) {
            Logger.err("PowerSaveModeLauncher  readConfiguration. Read failed.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.err("PowerSaveModeLauncher  readConfiguration: close DataInputStream error");
                }
            }
        }
    }

    private static void writeConfiguration(Context context, LocaleConfiguration configuration) {
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(context.openFileOutput(
                PREFERENCES, MODE_PRIVATE));
            outputStream.writeUTF(configuration.mLocale);
            outputStream.writeInt(configuration.mMcc);
            outputStream.writeInt(configuration.mMnc);
            outputStream.flush();
        } catch (FileNotFoundException e) {
            Logger.err("PowerSaveModeLauncher writeConfiguration. Config not found.");
        } catch (IOException e) {
            // On a write failure the file is deleted, so the next read finds no file and falls
            // back to the defaults instead of reading a partial record.
            try {
                boolean isDeleteSuccess = context.getFileStreamPath(PREFERENCES).delete();
                if (isDeleteSuccess) {
                    Logger.info("PowerSaveModeLauncher writeConfiguration: delete the file operation successed");
                } else {
                    Logger.info("PowerSaveModeLauncher writeConfiguration: delete the file operation failed");
                }
            } catch (Exception e1) {
                Logger.err(TAG, "writeConfiguration Exception.");
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.err("PowerSaveModeLauncher writeConfiguration IOException");
                }
            }
        }
    }

    /**
     * Last known locale and mobile network codes; the private constructor means only this activity
     * creates instances, and the -1 defaults never match a stored code.
     */
    public static class LocaleConfiguration {
        private String mLocale;
        private int mMcc = -1;
        private int mMnc = -1;

        private LocaleConfiguration() {}

        public String getLocale() {
            return mLocale;
        }

        public void setLocale(String mLocale) {
            this.mLocale = mLocale;
        }

        public int getMcc() {
            return mMcc;
        }

        public void setMcc(int mMcc) {
            this.mMcc = mMcc;
        }

        public int getMnc() {
            return mMnc;
        }

        public void setMnc(int mMnc) {
            this.mMnc = mMnc;
        }
    }

    /**
     * Holds the activity through a WeakReference, so messages still queued, such as the delayed
     * calendar registration, do not keep a destroyed activity reachable; they are dropped once it
     * is collected.
     */
    public static class LoaderHandler extends Handler {
        private final WeakReference<PowerSaveModeLauncher> reference;

        public LoaderHandler(PowerSaveModeLauncher context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (reference.get() == null) {
                return;
            }
            PowerSaveModeLauncher powerSaveModeLauncher = reference.get();
            switch (msg.what) {
                case REFRESH_SATELLITE_MODE_MARK:
                    // The home grid is refreshed only in show state, while the add-dialog and
                    // search-result adapters are refreshed whenever they exist.
                    if (powerSaveModeLauncher.mPowerSaveAdapter != null && powerSaveModeLauncher.mState == STATE_SHOW_APP) {
                        powerSaveModeLauncher.mPowerSaveAdapter.notifyDataSetChanged();
                    }
                    if (powerSaveModeLauncher.mPowerSaveModeAddAdapter != null) {
                        powerSaveModeLauncher.mPowerSaveModeAddAdapter.notifyDataSetChanged();
                    }
                    if (powerSaveModeLauncher.mSearchResultAppsAdapter != null) {
                        powerSaveModeLauncher.mSearchResultAppsAdapter.notifyDataSetChanged();
                    }
                    break;
                case CALENDAR_ICON_REGISTER:
                    PowerSaveUtilities.updateCalenderDynamic();
                    break;
                case UPDATE_DYNAMIC_ICON:
                    Logger.info(TAG, "handleMessage: UPDATE_DYNAMIC_ICON");
                    if (powerSaveModeLauncher.mPowerSaveAdapter != null) {
                        // Rebinds the grids from the current lists so the dynamic calendar icon is
                        // redrawn, including the outer grid on vertical inward-fold devices.
                        powerSaveModeLauncher.mPowerSaveAdapter.notifyByList(powerSaveModeLauncher.mAppList);
                    }
                    if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                        if (powerSaveModeLauncher.mOutsidePowerSaveAdapter != null) {
                            powerSaveModeLauncher.mOutsidePowerSaveAdapter.notifyByList(powerSaveModeLauncher.mOutsideAppList);
                        }
                    }
                    if (powerSaveModeLauncher.mPowerSaveModeAddAdapter != null) {
                        powerSaveModeLauncher.mPowerSaveModeAddAdapter.notifyDataSetChanged();
                    }
                    if (powerSaveModeLauncher.mSearchResultAppsAdapter != null) {
                        powerSaveModeLauncher.mSearchResultAppsAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_USE_TIME:
                    Logger.info(TAG, "handleMessage: UPDATE_USE_TIME");
                    if (powerSaveModeLauncher.mBatteryTextView != null) {
                        // Fetches the remaining-use text and shows it after two spaces, as in "57%
                        // text", unless it is empty or satellite mode is on; then only the
                        // percentage is shown.
                        powerSaveModeLauncher.mPowerDes = powerSaveModeLauncher.getPowerDes();
                        if (TextUtils.isEmpty(powerSaveModeLauncher.mPowerDes)) {
                            powerSaveModeLauncher.mBatteryTextView.setText(powerSaveModeLauncher.mCurrentPercentStr);
                        } else {
                            if (SatelliteModeManager.getInstance().isEnable()) {
                                powerSaveModeLauncher.mBatteryTextView.setText(powerSaveModeLauncher.mCurrentPercentStr);
                            } else {
                                powerSaveModeLauncher.mBatteryTextView.setText(powerSaveModeLauncher.mCurrentPercentStr + "  " +
                                    powerSaveModeLauncher.mPowerDes);
                            }
                        }
                    }
                    break;
                case UPDATE_UI:
                    if (powerSaveModeLauncher.mPowerSaveModeAddAdapter != null) {
                        powerSaveModeLauncher.mPowerSaveModeAddAdapter.notifyDataSetChanged();
                    }
                    break;
                case REFRESH_UNREAD_MARK:
                    Logger.info("PowerSaveModeLauncher handleMessage: REFRESH_UNREAD_MARK");
                    // Redraws the badges in show state, asks the model to refresh the add UI, and
                    // on vertical inward-fold devices rebinds the outer grid as well.
                    if (powerSaveModeLauncher.mPowerSaveAdapter != null && powerSaveModeLauncher.mState == STATE_SHOW_APP) {
                        powerSaveModeLauncher.mPowerSaveAdapter.notifyDataSetChanged();
                    }
                    if (powerSaveModeLauncher.mPowerSaveLauncherModel != null) {
                        //Verify editor's message refresh
                        powerSaveModeLauncher.mPowerSaveLauncherModel.notifyAddUiToRefresh();
                    }
                    if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                        if (powerSaveModeLauncher.mOutsidePowerSaveAdapter != null && powerSaveModeLauncher.mState == STATE_SHOW_APP) {
                            powerSaveModeLauncher.mOutsidePowerSaveAdapter.notifyByList(powerSaveModeLauncher.mOutsideAppList);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the search view's default handling; results already
        // update on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        onQueryTextChanges(newText);
        return false;
    }

    /**
     * Listener handed to the tip service; only a screen display mode change does anything, and it
     * unbinds from the service.
     */
    IExtScreenNotSupportListener mAppNotSupportListener = new IExtScreenNotSupportListener.Stub() {

        @Override
        public void onShowing(boolean isShowing) {
        }

        @Override
        public void onTimeOut() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onPhoneOut() {
        }

        @Override
        public void onButtonPressed() {
        }

        @Override
        public void onGestureBack() {
        }

        @Override
        public void onScreenDisplayModeChange() {
            unbindService(mConnection);
        }
    };

    /**
     * Converts the binder into the tip service interface on connect and clears the static
     * reference on disconnect, so showExpandScreenTips stops calling a dead service.
     */
    private ServiceConnection mConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className,IBinder service){
            mAppNotSupportService = IExtScreenNotSupportService.Stub.asInterface(service);
        }
        @Override
        public void onServiceDisconnected(ComponentName className){
            mAppNotSupportService = null;
        }
    };

    private void setNavgBarAndStatusBarColor(Window window) {
        if (FeatureUtil.isSupportImmersive()) {
            Resources resources = getResources();
            // Starts from the light theme background color and replaces it with a system color
            // resource when that resource exists; a missing resource leaves the fallback in place.
            int navgBarColor = resources
                    .getColor(R.color.pdk_common_light_theme_background_color);
            try {
                navgBarColor = resources.getColor(33882236);
            } catch (Resources.NotFoundException e) {
                Logger.err(
                        "PowerSaveModeLauncher setNavgBarAndStatusBarColor: not find NavgBarColor Resources");
            }
            window.setStatusBarColor(navgBarColor);
            window.setNavigationBarColor(navgBarColor);
            if (Settings.isImmersionType()) {
                // Clear the light status bar and light navigation bar flags.
                int navigationBarColor = getWindow().getDecorView().getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(navigationBarColor);
            }
        }
    }

    private void updateLayoutWithNavigationBar() {
        Resources res = getResources();
        // The status bar height comes from the framework dimension when present and from the app's
        // own dimension otherwise, and it is kept for the popup's vertical placement.
        int bottomMargin = mNavigationBarSize;
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int heightDp;
        if (resourceId > 0) {
            heightDp = res.getDimensionPixelSize(resourceId);
        } else {
            heightDp = res.getDimensionPixelSize(R.dimen.status_bar_height);
        }
        mStatusBarHeight = heightDp;
        // Despite the variable name, a non-zero "navigationbar_is_min" setting means the bar is
        // minimized, which removes the bottom margin.
        boolean isNavgationBarShowing = android.provider.Settings.Global.getInt(
                getApplicationContext().getContentResolver(),
                "navigationbar_is_min", 0) != 0;
        Logger.info("PowerSaveModeLauncher updateLayoutWithNavigationBar: isNavigationBarMin is " +
                isNavgationBarShowing);
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        // Example: setting 0, navigation-bar property on and not the deco screen gives a bottom
        // margin equal to mNavigationBarSize; any one of the three conditions gives 0.
        if (isNavgationBarShowing || !IS_HW_NAVIGATION_BAR ||
            FoldDeviceManager.isFoldDeviceDecoScreen()) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = bottomMargin;
        }
        // The top margin equals the status bar height only while insets report a visible status
        // bar.
        if (mIsStatusVisible) {
            layoutParams.topMargin = heightDp;
        } else {
            layoutParams.topMargin = 0;
        }
        mRootView.invalidate();
    }

    /**
     * Adapter for search results. Each cell shows one matching app, and tapping it adds that app
     * to the slot saved in PowerSaveUtilities by showAddAppDialog, then leaves search mode.
     */
    public class AppsAdapter extends ArrayAdapter<PowerSaveItemInfo> {
        private final LayoutInflater mInflater;

        public AppsAdapter(Context context, List<PowerSaveItemInfo> apps) {
            super(context, 0, apps);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View actualView = convertView;
            // Only newly inflated cells get their width set; recycled cells keep the width they
            // already have.
            if (convertView == null) {
                PowerSaveBubbleTextView bubble = (PowerSaveBubbleTextView) mInflater.inflate(
                        R.layout.launcher_add_list_app_icon, parent, false);
                actualView = bubble;
                updateWidth(bubble);
            }
            try {
                if (mApp.getPowerSaveIconCache() != null) {
                    PowerSaveItemInfo item = getItem(position);

                    if (item != null) {
                        ((PowerSaveBubbleTextView)actualView).setCloneAppFlag(item.isCloneApp);
                        // Calendar items take the current dynamic calendar bitmap when one is
                        // available, so the search result matches the grid icon.
                        if (item.componentName != null && "com.hihonor.calendar".equals(
                                item.componentName.getPackageName())) {
                            Bitmap dynamicIconBitmap = PowerSaveUtilities.getCalenderDynamicIconBitmap();
                            if (dynamicIconBitmap != null) {
                                item.setIcon(dynamicIconBitmap);
                            }
                        }
                        ((PowerSaveBubbleTextView)actualView).applyFolderIconFromBubbleTextView(item,
                                mApp.getPowerSaveIconCache());
                    }
                    // The listener is reattached on each bind so it captures the item at this
                    // position rather than one from an earlier bind of a recycled view.
                    actualView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view instanceof  PowerSaveBubbleTextView) {
                                if (!((PowerSaveBubbleTextView) view).isClickEnabled()) {
                                    return;
                                }
                            }
                            int position = PowerSaveUtilities.getCurClickPos();
                            Logger.info(TAG, "AppsAdapter, get current click pos:" + position);
                            // A -1 slot means no add target was recorded, so the tap is ignored.
                            if (position == DEFAULT_CLICK_POSITION) {
                                Logger.err(TAG, "updateFolder: click position is " +
                                    "illegal value " + DEFAULT_CLICK_POSITION);
                                return;
                            }
                            if (mPowerSaveLauncherModel != null && item != null) {
                                Intent intent = new Intent();
                                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, item.intent);
                                intent.putExtra(CLICK_POSITION, position);
                                PowerSaveItemInfo itemInfo = mPowerSaveLauncherModel
                                        .infoFromShortcutIntent(mContext,
                                            intent, getRow(position),
                                            getColumn(position));
                                // The item is added to the inner grid, and also placed on the
                                // outer screen on vertical inward-fold devices when the add
                                // adapter lists its component as available there.
                                if (itemInfo != null) {
                                    mPowerSaveLauncherModel.addItemToPowerSaveLauncher(
                                            itemInfo, true);
                                    // also add the app to the outside screen when it is available there
                                    if (PowerSaveLauncherModel.mVerticalInwardFoldDevice
                                            && mPowerSaveModeAddAdapter.getOutsideAllApp()
                                            .contains(itemInfo.getComponent())) {
                                        updateOutside(itemInfo);
                                    }
                                }
                                exitSearchStatus();
                            }
                        }
                    });
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.info("PowerSaveModeLauncher  getview IndexOutOfBoundsException :" +
                        e.getMessage());
            }
            return actualView;
        }

        private void updateWidth(View view) {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
            lp.width = mContext.getResources().getDimensionPixelSize(
                    DeviceResourceManager.getDeviceResource(mContext).
                            getCellWidthResIdForPowerSaveModeAddView());
            view.setLayoutParams(lp);
        }

    }

    @Override
    public void refreshAddUi() {
        // Posts UPDATE_UI only when none is pending, so bursts of model callbacks cause one
        // add-adapter refresh.
        if (null != mLoader && !mLoader.hasMessages(UPDATE_UI)) {
            mLoader.sendEmptyMessage(UPDATE_UI);
        }
    }

    @Override
    public void updateDynamicIcon() {
        if (null != mLoader && !mLoader.hasMessages(UPDATE_DYNAMIC_ICON)) {
            mLoader.sendEmptyMessage(UPDATE_DYNAMIC_ICON);
        }
    }

    private void unregisterUnreadListener() {
        Logger.info(TAG, "unregisterUnreadListener");
        // Undoes the observer registrations made in registerContentObservers.
        RightTopMarkUpdaterManager.unregisterBadgeContentObsrever();
        if (mNavigationBarChangedObserver != null) {
            getContentResolver().unregisterContentObserver(mNavigationBarChangedObserver);
        }
        SatelliteModeManager.getInstance().unregisterChange();
    }

    private void refreshDateAndTime() {
        if (mClockView != null) {
            mClockView.updateTime(Calendar.getInstance());
            mClockView.setFixedTimeZone(true);
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        // The in-power-save flag is set before super.onResume so code that runs during resume sees
        // it.
        LauncherApplication.setIsInPowerSaveLauncher(true);
        super.onResume();
        refreshDateAndTime();
        // Installs the insets listener on each resume so the status bar visibility and margins are
        // tracked again.
        initStatusBarVisibleChange();
    }

    @Override
    public void attachBaseContext(Context base) {
        // The overlay configuration sets only uiMode, so createConfigurationContext forces night
        // mode for resources while the other settings follow the base context.
        Configuration configuration = new Configuration();
        configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether search should come back after recreation: true when the search view is
        // visible and no add dialog is showing; if checking the dialog throws, it defaults to
        // true.
        if (mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
            if (mAddAppDialog == null) {
                PowerSaveUtilities.setSearchViewShowStatus(true);
            } else {
                try {
                    PowerSaveUtilities.setSearchViewShowStatus(!mAddAppDialog.isShowing());
                } catch (NullPointerException e) {
                    Logger.info("PowerSaveModeLauncher ", "onPause e:" + e);
                    PowerSaveUtilities.setSearchViewShowStatus(true);
                }
            }
        } else {
            PowerSaveUtilities.setSearchViewShowStatus(false);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Resets the one-time outer tip, stops the battery and observer callbacks, and unbinds the
        // tip service; unbinding a service that was never bound throws IllegalArgumentException,
        // which is logged.
        hadInOutside = false;
        if (mBatteryChangeModel != null) {
            mBatteryChangeModel.unRegisterBatterReceiver();
        }
        unregisterUnreadListener();
        try {
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            Logger.info(TAG, "onDestroy: service not bound");
        }
        super.onDestroy();

        if (null != mExitDialog) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }

        if (null != mLeaveEditDialog) {
            mLeaveEditDialog.dismiss();
            mLeaveEditDialog = null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The exit dialog is shown only when none exists or the current one is hidden.
            case R.id.exit:
                if (mExitDialog == null || !mExitDialog.isShowing()) {
                    showExitDialog(this);
                }
                break;
            case R.id.editApp:
                // Edit mode is entered only when the inner edit controls exist, which excludes the
                // outer layout.
                if (mLeaveEditStateImageView != null) {
                    enterEditState();
                }
                break;
            case R.id.leaveEditState:
                leaveEditState(true);
                Utilities.sendAccessibilityEvent(mContext.getResources().getString(R.string.power_save_mode_editor_page_cancel));
                break;
            case R.id.saveEditState:
                saveCurrentStateAndLeaveEidtState();
                Utilities.sendAccessibilityEvent(mContext.getResources().getString(R.string.power_save_mode_editor_page_save));
                break;
            default:
                break;
        }
    }

    @Override
    public void stateChanged(boolean pluggedAC) {
        // While on AC power only the percentage is shown; otherwise the remaining-use text is
        // appended when it is not empty.
        if (pluggedAC) {
            mBatteryTextView.setText(mCurrentPercentStr);
        } else {
            if (TextUtils.isEmpty(mPowerDes)) {
                mBatteryTextView.setText(mCurrentPercentStr);
            } else {
                mBatteryTextView.setText(mCurrentPercentStr + "  " + mPowerDes);
            }
        }
    }

    // Show dialog asking whether or not to exit normal limit powerMode.
    private void showExitDialog(Context context) {
        // On the deco screen the dialog is shown inside outsideCreateExitDialog, which must resize
        // its window after showing; the inner dialog is shown here.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            mExitDialog = outsideCreateExitDialog(context);
        } else {
            mExitDialog = createExitDialog(context);
            mExitDialog.show();
        }
    }

    public PowerSaveLauncherModel getPowerSaveLauncherModel() {
        return mPowerSaveLauncherModel;
    }

    private Dialog createExitDialog(Context context) {
        boolean isCharging = mBatteryChangeModel.isCharging();
        Logger.info(TAG,
                "createExitDialog: mCurBatteryLevel:" + mCurBatteryLevel +
                        ", sPowerOffControlArray[0]:" + sPowerOffControlArray[0] +
                        ", isCharging:" + isCharging);
        // Example with threshold 2: level 2 and not charging picks the dynamic-power message and
        // default theme; level 3 or charging picks the normal message and theme. Before any
        // reading the level is -1, which also passes the check.
        boolean isShowDynamicPower = (mCurBatteryLevel <= sPowerOffControlArray[0])
                && !isCharging;
        // Bind click listener to button.
        mDialog = new AlertDialog.Builder(context,
            isShowDynamicPower ? Resources.ID_NULL : 33948078)
            .setMessage(isShowDynamicPower ? R.string.dialog_title_dynamic_power :
                R.string.dialog_title).setPositiveButton(R.string.dialog_exit_limit_power_mode,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitLimitPowerModeHome(getApplicationContext());
                    }
                }
            )
            .setNegativeButton(R.string.cancel, null).create();
        return mDialog;
    }

    private Dialog outsideCreateExitDialog(Context context) {
        boolean isCharging = mBatteryChangeModel.isCharging();
        Logger.info(TAG,
                "outsideCreateExitDialog: mCurBatteryLevel:" + mCurBatteryLevel +
                        ", sPowerOffControlArray[0]:" + sPowerOffControlArray[0] +
                        ", isCharging:" + isCharging);
        boolean isShowDynamicPower = (mCurBatteryLevel <= sPowerOffControlArray[0])
                && !isCharging;
        // The outer dialog uses its own centered text view (18 sp, at most 3 lines, 48 px padding)
        // instead of a dialog message.
        HwTextView tip = new HwTextView(this);
        tip.setText(isShowDynamicPower ? R.string.dialog_title_dynamic_power :
                R.string.dialog_title);
        tip.setGravity(Gravity.CENTER);
        tip.setTextSize(18);
        tip.setMaxLines(3);
        tip.setPadding(48, 48, 48, 48);
        // Bind click listener to button.
        mDialog = new AlertDialog.Builder(context,
                isShowDynamicPower ? Resources.ID_NULL : 33948078)
                .setView(tip).setPositiveButton(R.string.dialog_exit_limit_power_mode,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitLimitPowerModeHome(getApplicationContext());
                    }
                }
            )
            .setNegativeButton(R.string.cancel, null).create();
        mDialog.show();
        // After showing, the window is set to 700 px wide; -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT for the height.
        mDialog.getWindow().setLayout(700, -2);
        return mDialog;
    }

    private void exitLimitPowerModeHome(Context context) {
        Logger.info("PowerSaveModeLauncher exitPowerSaveModeHome");
        HwLogEx.dubaie("DUBAI_TAG_POWER_SCHEME", "state=0 name=super_power_exit");
        // Clears the in-power-save flag and broadcasts the exit before anything is torn down.
        LauncherApplication.setIsInPowerSaveLauncher(false);
        PowerSaveUtilities.sendExitLimitPowerModeBroadcast(context);
        if (mApp != null) {
            Logger.info("PowerSaveModeLauncher exitPowerSaveModeHome: mApp != null");
            // Registers callbacks that play the exit animation once a normal launcher activity is
            // created, then empties both lists.
            mApp.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            mAppList.clear();
            if (mOutsideAppList != null) {
                mOutsideAppList.clear();
            }
        }
        // Disables this home activity and dismisses the exit dialog before finishing.
        PowerSaveReceiver.disableLimitPowerModeHome(context, true);
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
        finish();
    }

    @Override
    public void setCurrentBatteryPercent(int currentBatteryPercent) {
        // Example: 57 becomes 0.57, which the percent formatter renders as "57%" in the current
        // locale before it is put into the resource template.
        NumberFormat format = NumberFormat.getPercentInstance();
        mCurrentPercentStr = String.format(Locale.ROOT,
            getApplicationContext().getResources().getString(R.string.power_save_mode_battery),
            format.format(currentBatteryPercent / 100.0));
        // The remaining-use text is refreshed only when the level changes, and a pending refresh
        // is replaced by one new message.
        if (currentBatteryPercent != mCurBatteryLevel) {
            if (null != mLoader) {
                if (mLoader.hasMessages(UPDATE_USE_TIME)) {
                    mLoader.removeMessages(UPDATE_USE_TIME);
                }
                mLoader.sendEmptyMessage(UPDATE_USE_TIME);
            }
        }
        // Only the first reading is recorded; the automatic exit check runs after the current
        // level is stored.
        if (mFirstBatteryLevel == -1) {
            mFirstBatteryLevel = currentBatteryPercent;
        }
        mCurBatteryLevel = currentBatteryPercent;
        Logger.info(TAG, "setCurrentBatteryPercent: mFirstBatteryLevel:" + mFirstBatteryLevel +
                ", mCurBatteryLevel:" + mCurBatteryLevel);
        exitLowBatterySuperMode(currentBatteryPercent);
    }

    @Override
    public void reforceLoadAppList(List<PowerSaveItemInfo> list) {
        Logger.info("PowerSaveModeLauncher reforceLoadAppList");
        // The list's contents are replaced in place, so the adapter that already holds mAppList
        // sees the new items.
        mAppList.clear();
        mAppList.addAll(list);
        mPowerSaveAdapter.notifyByList(mAppList);
    }

    @Override
    public void reforceLoadAppList(List<PowerSaveItemInfo> list, List<PowerSaveItemInfo> outList) {
        Logger.info("PowerSaveModeLauncher reforceLoadAppList");
        mAppList.clear();
        mAppList.addAll(list);
        mPowerSaveAdapter.notifyByList(mAppList);

        mOutsideAppList.clear();
        mOutsideAppList.addAll(outList);
        mOutsidePowerSaveAdapter.notifyByList(mOutsideAppList);

        // Any calendar app on the grid triggers a dynamic icon refresh; repeated calls collapse
        // because updateDynamicIcon checks for a pending message.
        for (int i = 0; i < mAppList.size(); i++) {
            if (mAppList.get(i).componentName != null
                    && "com.hihonor.calendar".equals(
                    mAppList.get(i).componentName.getPackageName())){
                updateDynamicIcon();
            }
        }

    }

    @Override
    public void finishBindingItems() {
        Logger.info("PowerSaveModeLauncher finishBindingItems");
        mPowerSaveLauncherModel.getWorker().post(mUpdateMissInfoSignRunnable);
    }

    private void enterEditState() {
        Logger.info("PowerSaveModeLauncher enterEditState");
        // With no apps there is nothing to edit, so edit mode is not entered.
        if (mAppList.size() == 0) {
            return;
        }
        if (mState != STATE_EDIT_APP) {
            // Clears earlier deletions, swaps the header (edit controls in, clock, edit button,
            // exit and battery label out), then switches the grid state.
            mDelAppList.clear();
            mLeaveEditStateImageView.setVisibility(View.VISIBLE);
            mSaveEditStateImageView.setVisibility(View.VISIBLE);
            mEditStateTitle.setVisibility(View.VISIBLE);

            mClockView.setVisibility(View.GONE);
            mEditImageView.setVisibility(View.GONE);
            mExitLayout.setVisibility(View.GONE);
            mBatteryTextView.setVisibility(View.GONE);

            mState = STATE_EDIT_APP;
            refreshGridView(true);
        }
    }

    private void leaveEditStateShowDialog(Context context) {
        if (mState == STATE_EDIT_APP) {
            // Only in edit state: pending deletions prompt a save-or-discard dialog, and with none
            // the screen leaves edit mode directly.
            mLeaveEditDialog =
                    new AlertDialog.Builder(context).setMessage(R.string.power_save_mode_edit_tips)
                            .setPositiveButton(2131821520,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveCurrentStateAndLeaveEidtState();
                                        }
                                    })
                            .setNegativeButton(2131821519,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            leaveEditState(true);
                                        }
                                    })
                            .create();

            if (mDelAppList.size() != 0) {
                mLeaveEditDialog.show();
            } else {
                leaveEditState(true);
            }
        }
    }

    private void saveCurrentStateAndLeaveEidtState() {
        Logger.info("PowerSaveModeLauncher saveCurrentStateAndLeaveEidtState");
        // With deletions the grid leaves edit mode without a direct switch and the model deletes
        // the queued apps; with none it switches directly.
        if (mDelAppList.size() != 0) {
            leaveEditState(false);
            Logger.info(
                    "PowerSaveModeLauncher saveCurrentStateAndLeaveEidtState: mDelAppList.size is " +
                            mDelAppList.size());
            mPowerSaveLauncherModel.delApps(mDelAppList, true);
        } else {
            leaveEditState(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back never finishes this home activity; it only resolves edit
        // mode and, on the inner screen, leaves search mode.
        leaveEditStateShowDialog(this);
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            return;
        }
        if ((mSearchView.getVisibility() == View.VISIBLE && mSearchView.isFocusable())
                || mNoBackSearchView.getVisibility() == View.VISIBLE) {//search view is visible
            Logger.info(TAG, "onBackPressed, searchView is visible and is focusable");
            exitSearchStatus();
        }
    }

    private void leaveEditState(boolean isSwitchDirectly) {
        Logger.info("PowerSaveModeLauncher leaveEditState");
        if (mState == STATE_EDIT_APP) {
            mLeaveEditStateImageView.setVisibility(View.GONE);
            mSaveEditStateImageView.setVisibility(View.GONE);
            mEditStateTitle.setVisibility(View.GONE);

            mClockView.setVisibility(View.VISIBLE);
            // The edit button comes back only when at least one app remains on the grid.
            mEditImageView.setVisibility(mAppList.size() != 0 ? View.VISIBLE : View.GONE);
            mExitLayout.setVisibility(View.VISIBLE);
            mBatteryTextView.setVisibility(View.VISIBLE);

            mState = STATE_SHOW_APP;
            refreshGridView(isSwitchDirectly);
        }
    }

    private void refreshGridView(boolean isSwitchDirectly) {
        if (mPowerSaveAdapter != null) {
            mPowerSaveAdapter.switchCurrentGridViewState(mState, mAppList, isSwitchDirectly);
        }
    }

    public void updateUnreadMark(String pkg, String cls) {
        Logger.info("PowerSaveModeLauncher updateUnreadMark: pkg:" + pkg + ", cls:" + cls);
        // Ignores calls without a full component. A grid app has its item in mAppList updated;
        // other apps are updated in the model's all-app and recommendation lists, then one refresh
        // is queued.
        if (pkg == null || cls == null) {
            return;
        }
        if (isInDeskTop(pkg, cls)) {
            updateDeskTopAppList(getApplistUnreadMark(pkg, cls, mAppList));
        } else {
            PowerSaveLauncherModel.updateAllAppList(
                    getApplistUnreadMark(pkg, cls, PowerSaveLauncherModel.getUnmodifiableAllAppList()));
            PowerSaveLauncherModel.updateRecommendationsAppsList(
                    getApplistUnreadMark(pkg, cls, PowerSaveLauncherModel.getRecommendationsAppList()));
        }
        if (null != mLoader && !mLoader.hasMessages(REFRESH_UNREAD_MARK)) {
            mLoader.sendEmptyMessage(REFRESH_UNREAD_MARK);
        }
    }

    public void updateMarkBitmapForApps() {
        // Queues at most one satellite-mark refresh at a time.
        if (mLoader != null && !mLoader.hasMessages(REFRESH_SATELLITE_MODE_MARK)) {
            mLoader.sendEmptyMessage(REFRESH_SATELLITE_MODE_MARK);
        }
    }

    private boolean isInDeskTop(String pkg, String cls) {
        boolean isInDeskTop = false;
        if (pkg == null || cls == null) {
            return isInDeskTop;
        }
        // Items without a component name are skipped.
        for (PowerSaveItemInfo info : mAppList) {
            if (info != null && info.componentName != null
                    && pkg.equals(info.componentName.getPackageName())
                    && cls.equals(info.componentName.getClassName())) {
                isInDeskTop = true;
                break;
            }
        }
        Logger.info("PowerSaveModeLauncher isInDeskTop: pkg is " + pkg + ", cls is " + cls +
                ", isInDeskTop is " + isInDeskTop);
        return isInDeskTop;
    }

    private PowerSaveItemInfo getApplistUnreadMark(String pkg, String cls,
            List<PowerSaveItemInfo> appList) {
        Logger.info(TAG, "getApplistUnreadMark: pkg is " + pkg + ", cls is " + cls);
        // Iterates a copy of the list but changes the shared item objects, setting the unread
        // count and its number bitmap; it returns the last matching supported item or null.
        List<PowerSaveItemInfo> list = new ArrayList<>(appList.size());
        list.addAll(appList);
        PowerSaveItemInfo info = null;
        for (PowerSaveItemInfo itemInfo : list) {
            if (itemInfo == null) {
                continue;
            }
            ComponentName componentName = itemInfo.componentName;
            if (PowerSaveUtilities.isSupportPowerUnread(componentName)) {
                if (pkg.equals(componentName.getPackageName()) && cls.equals(
                        componentName.getClassName())) {
                    int unReadNum = RightTopMarkUpdaterManager.getUnreadNumByComponentName(
                            componentName);
                    Logger.info("PowerSaveModeLauncher getApplistUnreadMark: unReadNum is " +
                            unReadNum);
                    itemInfo.setUnreadCount(unReadNum);
                    itemInfo.setUnReadNumBitmap(Utilities.getNum(mContext, unReadNum));
                    info = itemInfo;
                }
            }
        }
        return info;
    }

    private void updateDeskTopAppList(PowerSaveItemInfo updateItemInfo) {
        Logger.info("PowerSaveModeLauncher updateDeskTopAppList");
        if (updateItemInfo == null) {
            return;
        }
        // Each grid entry whose intent component equals the updated item's component is replaced;
        // set() on the copy-on-write list does not disturb the running iteration.
        for (PowerSaveItemInfo itemInfo : mAppList) {
            if (itemInfo.getIntent() != null && itemInfo.getIntent().getComponent()
                    .equals(updateItemInfo.componentName)) {
                mAppList.set(mAppList.indexOf(itemInfo), updateItemInfo);
            }
        }
    }

    /**
     * showRemoveAppPopupWindow of power save mode launcher view
     */
    private void showRemoveAppPopupWindow(PowerSaveBubbleTextView view,
        PowerSaveItemInfo info, int position) {
        Logger.info(TAG, "showRemoveAppPopupWindow info:" + info.toString() +
                ", position:" + position);
        if (!view.isClickEnabled()) {
            return;
        }
        // Dims the top view and marks the pressed slot in the adapter; the dismiss listener undoes
        // both.
        mTopView.setAlpha(mShowPopupAlpha);
        mPowerSaveAdapter.setLongClickStatus(true, position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.power_save_delete_popup_window, null);

        final int width = (int) (getResources().getDimensionPixelSize(
                com.hihonor.android.launcher.pdk.R.dimen.bg_popup_item_width_min) + 0.5f);
        final int height = (int) (getResources().getDimensionPixelSize(R.dimen.power_popup_height) + 0.5f);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Offset is the empty space beside a centered icon: a 300 px wide view with a 150 px icon
        // gives 75.
        int offset = (view.getWidth() - view.getIconSize()) / 2;

        mPopupWindow = new HwPopupWindow(contentView, width, height);
        mPopupWindow.setFocusable(true);

        HwTextView deleteTitle = (HwTextView) contentView.findViewById(R.id.menu);
        HwImageView deleteIcon = (HwImageView) contentView.findViewById(R.id.menu_image);

        deleteTitle.setText(R.string.launcher_menu_remove_text);
        deleteTitle.setSelected(true);
        deleteIcon.setImageResource(R.drawable.bar_remove);

        boolean isRtl = Utilities.isRtl(getResources());
        int popupX = 0;

        int row1 = 2;
        int row2 = 5;
        int row3 = 8;
        // With three columns, slots 2, 5 and 8 are the last column, so the popup is right-aligned
        // to the icon to stay on screen; other slots align it to the icon's left edge, and RTL
        // swaps the two.
        if (position != row1 && position != row2 && position != row3) {
            popupX = isRtl ? location[0] + view.getWidth() - offset - width :
                    location[0] + offset;
        } else {
            popupX = isRtl ? location[0] + offset :
                    location[0] + view.getWidth() - offset - width;
        }
        int popupY = 0;

        // The popup sits just above the icon; when the status bar is hidden its height is also
        // subtracted from the on-screen y.
        popupY = mIsStatusVisible ? location[1] - height : location[1] - mStatusBarHeight - height;

        mPopupWindow.showAtLocation(mRootView, Gravity.TOP | Gravity.START, popupX, popupY);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.info(TAG, "popupWindow onDismiss: position:" + position);
                mTopView.setAlpha(1);
                mPowerSaveAdapter.setLongClickStatus(false, position);
            }
        });

        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press outside the popup bounds dismisses it; returning false lets the event
                // reach the popup anyway.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(event.getX() < width && event.getX() > 0 && event.getY() < height
                            && event.getY() > 0)) {
                        Logger.info(TAG, "popupWindow click outside area");
                        mPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(TAG,
                        "showRemoveAppPopupWindow onPopupWindow Click remove info:" + info.toString());
                // Removal persists at once: the item is taken from the grid, announced for
                // accessibility, deleted by the model, mirrored on the outer screen when present,
                // and the queue is cleared.
                mPopupWindow.dismiss();
                mPowerSaveAdapter.removeAppAndNotify(info);
                Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                        mContext.getResources().getString(R.string.power_save_mode_click_delete_tips_talk_back), info.getTitle()));
                mDelAppList.add(info);
                mPowerSaveLauncherModel.delApps(mDelAppList, true);
                if (PowerSaveLauncherModel.mVerticalInwardFoldDevice && (mOutsidePowerSaveAdapter != null)) {
                    Logger.info(TAG, "showRemoveAppPopupWindow to outside delete");
                    mOutsidePowerSaveAdapter.removeAppAndNotify(info);
                    mPowerSaveLauncherModel.delApps(mDelAppList, false);
                }
                mDelAppList.clear();
            }
        });
    }

    /**
     * showAddAppDialog of power save mode launcher view
     */
    private void showAddAppDialog(int position) {
        Logger.info(TAG, "showAddAppDialog  Click position:" + position);
        // Saves the tapped slot so AppsAdapter clicks from search know where to add.
        PowerSaveUtilities.setCurClickPos(position);

        AlertDialog.Builder builder = null;
        final LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.add_app_dialog_layout, null);

        HwGridView appGridView = (HwGridView) dialoglayout.findViewById(R.id.add_grid);
        // The add adapter is given the number of empty slots, which bounds how many apps can be
        // picked.
        List<Integer> slots = mPowerSaveAdapter.getNoAppPositionList();
        mPowerSaveModeAddAdapter = new PowerSaveModeAddAdapter(this,
                new PowerSaveModeAddAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ShortcutInfo info, int modelState) {
                        if (info != null) {
                            mPowerSaveModeAddAdapter.changeState(modelState);
                        }
                    }
                }, appGridView, slots.size());
        appGridView.setAdapter(mPowerSaveModeAddAdapter);

        builder = resetStyleForDialog();
        builder.setTitle(R.string.power_save_mode_add_dialog_title);
        builder.setView(dialoglayout);

        builder.setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    Logger.info(TAG, "showAddAppDialog onClick() Negative button");
                    exitSearchStatus();
                }
        );

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                Logger.info(TAG, "showAddAppDialog onClick() Positive button, update Folder");
                exitSearchStatus();
                // Confirming places the picked apps in the inner grid and, on vertical inward-fold
                // devices, the outer picks on the outer screen.
                updateFolder(position);
                if (PowerSaveLauncherModel.mVerticalInwardFoldDevice) {
                    updateOutside(null);
                }
            }
        });

        mAddAppDialog = builder.create();
        mAddAppDialog.setCanceledOnTouchOutside(true);
        mAddAppDialog.setCancelable(true);

        if (null != mAddAppDialog.getWindow()) {
            // Touches outside the dialog pass through to the screen behind and are reported as
            // ACTION_OUTSIDE, and a dim amount of 0 keeps the screen behind undimmed.
            mAddAppDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mAddAppDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            mAddAppDialog.getWindow().setDimAmount(0);
            mAddAppDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Logger.info(TAG,
                                "add app dialog onTouch [motionEvent: x:" + event.getX() + ", y:"
                                        + event.getY() + "], [search: x:" + mSearchX + ", y:"
                                        + mSearchY + ", width:" + mSearchWidth + ", height: "
                                        + mSearchHeight + "], [dialog: x:" + mDialogX + ", y:"
                                        + mDialogY + "]");
                        // Outside coordinates are dialog-relative, so the search field is shifted
                        // by the dialog origin. Example: field at (100, 200) sized 800x120 and
                        // dialog at (50, 600) give a hit box of x 50 to 850 and y -400 to -280.
                        if (event.getX() > mSearchX - mDialogX
                                && event.getX() < mSearchX - mDialogX + mSearchWidth
                                && event.getY() > mSearchY - mDialogY
                                && event.getY() < mSearchY - mDialogY + mSearchHeight) {
                            Logger.info(TAG, "add app dialog onTouch searchView");
                            // A hit swaps to the searchable view, focuses it, and dismisses the
                            // dialog with mIsShowSearchView set so search mode stays open.
                            mNoBackSearchView.setVisibility(View.GONE);
                            mSearchView.setVisibility(View.VISIBLE);
                            mSearchView.setFocusable(true);
                            mSearchView.requestFocus();
                            mIsShowSearchView = true;
                            mAddAppDialog.dismiss();
                        }
                    }
                    return false;
                }
            });
        }

        mAddAppDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Logger.info(TAG, "add app dialog onDismiss, mIsShowSearchView:" + mIsShowSearchView);
                if (!mIsShowSearchView) {
                    exitSearchStatus();
                } else {
                    mIsShowSearchView = false;
                }
            }
        });

        mAddAppDialog.show();

        if (null != mAddAppDialog.getWindow()) {
            mAddAppDialog.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // On the dialog's first layout the no-back search view replaces the
                            // home content, and the dialog origin is stored.
                            mNoBackSearchView.setVisibility(View.VISIBLE);
                            mSearchView.setVisibility(View.GONE);
                            mTopView.setVisibility(View.GONE);
                            mAppGridView.setVisibility(View.GONE);
                            mPowerSaveBg.setVisibility(View.GONE);
                            int[] dialogLocation = new int[2];
                            mAddAppDialog.getWindow().getDecorView()
                                    .getLocationOnScreen(dialogLocation);
                            mDialogX = dialogLocation[0];
                            mDialogY = dialogLocation[1];

                            // The search field's bounds are read once after its own first layout,
                            // since they are only valid after layout; then the listener removes
                            // itself.
                            final HwSearchAutoComplete searchEditText = (HwSearchAutoComplete) mNoBackSearchView
                                    .findViewById(com.hihonor.hianalytics.R.id.search_src_text);
                            searchEditText.getViewTreeObserver()
                                    .addOnGlobalLayoutListener(
                                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                                @Override
                                                public void onGlobalLayout() {
                                                    int[] searchLocation = new int[2];
                                                    searchEditText.getLocationOnScreen(
                                                            searchLocation);
                                                    mSearchX = searchLocation[0];
                                                    mSearchY = searchLocation[1];
                                                    mSearchWidth = searchEditText.getWidth();
                                                    mSearchHeight = searchEditText.getHeight();
                                                    removeOnGlobalLayoutListener(searchEditText, this);
                                                }
                                            });
                            removeOnGlobalLayoutListener(mAddAppDialog.getWindow().getDecorView(),
                                    this);
                        }
                    });

            mAddAppDialog.getWindow().getDecorView().getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Keeps the stored dialog origin current before each draw, so the
                            // outside hit test follows a dialog that moves, for example when the
                            // keyboard opens.
                            int[] dialogNewLocation = new int[2];
                            mAddAppDialog.getWindow().getDecorView()
                                    .getLocationOnScreen(dialogNewLocation);
                            if (mDialogX != dialogNewLocation[0] || mDialogY != dialogNewLocation[1]) {
                                mDialogX = dialogNewLocation[0];
                                mDialogY = dialogNewLocation[1];
                            }
                            return true;
                        }
                    });
        }

    }

    /**
     * Places the picked apps into empty slots in comparator order; a single pick goes to the
     * tapped slot instead. If more apps are picked than slots exist, nothing is added.
     */
    private void updateFolder(int position) {
        List<PowerSaveItemInfo> selectItems = mPowerSaveModeAddAdapter.getSelectedAppsList();
        List<Integer> slots = mPowerSaveAdapter.getNoAppPositionList();

        Collections.sort(slots, PowerSaveUtilities.getPriorityComparator());

        if (selectItems.size() <= slots.size()) {
            for (int i = 0; i < selectItems.size(); i++) {
                int pos = slots.get(i);
                if (selectItems.size() == 1) {
                    pos = position;
                }
                if (pos == DEFAULT_CLICK_POSITION) {
                    Logger.err(TAG,
                            "updateFolder: click position is illegal value " + DEFAULT_CLICK_POSITION);
                    return;
                }
                if (mPowerSaveLauncherModel != null) {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, selectItems.get(i).intent);
                    intent.putExtra(CLICK_POSITION, pos);
                    PowerSaveItemInfo item = mPowerSaveLauncherModel
                            .infoFromShortcutIntent(mContext,
                                    intent, getRow(pos),
                                    getColumn(pos));
                    if (item != null) {
                        mPowerSaveLauncherModel.addItemToPowerSaveLauncher(item, true);
                    }
                }
            }
        }
    }

    /**
     * Adds one given item, or the outer picks from the add adapter when none is given, into empty
     * outer slots in comparator order, with false marking the outer screen; unlike updateFolder,
     * the tapped slot is never used.
     */
    private void updateOutside(PowerSaveItemInfo itemInfo) {
        Logger.info(TAG, "updateOutside");
        List<PowerSaveItemInfo> selectItems = new ArrayList<>();

        if (null != itemInfo) {
            selectItems.add(itemInfo);
        } else {
            selectItems = mPowerSaveModeAddAdapter.getmOutsideSelectedAppsList();
        }

        if (null == mOutsidePowerSaveAdapter) {
            Logger.info(TAG, "updateOutside mOutsidePowerSaveAdapter == null");
            return;
        }

        List<Integer> slots = mOutsidePowerSaveAdapter.getNoAppPositionList();

        Collections.sort(slots, PowerSaveUtilities.getPriorityComparator());
        if (selectItems.size() <= slots.size()) {
            for (int i = 0; i < selectItems.size(); i++) {
                int pos = slots.get(i);
                if (pos == DEFAULT_CLICK_POSITION) {
                    Logger.err(TAG,
                            "updateFolder: click position is illegal value " + DEFAULT_CLICK_POSITION);
                    return;
                }
                if (mPowerSaveLauncherModel != null) {
                    Intent intent = new Intent();
                    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, selectItems.get(i).intent);
                    intent.putExtra(CLICK_POSITION, pos);
                    PowerSaveItemInfo item = mPowerSaveLauncherModel
                            .infoFromShortcutIntent(mContext,
                                    intent, getRow(pos),
                                    getColumn(pos));
                    if (item != null) {
                        mPowerSaveLauncherModel.addItemToPowerSaveLauncher(item, false);
                    }
                }
            }
        }
    }

    /**
     * On tablets the builder uses a specific dialog theme; elsewhere it uses the default theme.
     */
    private AlertDialog.Builder resetStyleForDialog() {
        AlertDialog.Builder builder = null;
        if (Utilities.isPad()) {
            builder = new AlertDialog.Builder(mContext, 2131887239);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
        return builder;
    }

    /**
     * Example: "5_10_60" becomes {5, 10000, 60000}. An empty string, a count other than three, or
     * any non-number gives the defaults {2, 0, 30000}; a failure midway resets all three.
     */
    private int[] parsePowerOffControl(String powerOffControlString) {
        int[] result = {2, 0, 30000};
        if (TextUtils.isEmpty(powerOffControlString)) {
            Logger.err(TAG, "parse low battery power off control string error");
            return result;
        }

        final String regex = "_";
        final int resultLengthLimit = 3;
        String[] powerOffControlStr = powerOffControlString.split(regex);
        if (powerOffControlStr.length != resultLengthLimit) {
            Logger.err(TAG, "parse low battery power off control string error length != 3");
            return result;
        }
        try {
            result[0] = Integer.parseInt(powerOffControlStr[0]);
            result[1] = Integer.parseInt(powerOffControlStr[1]) * 1000;
            result[2] = Integer.parseInt(powerOffControlStr[2]) * 1000;
        } catch (NumberFormatException e) {
            Logger.err(TAG, "parsePowerOffControl parseInt throw NumberFormatException");
            result[0] = 2;
            result[1] = 0;
            result[2] = 30000;
        }
        return result;
    }

    private void initStatusBarVisibleChange() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // A non-zero stable top inset means the status bar is showing. Margins are recomputed on
        // every insets dispatch, and the insets are returned unchanged.
        decorView.setOnApplyWindowInsetsListener((v, insets) -> {
            if (insets.getStableInsetTop() == 0 && mIsStatusVisible) {
                mIsStatusVisible = false;
            } else if (insets.getStableInsetTop() != 0 && !mIsStatusVisible) {
                mIsStatusVisible = true;
            }
            updateLayoutWithNavigationBar();
            return insets;
        });
    }

    private void exitLowBatterySuperMode(int batteryLevel) {
        // Exits automatically only if the first reading was recorded and at or below the
        // threshold, the level is now above it, and the device is charging. Example with threshold
        // 2: first 2, now 3, charging exits; a first reading of 5 never does.
        if (batteryLevel >= (sPowerOffControlArray[0] + 1)) {
            if (mFirstBatteryLevel <= sPowerOffControlArray[0] && mFirstBatteryLevel >= 0) {
                if (mBatteryChangeModel.isCharging()) {
                    exitLimitPowerModeHome(getApplicationContext());
                }
            }
        }
    }

    private String getPowerDes() {
        Bundle arg = new Bundle();
        // Asks the system manager service for the remaining-use text; a null bundle returns null,
        // which UPDATE_USE_TIME treats as empty.
        Bundle b = HwSystemManager.callHsmService("getPowerDes", arg);
        if (b == null) {
            Logger.err("PowerSaveModeLauncher  getPowerDes, return null!");
            return null;
        }
        return b.getString("powerdes");
    }

    private boolean onQueryTextChanges(String newText) {
        // A null query does nothing. Otherwise old results are cleared, a non-empty query is
        // lower-cased in the default locale and matched against app titles, and an empty query
        // hides both the results and the empty-result text.
        if (null == newText) {
            return true;
        }
        if (mSearchResultApps != null) {
            mSearchResultApps.clear();
        }
        if (!TextUtils.isEmpty(newText)) {
            mSearchResultApps = PowerSaveLauncherModel.getAllAppListMatchTitle(
                    newText.toLowerCase(Locale.getDefault()));
            Logger.info(TAG,
                "onQueryTextChanges, newText:" + newText + ", searchApp size:" + mSearchResultApps.size());
            if (mSearchResultApps.size() > 0) {
                refreshScreen();
            } else {
                mSearchResultGridView.setVisibility(View.GONE);
                mEmptyResultText.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.info(TAG, "onQueryTextChanges, newText is empty");
            mSearchResultGridView.setVisibility(View.GONE);
            mEmptyResultText.setVisibility(View.GONE);
        }
        return true;
    }

    private void refreshScreen() {
        mEmptyResultText.setVisibility(View.GONE);
        mSearchResultGridView.setVisibility(View.VISIBLE);
        // A new adapter is built for each result set, and the grid width is the add-screen column
        // count times mCellWidth.
        mSearchResultAppsAdapter = new AppsAdapter(mContext, mSearchResultApps);
        ((AbsListView) mSearchResultGridView).setAdapter(mSearchResultAppsAdapter);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearchResultGridView.getLayoutParams();
        lp.width = LauncherApplication.getAddAppNumColumns() * mCellWidth;
        mSearchResultGridView.setLayoutParams(lp);
    }

    private void exitSearchStatus() {
        Logger.info(TAG, "exitSearchStatus");
        // Dismissing fires the dialog's dismiss listener, which can call this method again; on
        // that call the dialog is no longer showing, so the recursion stops.
        if (null != mAddAppDialog && mAddAppDialog.isShowing()) {
            mAddAppDialog.dismiss();
        }
        mSearchView.setFocusable(false);
        mNoBackSearchView.setFocusable(false);
        HwSearchAutoComplete editText =
                  (HwSearchAutoComplete) mSearchView.findViewById(com.hihonor.hianalytics.R.id.search_src_text);
        // Clearing both search fields makes onQueryTextChange see empty text and hide the result
        // views before home content is restored.
        editText.setText("");
        editText = (HwSearchAutoComplete) mNoBackSearchView.findViewById(com.hihonor.hianalytics.R.id.search_src_text);
        editText.setText("");
        mNoBackSearchView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mSearchResultGridView.setVisibility(View.GONE);
        mEmptyResultText.setVisibility(View.GONE);

        mTopView.setVisibility(View.VISIBLE);
        mAppGridView.setVisibility(View.VISIBLE);
        mPowerSaveBg.setVisibility(View.VISIBLE);

    }

    private int getFixedTopViewWidth(int width) {
        return (int) (width *  TOPVIEW_WIDTH_FIX_FACTOR);
    }

    /**
     * Observes the navigation-bar setting. Each change removes any pending message and sends a new
     * one, so a burst of changes produces one layout update, posted to the main handler.
     */
    public class NavigationBarChangedObserver extends ContentObserver {
        private static final int UPDATE_START = 0x1001;
        private Handler mMainHandler;

        public NavigationBarChangedObserver(Handler mainHandler) {
            super(mainHandler);
            mMainHandler = mainHandler;
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.info("PowerSaveModeLauncher " +
                    "NavigationBarChangedObserver.onChange");
            mUpdate.removeMessages(UPDATE_START);
            mUpdate.sendEmptyMessage(UPDATE_START);
        }

        private final Handler mUpdate = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == UPDATE_START) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateLayoutWithNavigationBar();
                        }
                    });
                }
            }
        };
    }

    /**
     * Starts the exit animation once a normal launcher activity has been created.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            Logger.info(TAG, "onActivityCreated LifecycleCallbacks");
            // Only creation of one of the three normal launcher types starts the animation
            // activity in a new task; the callbacks then unregister themselves so this happens at
            // most once.
            if (activity instanceof UniHomeLauncher || activity instanceof DrawerLauncher
                    || activity instanceof NewSimpleLauncher) {
                try{
                    Intent startAnimationIntent = new Intent();
                    startAnimationIntent.putExtra("power_save_mode", true);
                    startAnimationIntent.putExtra("animationState", false);
                    startAnimationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startAnimationIntent.setComponent(new ComponentName(
                        "com.hihonor.android.launcher",
                        "com.hihonor.android.launcher.privacymoment.view.PrivacyMomentAnimationActivity"));
                    startActivity(startAnimationIntent);
                } catch(ActivityNotFoundException e) {
                    Logger.err(TAG, "startAnimationActivity: POWER_SAVE_MODE_MOMENT_ANIMATION_ACTIVITY_NAME not found");
                }
                LauncherApplication.getActiveInstance().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };
}
