/*
 * Builds and runs the launcher's extra home-screen settings page, a PreferenceActivity that loads
 * one preference XML and then removes, adds or rewires entries according to device type, launcher
 * type and which companion packages are installed. onCreate runs a fixed sequence: window and blur
 * setup, preSetup (which loads the XML and creates the two shared listeners), then one setup
 * method per feature, each looking its preference up by key. Every switch reports changes to the
 * single PreferenceChangeListener, which dispatches on the preference key and writes through to
 * Settings, shared preferences and the live Launcher. The cycle-scroll switch and the piflow news
 * entries exclude each other: turning one on turns the other off, optionally after a confirmation
 * dialog. onResume re-reads stored values into the switches, and onStop mirrors the piflow news
 * state into Settings.Secure.
 */
package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActionBarEx;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeReporter;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.preference.IconSizePreference;
import com.hihonor.android.launcher.preference.LottieAnimationSwitchPreference;
import com.hihonor.android.launcher.preference.SettingSwitchPreference;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.report.ProductivityReporter;
import com.hihonor.android.launcher.report.HomeMoreSettingsReporter;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.unihome.UniHomeLauncher;
import com.hihonor.android.launcher.utils.HnAnimationReflection;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.SettingsObserver;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.clearicon.AdjustIconUtil;
import com.hihonor.android.preference.PreferenceEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.io.File;
import java.util.Locale;

public class HomeMoreSettings extends PreferenceActivity {
    /**
     * Log prefix; its trailing space separates it from the message text.
     */
    private static final String TAG = "HomeMoreSettings ";

    private static final String CYCLE_SCROLL_KEY = "cycle_scroll";

    private static final String SIMPLE_CYCLE_SCROLL_KEY = "newsimple_cycle_scroll";

    private static final String HOME_LOCK_KEY = "home_icon_lock";

    private static final String SIMPLE_HOME_LOCK_KEY = "simple_icon_lock";

    private static final String SIMPLE_HOME_LOCK_HINT_KEY = "simple_icon_lock_hint";

    private static final String AUTO_ALIGN_KEY = "auto_align";

    private static final String AUTO_ROTATE_KEY = "auto_rotate";

    private static final String SWIPCARD_SHOW_KEY = "swipcard_show";

    private static final String TWO_COLUMN_KEY = "two_column";

    private static final String TWO_COLUMN_IMG_KEY = "two_column_img";

    private static final String LAYOUT_LIST_KEY = "home_layout";

    private static final String LAYOUT_LIST_PIFLOW_KEY = "multiple_piflow_layout";

    private static final String LAYOUT_LIST_PIFLOW_HINT_KEY = "multiple_piflow_layout_hint";

    private static final String ICON_SIZE_KEY = "icon_size";

    /**
     * Negative screen type used throughout for the "switch off" state: getType returns it when the
     * piflow news switch is unchecked, and the layout-list helpers map a closed piflow to it.
     */
    private static final int TYPE_NEGATIVESCREEN_OPEN = 4;

    private static final String LAUNCHER_DROP_DOWN_KEY = "launcher_drop_down_key";

    private static final String LAUNCHER_DROP_DOWN_WITHOUT_SEARCH = "launcher_drop_down_without_search";

    private static final String HONOR_SEARCH_ICON_KEY = "honor_search_icon";

    private static final String LAUNCHER_ENBALE_SHOW_RECENT = "show_recent";

    private static final String PIFLOW_NEWS_KEY = "piflow_preference";

    private static final String SIMPLE_PIFLOW_NEWS_KEY = "newsimple_piflow_preference";

    private static final String PIFLOW_NEWS_HINT_KEY = "piflow_preference_hint";

    private static final String DISPLAY_ICON_CATEGORY = "icon_group";

    private static final String LAYOUT_SET_PREFERENCE_CATEGORY = "layout_set_group";

    /**
     * Shared-preference keys for the "don't remind again" checkbox of the cycle/piflow conflict
     * dialog; the dialog compares the passed key against CYCLE_SWITCH_DIALOG_REMIND to know which
     * side the user turned on.
     */
    private static final String HIBOARD_SWITCH_DIALOG_REMIND = "piflowNews_dialog_key";

    private static final String CYCLE_SWITCH_DIALOG_REMIND = "cycleScroll_dialog_key";

    private static final String LAUNCHERSHAREDPREFERENCE = "com.hihonor.android.launcher.prefs";

    /**
     * Column and row counts substituted into the two-column switch summary, in that order, as the
     * two format arguments.
     */
    private static final int FOLD_SIDE_ICON_NUMBER_X = 4;

    private static final int FOLD_SIDE_ICON_NUMBER_Y = 6;

    /**
     * Settings.Secure key that onStop writes as the string form of mPiflowNewsState, for example
     * "true".
     */
    private static final String PIFLOW_NEWS_STATE = "piflow_news_state";

    PreferenceScreen mPrefScreen;

    PreferenceChangeListener mPreferenceChangeListener;

    private LayoutClickListener mLayoutClickListener;

    SwitchPreference mHomeLockSwitch;

    SwitchPreference mSimpleLockSwitch;

    Preference mSimpleLockHintSwitch;

    SwitchPreference mAutoAlignSwitch;

    SwitchPreference mTwoColumnSwitch;

    LottieAnimationSwitchPreference mTwoColumnAnimSwitchPreference;

    SettingSwitchPreference mCycleScrollSwitch;

    SettingSwitchPreference mAutoRotateSwitch;

    SwitchPreference mDropDownPreference;

    DropDownListPreference mDropDownListPreference;

    SwitchPreference mSwipCardMeunSwitch;

    SwitchPreference mHiSearchIcon;

    SettingSwitchPreference mPiflowNewsSwitch;

    Preference mPiflowNewsSwitchHint;

    SettingSwitchPreference mShowRecentSwitch = null;

    public LayoutListPreference mLayoutListPreference;

    private NegaviteScreenListPreference mLayoutListPiflowPreference;

    Preference mLayoutListPiflowHintPreference;

    IconSizePreference mIconSizePreference;

    SharedPreferences mSharedPrefs;

    /**
     * Last piflow news state this screen knows of, set in initPiflowPref and on each switch
     * change, and compared against Settings.Secure in onStop.
     */
    boolean mPiflowNewsState;

    private SystemDisplayRotationLockObserver mSystemRotateOvserver = null;

    /**
     * Paddings of the cycle-scroll row, measured once in setupCycleScrollSwitch and exposed
     * through getPaddingStart and getPaddingEnd; they stay 0 if no view could be measured.
     */
    int mPaddingStart = 0;

    int mPaddingEnd = 0;

    /**
     * Key under which the default desktop layout cell index is stored; onResume and the layout
     * handler pass it to Settings.getDefaultDesktopLayoutCell.
     */
    String mDeskTopLayoutKey;

    /**
     * At most one conflict dialog is held here; showCycleOrPiFlowSwitchDialog dismisses the
     * previous one and onStop dismisses and clears it.
     */
    AlertDialog mAlertDialog;

    /**
     * Which companion package initPiflowPref found: 1 or 2, otherwise left at 0; getType turns it
     * into the negative screen type stored when the switch is turned on.
     */
    private int mHiboardSwitch;

    private IntelligentManager.SwitchChangeListener intelligentSwitchChangeListener;

    private LauncherApplication mLauncherApplication;

    private int mOriginalOrientation;

    private ListView mListView;

    /**
     * True when the current theme supplies its own drawable; that path keeps the framework action
     * bar and skips the custom blurred layout and the window flags.
     */
    private boolean mIsTripartiteThemeResource = false;

    /**
     * Toolbar background saved before blurring, restored by the blur callback when top blur turns
     * off.
     */
    private Drawable mDrawableToolBar;

    private HwToolbar mBlurToolbar;

    /**
     * Set in onCreate when the start action is the system's extra app settings action; finish uses
     * it to choose how the launcher is returned to its default page.
     */
    private boolean isFromSettings = false;

    /**
     * Chooses the window style before super.onCreate, because requestWindowFeature must run before
     * any content is set. The call order below matters: preSetup loads the preferences and creates
     * the listeners used by every setup method, and handleSimpleLauncher and the cycle-scroll
     * removal need the fields those setup methods fill in. A missing intent or action leaves
     * isFromSettings false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ResourcesEx.isDrawableInThemes(getResources(), 33751083)) {
            Logger.info(TAG,
                "is tripartite theme resource");
            mIsTripartiteThemeResource = true;
        } else {
            mIsTripartiteThemeResource = false;
            // Only the custom-layout path drops the title bar; the themed path keeps the action
            // bar that initBlurPattern configures.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (!mIsTripartiteThemeResource) {
            // With the window callback detached, setting the content does not trigger
            // onContentChanged; it is called once by hand after the callback is back.
            getWindow().setCallback(null);
            // set content view to load background
            super.setContentView(2131492892);
            getWindow().setCallback(this);
            onContentChanged();
            setWindowParams();
        }
        // Applied on both theme paths, after super.onCreate so the window attributes exist.
        DeviceProfileCompat.getInstance().setDisplaySideModeAlways(getWindow().getAttributes());
        // keep portrait on phones when launcher rotation is not enabled
        if (!Utilities.isPad() && !Settings.getOrientationEnabled(true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Requesting portrait does not rotate an already landscape configuration at once, so
            // the current orientation is checked and corrected explicitly.
            int screenOrientation = getResources().getConfiguration().orientation;
            if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                Utilities.updateOrientToPortrait(this);
            }
        }
        // Clears the orientation-changed flag on each start; only a layout change in
        // handlePrefChangedLayout sets it back to true.
        setOrientationChangedSp(false);
        initBlurPattern();
        preSetup();
        setupLayoutList();
        setupHomeLock();
        setupAutoAlign();
        setupTwoColumn();
        setupCycleScrollSwitch();
        setupDropDown();
        setupHiboard();
        setupIconHiSearch();
        setupSwipCardMeun();
        setupIconSize();
        addAutoRotatePref();
        addShowRecentPref();
        // The observer exists only when the auto-rotate entry is shown, and is unregistered in
        // onDestroy.
        if (Settings.getLauncherRotateShow()) {
            mSystemRotateOvserver = new SystemDisplayRotationLockObserver(getContentResolver());
            mSystemRotateOvserver.register("accelerometer_rotation");
        }
        handleSimpleLauncher();
        // When cycle-scroll keeping is off, the switch and its hint row are removed after
        // setupCycleScrollSwitch has already wired the switch, so the field stays non-null.
        if (!RoPropConstant.LAUNCHER_SETTING_CYCLE_KEEP) {
            getPreferenceScreen().removePreference(mCycleScrollSwitch);
            Preference delTemplate = findPreference("cycle_scroll_hint");
            getPreferenceScreen().removePreference(delTemplate);
        }
        removeIconGroupPreference();
        ViewUtils.adjustLightStyle(getWindow());
        if (getIntent() == null || getIntent().getAction() == null) {
            return;
        }
        // The action is known non-null here because of the early return above.
        if (getIntent().getAction().equals("com.android.settings.action.EXTRA_APP_SETTINGS")) {
            isFromSettings = true;
        }
    }

    /**
     * Themed path: the framework action bar gets an up button and a transparent background. Custom
     * path: the blur toolbar becomes the action bar and the blur pattern is bound to mListView,
     * which setListAdapter must already have filled in.
     */
    private void initBlurPattern() {
        if (mIsTripartiteThemeResource) {
            ActionBar bar = getActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            ActionBarEx.setAppbarBackground(bar, new ColorDrawable(Color.TRANSPARENT));
        } else {
            mBlurToolbar = findViewById(com.hihonor.android.launcher.R.id.blur_toolbar);
            mBlurToolbar.setTitle(2131821216);
            setActionBar(mBlurToolbar);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            HnBlurBasePattern basePattern = findViewById(R.id.hn_blur_pattern);
            HnPatternHelper.bindListView(mListView, basePattern);

            basePattern.setTopOriginalBackground(
                    new ColorDrawable(getResources().getColor(
                            com.hihonor.uikit.hnbubble.R.color.magic_color_bg_cardview)));
            basePattern.setBottomOriginalBackground(
                    new ColorDrawable(getResources().getColor(
                            com.hihonor.uikit.hnbubble.R.color.magic_color_bg_cardview)));
            // The toolbar starts transparent; its resulting background is kept so topBlurDisabled
            // can put it back while topBlurEnabled makes it transparent again.
            mBlurToolbar.setBackgroundColor(Color.TRANSPARENT);
            mDrawableToolBar = mBlurToolbar.getBackground();
            basePattern.setBlurCallBack(new HnBlurCallBack() {
                @Override
                public void topBlurEnabled() {
                    mBlurToolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }

                @Override
                public void topBlurDisabled() {
                    mBlurToolbar.setBackground(mDrawableToolBar);
                }

                // Bottom blur changes need no toolbar work, so these callbacks are empty.
                @Override
                public void bottomBlurDisabled() {

                }

                @Override
                public void bottomBlurEnabled() {

                }
            });
        }
    }

    /**
     * Lays the content behind transparent system bars. Portrait keeps the status bar visible and
     * clears FLAG_FULLSCREEN; landscape also hides it. Night mode drops the light status bar flag
     * so icons stay light on a dark background. For example landscape plus day mode sets five UI
     * flags including SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and SYSTEM_UI_FLAG_FULLSCREEN.
     */
    private void setWindowParams() {
        Configuration config = getResources().getConfiguration();
        Window window = getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        View view = window.getDecorView();
        boolean isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        int nightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (isPortrait) {
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Prunes the icon group by launcher type. Type 1 keeps the swipe-card switch only if the
     * feature supports swipe cards; every other type loses it together with its hint row. The icon
     * size entry survives only for types 1 and 4, so type 4 keeps icon size but loses swipe card,
     * and any other type loses both.
     */
    void removeIconGroupPreference() {
        PreferenceGroup displayCategory = null;
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) {
            return;
        }
        Preference preference = screen.findPreference(DISPLAY_ICON_CATEGORY);
        if (preference instanceof PreferenceCategory) {
            displayCategory = (PreferenceCategory) preference;
        }
        // A missing screen or a group that is not a PreferenceCategory leaves everything in place.
        if (displayCategory == null) {
            return;
        }
        int launchType = Settings.getLauncherType();
        boolean swipecardShow = launchType == 1;
        if (swipecardShow) {
            // remove swipecard entries when swipe card is not supported
            if (!Features.getInstance().isSupportSwipeCard()) {
                displayCategory.removePreference(findPreference(SWIPCARD_SHOW_KEY));
                // The hint row lives on the screen, not in the category, so it is removed from the
                // screen.
                screen.removePreference(findPreference("swipcard_show_hint"));
            }
        } else {
            displayCategory.removePreference(findPreference(SWIPCARD_SHOW_KEY));
            screen.removePreference(findPreference("swipcard_show_hint"));
        }
        if (!(launchType == 1
                || launchType == 4)) {
            displayCategory.removePreference(findPreference(ICON_SIZE_KEY));
        }
    }

    /**
     * Must run before every setup method: it inflates the preference XML and creates
     * mPreferenceChangeListener and mLayoutClickListener, which those methods attach. The list
     * header and footer are added only when mListView has already been captured.
     */
    void preSetup() {
        mDeskTopLayoutKey = LauncherApplication.getLauncherPolicy()
                .getDefaultDeskTopLayoutIndexKey();
        View header = new View(this);
        int headerH = getResources().getDimensionPixelSize(
                com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_element_vertical_middle_2);
        header.setMinimumHeight(headerH);
        header.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (mListView != null) {
            // Non-foldable devices get an empty top spacer of the middle vertical dimension; it is
            // hidden from accessibility so it is not announced.
            if (!FoldDeviceManager.isFoldable()) {
                mListView.addHeaderView(header, null, true);
            }
            mListView.addFooterView(new View(this), null, true);
            mListView.setFooterDividersEnabled(false);
            mListView.setOverscrollHeader(getResources().getDrawable(2131231065));
        }
        HnNotchUtils.setNotchFlag(getWindow());
        addPreferencesFromResource(2132017192);
        mPrefScreen = getPreferenceScreen();
        mPreferenceChangeListener = new PreferenceChangeListener();
        mLayoutClickListener = new LayoutClickListener();
    }

    /**
     * Captures the framework list view as mListView each time an adapter is set, which is the only
     * place that field is assigned. The card effect is turned on only for the themed path.
     */
    @Override
    public void setListAdapter(ListAdapter adapter) {
        mListView = getListView();
        if (mListView instanceof com.hihonor.android.widget.ListView) {
            com.hihonor.android.widget.ListView listView =
                    (com.hihonor.android.widget.ListView) mListView;
            if (mIsTripartiteThemeResource) {
                Logger.info(TAG,
                        "tripartite theme resource set card effet enable is true");
                listView.setTranslucentCardEffetEnable(true);
            }
        } else {
            Logger.err(TAG,
                    "listview type conversion exception");
        }
        super.setListAdapter(adapter);
    }

    void setupAutoAlign() {
        mAutoAlignSwitch = (SwitchPreference) findPreference(AUTO_ALIGN_KEY);
        mAutoAlignSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * The two-column entries apply only to foldables that are not vertical-inward; otherwise all
     * four related rows are removed and no field is set, so mTwoColumnSwitch and
     * mTwoColumnAnimSwitchPreference stay null and later null checks skip them.
     */
    void setupTwoColumn() {
        if (!FoldDeviceManager.isFoldable() || FoldableState.isVerticalInwardDevice()) {
            getPreferenceScreen().removePreference(findPreference("subheader_two_column"));
            getPreferenceScreen().removePreference(findPreference("layout_two_column"));
            getPreferenceScreen().removePreference(findPreference("two_column_space"));
            getPreferenceScreen().removePreference(findPreference("subheader_two_column_space"));
            return;
        }
        mTwoColumnSwitch = (SwitchPreference) findPreference(TWO_COLUMN_KEY);
        // The summary template gets FOLD_SIDE_ICON_NUMBER_X then _Y, i.e. 4 and 6; Locale.ROOT
        // keeps the digits independent of the user's locale.
        String summary = String.format(Locale.ROOT,
                getResources().getString(2131821215),
                FOLD_SIDE_ICON_NUMBER_X,
                FOLD_SIDE_ICON_NUMBER_Y);
        mTwoColumnSwitch.setSummary(summary);
        boolean isOn = LayoutUtil.getLayoutIsNeedShowTwoPanel();
        mTwoColumnSwitch.setChecked(isOn);
        mTwoColumnSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        mTwoColumnAnimSwitchPreference = (LottieAnimationSwitchPreference) findPreference(TWO_COLUMN_IMG_KEY);
        // The animated preview reads its on and off animations from two JSON files in the same
        // asset folder.
        String lottiePath = "two_column_switch_lottie" + File.separator;
        mTwoColumnAnimSwitchPreference.setOnAnimJsonPath(lottiePath + "two_column_on.json");
        mTwoColumnAnimSwitchPreference.setOffAnimationJsonPath(lottiePath + "two_column_off.json");
    }

    /**
     * Exactly one of two drop-down controls survives. With the global search package installed,
     * the list preference stays and the plain switch and its hint go; otherwise the list goes and
     * the switch is shown checked only when the stored drop-down setting is 2. Only the surviving
     * control's field is non-null, which onResume relies on.
     */
    void setupDropDown() {
        boolean isGlobalSearchInstall = DropDownUtils.checkGlobalSearchInstall();
        if (isGlobalSearchInstall) {
            Logger.info(TAG, "Honor Search APK is installed");
            getPreferenceScreen().removePreference(
                    findPreference(LAUNCHER_DROP_DOWN_WITHOUT_SEARCH));
            getPreferenceScreen().removePreference(
                    findPreference(LAUNCHER_DROP_DOWN_WITHOUT_SEARCH + "_hint"));
            mDropDownListPreference = (DropDownListPreference) findPreference(
                    LAUNCHER_DROP_DOWN_KEY);
            mDropDownListPreference.setOnPreferenceChangeListener(mPreferenceChangeListener);
        } else {
            getPreferenceScreen().removePreference(findPreference(LAUNCHER_DROP_DOWN_KEY));
            mDropDownPreference = (SwitchPreference) findPreference(
                    LAUNCHER_DROP_DOWN_WITHOUT_SEARCH);
            mDropDownPreference.setChecked(
                    DropDownUtils.getDropDownSettings() == 2);
            mDropDownPreference.setOnPreferenceChangeListener(mPreferenceChangeListener);
        }
    }

    /**
     * The search icon switch is removed outright when its package is absent. When present it is
     * wired first and only then removed in new simple mode, so mHiSearchIcon stays non-null and
     * onResume still updates it.
     */
    void setupIconHiSearch() {
        boolean enable = PackageManagerHelper.isApkInstalled(
                getApplicationContext(), "com.hihonor.search");
        if (!enable) {
            getPreferenceScreen().removePreference(findPreference(HONOR_SEARCH_ICON_KEY));
            return;
        }
        mHiSearchIcon = (SwitchPreference) findPreference(HONOR_SEARCH_ICON_KEY);
        mHiSearchIcon.setChecked(
                        GlobalSearchUtils.isEnableSearchIconFromSettings(
                        getApplicationContext()));
        mHiSearchIcon.setOnPreferenceChangeListener(mPreferenceChangeListener);
        Launcher launcher = getLauncher();
        if (launcher != null && launcher.isNewSimpleMode()) {
            getPreferenceScreen().removePreference(mHiSearchIcon);
        }
    }

    void setupSwipCardMeun() {
        mSwipCardMeunSwitch = (SwitchPreference) findPreference(SWIPCARD_SHOW_KEY);
        mSwipCardMeunSwitch.setChecked(
                Settings.getFaSettingsHorizontalBarCheckSharePre());
        mSwipCardMeunSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
    }

    void setupIconSize() {
        mIconSizePreference = (IconSizePreference) findPreference(ICON_SIZE_KEY);
        mIconSizePreference.setOnPreferenceClickListener(mLayoutClickListener);
    }

    /**
     * Both the simple and the regular lock switches are wired and start from the same stored home
     * lock value; handleSimpleLauncher later removes the one that does not match the launcher
     * type.
     */
    void setupHomeLock() {
        mSimpleLockSwitch = (SwitchPreference) findPreference(SIMPLE_HOME_LOCK_KEY);
        mSimpleLockHintSwitch = findPreference(SIMPLE_HOME_LOCK_HINT_KEY);
        mSimpleLockSwitch.setChecked(Settings.isHomeLock());
        mSimpleLockSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        mHomeLockSwitch = (SwitchPreference) findPreference(HOME_LOCK_KEY);
        mHomeLockSwitch.setChecked(Settings.isHomeLock());
        mHomeLockSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
    }

    void setupLayoutList() {
        mLayoutListPreference = (LayoutListPreference) findPreference(LAYOUT_LIST_KEY);
        mLayoutListPreference.setOnPreferenceClickListener(mLayoutClickListener);
        mLayoutListPreference.setOnPreferenceChangeListener(mPreferenceChangeListener);
    }

    /**
     * Launcher type 5 renames the switch to the simple-prefixed key, which changes both where the
     * preference persists its value and which case in onPreferenceChange handles it. If piflow is
     * enabled, cycle scroll is forced off and saved off, keeping the two features exclusive.
     */
    void setupCycleScrollSwitch() {
        mCycleScrollSwitch = (SettingSwitchPreference) findPreference(CYCLE_SCROLL_KEY);
        int type = Settings.getLauncherType();
        if (type == 5) {
            mCycleScrollSwitch.setKey(SIMPLE_CYCLE_SCROLL_KEY);
        } else {
            mCycleScrollSwitch.setKey(CYCLE_SCROLL_KEY);
        }
        if (!HiBoardClientManager.getInstance().isEnablePiflow()) {
            boolean cycleOn = Settings.getCycleScrollState();
            mCycleScrollSwitch.setChecked(cycleOn);
        } else {
            mCycleScrollSwitch.setChecked(false);
            LauncherApplication.getActiveInstance().getSettings().saveCycleScrollConfig(false);
        }
        mCycleScrollSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        // Inflates the row once just to read its paddings; if the outer view has none, the
        // paddings are read from an inner child looked up by id.
        View pref = mCycleScrollSwitch.getView(null, null);
        if (pref != null) {
            mPaddingStart = pref.getPaddingStart();
            mPaddingEnd = pref.getPaddingEnd();
            if (mPaddingStart == 0 && mPaddingEnd == 0) {
                pref = pref.findViewById(34603073);
                if (pref != null) {
                    mPaddingStart = pref.getPaddingStart();
                    mPaddingEnd = pref.getPaddingEnd();
                }
            }
        }
    }

    /**
     * Must run after setupLayoutList and setupHomeLock, since it removes the fields they set. Type
     * 5 drops the layout list and the regular lock; all other types drop the simple lock and its
     * hint. A missing category leaves all four.
     */
    void handleSimpleLauncher() {
        PreferenceCategory setGroup = (PreferenceCategory) getPreferenceScreen()
                .findPreference(LAYOUT_SET_PREFERENCE_CATEGORY);
        if (setGroup == null) {
            return;
        }
        int launcherType = Settings.getLauncherType();
        if (launcherType == 5) {
            setGroup.removePreference(mLayoutListPreference);
            setGroup.removePreference(mHomeLockSwitch);
        } else {
            setGroup.removePreference(mSimpleLockSwitch);
            setGroup.removePreference(mSimpleLockHintSwitch);
        }
    }

    /**
     * The multiple-package list entries are only taken when the found preference has the expected
     * type; otherwise those fields stay null. initPiflow then removes the entries that do not
     * apply and initListeners subscribes to later changes.
     */
    private void setupHiboard() {
        mPiflowNewsSwitch = (SettingSwitchPreference) findPreference(PIFLOW_NEWS_KEY);
        mPiflowNewsSwitchHint = findPreference(PIFLOW_NEWS_HINT_KEY);
        if (findPreference(LAYOUT_LIST_PIFLOW_KEY) instanceof NegaviteScreenListPreference) {
            mLayoutListPiflowPreference = (NegaviteScreenListPreference) findPreference(
                    LAYOUT_LIST_PIFLOW_KEY);
            mLayoutListPiflowHintPreference = findPreference(LAYOUT_LIST_PIFLOW_HINT_KEY);
        }
        initPiflow();
        initListeners();
    }

    /**
     * Removes every piflow entry when the feature is off, when client type 1 is active without the
     * feed flag, or when the package is missing. Otherwise exactly one form remains: the
     * multiple-package list when isShowMultipleApkList is true, else the single switch.
     * updateListPreference re-adds all four entries and calls this again to prune.
     */
    private void initPiflow() {
        boolean isInterceptHwReader = HiBoardClientManager.getInstance()
                .getClient().getType() == 1
                && !Settings.ENABLE_SHOW_GOOGLE_FEED;
        boolean currentNegativeScreenExist = HiBoardClientManager.getInstance().isApkExisted();
        if (!Settings.isHwReadEnable()
                || isInterceptHwReader || !currentNegativeScreenExist) {
            getPreferenceScreen().removePreference(mPiflowNewsSwitch);
            getPreferenceScreen().removePreference(mPiflowNewsSwitchHint);
            mPrefScreen.removePreference(mLayoutListPiflowPreference);
            mPrefScreen.removePreference(mLayoutListPiflowHintPreference);
        } else {
            if (HiBoardClientManager.getInstance().isShowMultipleApkList()) {
                getPreferenceScreen().removePreference(mPiflowNewsSwitch);
                getPreferenceScreen().removePreference(mPiflowNewsSwitchHint);
                initMultiplePiflowPref();
            } else {
                mPrefScreen.removePreference(mLayoutListPiflowPreference);
                mPrefScreen.removePreference(mLayoutListPiflowHintPreference);
                initPiflowPref();
            }
        }
    }

    /**
     * The listener is registered globally and reaches back into this activity's preferences;
     * onDestroy passes null to the same method.
     */
    private void initListeners() {
        intelligentSwitchChangeListener = new IntelligentManager.SwitchChangeListener() {

            @Override
            public void onNegativeScreenListPreferenceChanged() {
                updateListPreference();
            }

            @Override
            public void onHiboardSwitchChanged() {
                updatePiflowPref();
            }

            @Override
            public void onMultipleSwitchChanged() {
                updateMultiplePiflowPref();
            }
        };
        IntelligentManager.addSwitchChangeListener(intelligentSwitchChangeListener);
    }

    /**
     * Reports the new auto-rotate switch state under event 1062 with a one-field JSON payload.
     */
    private void reportSwitchData(boolean isChecked) {
        LauncherReporter.reportData(this, 1062,
            "{\"state\":\"%s\"}",
                isChecked);
    }

    private void updatePiflowPref() {
        // if apk exists only update switch status,else disable switch.
        if (HiBoardClientManager.getInstance().isApkExisted()
                && !HiBoardClientManager.getInstance().isShowMultipleApkList()) {
            // Net effect: the switch is enabled only when the package exists, the single-switch
            // form is active and the package is enabled.
            boolean enabled = HiBoardClientManager.getInstance().isApkEnabled();
            if (!enabled) {
                mPiflowNewsSwitch.setEnabled(false);
            } else {
                mPiflowNewsSwitch.setEnabled(true);
            }
        } else {
            mPiflowNewsSwitch.setEnabled(false);
        }
    }

    private void updateMultiplePiflowPref() {
        // only update switch status when multiple negativeScreen apk list show.
        if (HiBoardClientManager.getInstance().isShowMultipleApkList()) {
            updateMultiplePiflowStatus();
        }
    }

    /**
     * Chooses the summary and list type from the client type and the stored negative screen type.
     * Client 0 yields type 1, or 4 when the stored type is already 4; client 1 yields 2, or 4
     * likewise; any other client always yields 4. For example client 1 with a stored type of 2
     * sets type 2 and its matching summary.
     */
    private void updateMultiplePiflowStatus() {
        int type;
        int client = HiBoardClientManager.getInstance().getClient().getType();
        if (client == 0) {
            if (Settings.getNegativeScreenType() != TYPE_NEGATIVESCREEN_OPEN) {
                mLayoutListPiflowHintPreference.setSummary(2131821203);
                type = 1;
            } else {
                mLayoutListPiflowHintPreference.setSummary(2131821449);
                type = TYPE_NEGATIVESCREEN_OPEN;
            }
        } else if (HiBoardClientManager.getInstance().getClient().getType()
                == 1) {
            if (Settings.getNegativeScreenType() != TYPE_NEGATIVESCREEN_OPEN) {
                mLayoutListPiflowHintPreference.setSummary(2131821162);
                type = 2;
            } else {
                mLayoutListPiflowHintPreference.setSummary(2131821449);
                type = TYPE_NEGATIVESCREEN_OPEN;
            }
        } else {
            mLayoutListPiflowHintPreference.setSummary(2131821449);
            type = TYPE_NEGATIVESCREEN_OPEN;
        }
        mLayoutListPiflowPreference.updateListEntries(type,
            mLayoutListPiflowHintPreference);
    }

    /**
     * Re-adds both forms so initPiflow can choose again after the package list changes. Each entry
     * is removed first so none is added twice; mPrefScreen is refetched if it was never set.
     */
    private void updateListPreference() {
        if (mPrefScreen == null) {
            mPrefScreen = getPreferenceScreen();
        }
        if (mPiflowNewsSwitch != null) {
            getPreferenceScreen().removePreference(mPiflowNewsSwitch);
            getPreferenceScreen().removePreference(mPiflowNewsSwitchHint);
        }
        if (findPreference(LAYOUT_LIST_PIFLOW_KEY) instanceof NegaviteScreenListPreference
                && mLayoutListPiflowPreference != null) {
            mPrefScreen.removePreference(mLayoutListPiflowPreference);
            mPrefScreen.removePreference(mLayoutListPiflowHintPreference);
        }
        getPreferenceScreen().addPreference(mPiflowNewsSwitch);
        getPreferenceScreen().addPreference(mPiflowNewsSwitchHint);
        mPrefScreen.addPreference(mLayoutListPiflowPreference);
        mPrefScreen.addPreference(mLayoutListPiflowHintPreference);
        initPiflow();
    }

    /**
     * The title follows which package is installed, checked in order, and records 1 or 2 in
     * mHiboardSwitch for getType. The key is swapped for type 5 as with cycle scroll. When piflow
     * news is on, cycle scroll is unchecked and saved off.
     */
    private void initPiflowPref() {
        mPiflowNewsSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        if (HiBoardClientManager.isHiboardApkInstalled()) {
            mHiboardSwitch = 1;
            mPiflowNewsSwitch.setTitle(2131821203);
            mPiflowNewsSwitchHint.setSummary(2131821501);
        } else if (HiBoardClientManager.isAssistantApkInstalled()) {
            mHiboardSwitch = 2;
            mPiflowNewsSwitch.setTitle(2131821162);
            mPiflowNewsSwitchHint.setSummary(2131821501);
        }
        boolean enabled = HiBoardClientManager.getInstance().isApkEnabled();
        mPiflowNewsSwitch.setEnabled(enabled);
        int type = Settings.getLauncherType();
        if (type == 5) {
            mPiflowNewsSwitch.setKey(SIMPLE_PIFLOW_NEWS_KEY);
        } else {
            mPiflowNewsSwitch.setKey(PIFLOW_NEWS_KEY);
        }
        boolean isPiflowNews = Settings.isPiflowsNewsOpened();
        mPiflowNewsState = isPiflowNews;
        mPiflowNewsSwitch.setChecked(isPiflowNews);
        if (isPiflowNews) {
            setCycleScrollSwitch(false);
            LauncherApplication.getActiveInstance().getSettings().saveCycleScrollConfig(false);
        }
    }

    /**
     * Attaches the change listener, fills entries and summary through updateMultiplePiflowStatus,
     * and restores the regular key in case it was changed.
     */
    private void initMultiplePiflowPref() {
        mLayoutListPiflowPreference.setOnPreferenceChangeListener(mPreferenceChangeListener);
        updateMultiplePiflowStatus();
        mLayoutListPiflowPreference.setEnabled(true);
        mLayoutListPiflowPreference.setKey(LAYOUT_LIST_PIFLOW_KEY);
    }

    /**
     * Delegates to the application; onResume uses it to enable or disable the cycle-scroll switch.
     */
    boolean isPrefEnabled() {
        return LauncherApplication.getActiveInstance().isPrefEnabled();
    }

    /**
     * Refreshes the list from getNegaviteScreenIndex, except for index 3, which leaves the list as
     * it is.
     */
    private void updateLayoutListPiflowPreference() {
        if (mLayoutListPiflowPreference != null) {
            int negativeScreenIndex = getNegaviteScreenIndex();
            if (negativeScreenIndex == 3) {
                Logger.info(TAG,
                        " NegativeScreen type is ONLY_HONOR");
                return;
            }
            mLayoutListPiflowPreference
                    .updateListEntries(negativeScreenIndex, mLayoutListPiflowHintPreference);
        }
    }

    private void updateIconSizePreference() {
        if (mIconSizePreference != null) {
            mIconSizePreference.updateSummaryText();
        }
    }

    /**
     * A stored type other than 0 is returned unchanged. For 0 the static Settings.NEGATIVE_SCREEN
     * value is used, with anything outside 1 to 3 becoming 3, and then 4 if piflow news is off.
     * For example stored 0, NEGATIVE_SCREEN 7, news off gives 3 then 4.
     */
    public static int getNegaviteScreenIndex() {
        int index = Settings.getNegativeScreenType();
        if (index == 0) {
            index = Settings.NEGATIVE_SCREEN;
            if (index != 1 && index != 2 && index != 3) {
                index = 3;
            }
            if (!Settings.isPiflowsNewsOpened()) {
                index = TYPE_NEGATIVESCREEN_OPEN;
            }
        }
        return index;
    }

    /**
     * Re-reads every stored value into its control, because settings can change while this screen
     * is in the background. Each field is null-checked since the setup methods leave some null
     * depending on the device; mLayoutListPreference is the exception and is used unchecked.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int newLayoutIndex = Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
        mLayoutListPreference.updateListEntries(newLayoutIndex);
        mLayoutListPreference.updateLayoutSelectSummary();
        if (mDropDownListPreference != null) {
            mDropDownListPreference.updateDropDownIndex(DropDownUtils.getDropDownSettings());
        }
        if (mDropDownPreference != null) {
            mDropDownPreference.setChecked(DropDownUtils.getDropDownSettings()
                    == 2);
        }
        updateIconSizePreference();
        updateLayoutListPiflowPreference();
        if (mCycleScrollSwitch != null) {
            mCycleScrollSwitch.setEnabled(isPrefEnabled());
        }
        if (mTwoColumnSwitch != null) {
            mTwoColumnSwitch.setChecked(LayoutUtil.getLayoutIsNeedShowTwoPanel());
        }
        if (mHomeLockSwitch != null) {
            mHomeLockSwitch.setChecked(Settings.isHomeLock());
        }
        if (mAutoAlignSwitch != null) {
            mAutoAlignSwitch.setChecked(getCheckStatus(AUTO_ALIGN_KEY, false));
        }
        if (mSwipCardMeunSwitch != null) {
            mSwipCardMeunSwitch
                    .setChecked(Settings.getFaSettingsHorizontalBarCheckSharePre());
        }
        if (mHiSearchIcon != null) {
            mHiSearchIcon.setChecked(
                    GlobalSearchUtils.isEnableSearchIcon());
        }
        if (mPiflowNewsSwitch != null) {
            mPiflowNewsSwitch.setChecked(Settings.isPiflowsNewsOpened());
        }
        if (mAutoRotateSwitch != null) {
            mAutoRotateSwitch.setChecked(Settings.getLauncherRotateCheckSharePre());
        }
        updateShowRecentState();
    }

    /**
     * Releases what onCreate registered: the rotation observer, the launcher's return flag, the
     * global switch listener and the two-column animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSystemRotateOvserver != null) {
            mSystemRotateOvserver.unregister();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getBackHomeMoreSettings()) {
            launcher.setBackHomeMoreSettings(false);
        }
        IntelligentManager.addSwitchChangeListener(null);
        if (mTwoColumnAnimSwitchPreference != null) {
            mTwoColumnAnimSwitchPreference.onDestroy();
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the visible activity. The piflow news state is
     * written to Settings.Secure only when its string form differs from what is stored, so
     * repeated stops with no change write nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        Launcher launcher = getLauncher();
        if (launcher != null) {
            launcher.setSwitchHomeMoreSettings(false);
        }
        ProductivityDeskFocusHelper.setDeskSettingEvent(false);
        boolean isSame = String.valueOf(mPiflowNewsState)
            .equals(android.provider.Settings.Secure.getString(getContentResolver(), PIFLOW_NEWS_STATE));
        if (!isSame) {
            android.provider.Settings.Secure.putString(getContentResolver(), PIFLOW_NEWS_STATE,
                    String.valueOf(mPiflowNewsState));
            Logger.info(TAG,
                String.format(Locale.ROOT, "save PiflowNews State is %b", mPiflowNewsState));
        }
    }

    /**
     * If the launcher sent the user here, edit mode is exited and the return flag cleared before
     * the activity is recreated. The display mode and icon size summary are then updated on this
     * instance.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(TAG,
                " onConfigurationChanged");
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getBackHomeMoreSettings()) {
            if (launcher.isInEditMode()) {
                launcher.exitEditMode(false);
            }
            launcher.setBackHomeMoreSettings(false);
        }
        recreate();
        FoldDeviceManager.updateDisplayMode(this);

        updateIconSizePreference();
    }

    /**
     * Any fragment name other than this class finishes the activity; both branches return true.
     */
    @Override
    public boolean isValidFragment(String fragmentName) {
        if (HomeMoreSettings.class.getName().equals(fragmentName)) {
            return true;
        } else {
            finish();
            return true;
        }
    }

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        if (intent == null) {
            Logger.warn(TAG, "getIntent null!");
            return intent;
        }
        // Intents without extras are returned unchanged.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return intent;
        }
        // drop fragment extras to block fragment injection
        if (bundle.getString(":android:show_fragment") != null) {
            Logger.info("HomeMoreSettings "
                + " occurs fragment injection");
            // Overwriting both extras with null strings clears the fragment name and its arguments
            // from the returned intent.
            intent.putExtra(":android:show_fragment", (String) null);
            intent.putExtra(":android:show_fragment_args", (String) null);
        }
        return intent;
    }

    /**
     * Runs after super.finish. A start from outside the launcher gets transition 2. If the
     * launcher is known, manual stacks follow its edit-mode state, and when it asked to return
     * here the workspace is restored: from system settings by leaving edit mode and going to the
     * default page, otherwise by adding the plus screen and refreshing click listeners.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isFromLauncher()) {
            HnAnimationReflection ref = new HnAnimationReflection(this);
            ref.overrideTransition(2);
        }
        Launcher launcher = getLauncher();
        if (launcher != null) {
            ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(
                    launcher.isInEditMode());
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null && launcher.getBackHomeMoreSettings()) {
                if (isFromSettings) {
                    // While the layout switch animation runs, leaving edit mode waits 300 ms on
                    // the launcher's handler.
                    if (SwitchLayoutManager.getInstance().switchShowAnimIsRunning()) {
                        launcher.getHandler().postDelayed(() -> {
                            launcher.exitEditMode(false);
                            SwitchLayoutManager.getInstance().setCurrentPageToDefault(workspace);
                        }, 300L);
                        Logger.info(TAG,
                            "switchShowAnimIsRunning, post delayed");
                    } else {
                        launcher.exitEditMode(false);
                        SwitchLayoutManager.getInstance().setCurrentPageToDefault(workspace);
                    }
                } else {
                    workspace.addPlusScreen();
                    workspace.updateOnClickListeners(true);
                    SwitchLayoutManager.getInstance().setCurrentPageToDefault(workspace);
                }
            }
        }
        // Cleared on every finish so the next start from recents is detected afresh.
        LauncherAnimUtils.setIsFromRecentToSettings(false);
    }

    /**
     * Returns null, logging an error, when either the application or its model is missing.
     */
    private Launcher getLauncher() {
        Launcher launcher = null;
        if (LauncherApplication.getActiveInstance() != null
                && LauncherApplication.getActiveInstance().getModel() != null) {
            launcher = LauncherApplication.getActiveInstance().getModel().getLauncher();
        }
        if (launcher == null) {
            Logger.err("HomeMoreSettings launcher is null");
        }
        return launcher;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a layout switch animation runs.
        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            Logger.warn(TAG,
                "performing switch layout animation, onBackPressed return");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reads a boolean from the launcher's default preference file; the key is not checked for null
     * and def is returned when it is absent.
     */
    public static boolean getCheckStatus(String key, boolean def) {
        SharedPreferences sharedPreferences = LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher_preferences",
                        Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, def);
    }

    /**
     * commit writes synchronously, so the removal is on disk when this returns.
     */
    public static void removeKey(String key) {
        LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher_preferences",
                        Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * A null key is logged and ignored; otherwise the value is committed synchronously to the same
     * file getCheckStatus reads.
     */
    public static void putKey(String key, boolean value) {
        if (key == null) {
            Logger.warn(TAG, "Put null key.");
            return;
        }
        LauncherApplication.getActiveInstance()
                .getSharedPreferences("com.hihonor.android.launcher_preferences",
                        Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    /**
     * Does nothing when the stored state already matches. Otherwise it writes both the in-memory
     * setting and the saved key chosen by launcher type, 5 using the simple key, and reports
     * CYCLE_ON or CYCLE_OFF.
     */
    private void handleCycleSwitcherChange(boolean newValue) {
        boolean isOn = Settings.getCycleScrollState();
        if (newValue == isOn) {
            return;
        }
        int type = Settings.getLauncherType();
        if (type == 5) {
            Settings.setSimpleCycleScrollEnable(newValue);
            LauncherApplication.getActiveInstance().getSettings().saveKey("SIMPLE_CYCLE_SCROLL_ENABLE",
                    newValue);
        } else {
            Settings.setCycleScrollEnable(newValue);
            LauncherApplication.getActiveInstance().getSettings().saveKey("CYCLE_SCROLL_ENABLE",
                    newValue);
        }
        reportCycleSwitcher(newValue ? "CYCLE_ON" : "CYCLE_OFF");
    }

    /**
     * An unchanged value returns early. type is 0 from the regular switch and 5 from the simple
     * one; type 5 saves under the simple key, every other type under the regular key.
     */
    private void handleHomeLockChange(boolean isChecked, int type) {
        boolean isLocked = Settings.isHomeLock();
        if (isLocked == isChecked) {
            return;
        }
        Settings.setHomeLock(isChecked, type);
        if (type != 5) {
            Logger.info("HomeMoreSettings HOME_LOCK_SWITCH config changed, new value:" + isChecked);
            LauncherApplication.getActiveInstance().getSettings().saveKey("HOME_LOCK_SWITCH",
                    isChecked);
        } else {
            Logger.info("HomeMoreSettings SIMPLE_HOME_LOCK_SWITCH config changed, new value:" + isChecked);
            LauncherApplication.getActiveInstance().getSettings().saveKey(
                    "SIMPLE_HOME_LOCK_SWITCH", isChecked);
        }
    }

    private void reportCycleSwitcher(String state) {
        LauncherReporter.reportData(this, 1011,
                "{\"CS\":\"%s\"}", state);
    }

    /**
     * True when the piflow switch is still checked although its package has been disabled; a null
     * switch counts as unchecked.
     */
    private boolean isApkDisableButChecked() {
        boolean mHiboardStatus = HiBoardClientManager.getInstance().isApkEnabled();
        boolean isPiflowNewsCheck = mPiflowNewsSwitch == null ?
                false : mPiflowNewsSwitch.isChecked();
        return !mHiboardStatus && isPiflowNewsCheck;
    }

    /**
     * The state is applied, saved and reported only when the package is present (or disabled but
     * still checked) and the requested value differs from the stored one. For example stored on,
     * requested off, package present: processPiScreen(false), save off, report HWREAD_OFF.
     * Whatever the comparison, turning off also closes the overlay and hides the leftmost screen
     * when a launcher exists.
     */
    private void processPiflowNewsChanged(boolean isPiflowEnabled) {
        boolean defPiflowNewsOpened = Settings.isPiflowsNewsOpened();
        boolean isNegativeScreenApkExisted = isApkDisableButChecked()
                || HiBoardClientManager.getInstance().isApkExisted();
        Logger.info(TAG,
            "processPiflowNewsChanged()"
                    + " enabled = " + isPiflowEnabled + ", isDefPiflowEnable = "
                    + defPiflowNewsOpened
                    + ", isExistApk = " + isNegativeScreenApkExisted
                    + ", isPiflowNewsCheck = " + isApkDisableButChecked());
        if (isNegativeScreenApkExisted && (isPiflowEnabled != defPiflowNewsOpened)) {
            HiBoardClientManager.getInstance().processPiScreen(isPiflowEnabled, true);
            Settings.setPiflowsNewsState(isPiflowEnabled);
            LauncherApplication.getActiveInstance().getSettings().saveKey("PIFLOW_NEWS_SWITCH",
                    isPiflowEnabled);
            String state;
            if (isPiflowEnabled) {
                state = "HWREAD_ON";
            } else {
                state = "HWREAD_OFF";
            }
            LauncherReporter.reportData(this, 1017,
                    "{\"HWRSW\":\"%s\"}", state);
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG,
                    "processPiflowNewsChanged. Null launcher.");
            return;
        }
        if (!isPiflowEnabled) {
            HiBoardClientManager.getInstance().closeOverlay(0, false);
            launcher.hideLeftmostScreen();
        }
    }

    /**
     * Confirms turning on one of two exclusive features. spKey tells which side is being turned
     * on: for cycle scroll, OK turns cycle on and piflow off; for piflow, OK turns cycle off and
     * piflow on. Client type 0 with an enabled package, or index 1, selects the multiple-package
     * wording.
     */
    private void showCycleOrPiFlowSwitchDialog(final String spKey, final int negaviteScreenIndex) {
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        boolean isCycleSwitcher = CYCLE_SWITCH_DIALOG_REMIND.equals(spKey);
        View dialogContentView = View.inflate(this, 2131492947, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogContentView);
        builder.setTitle(2131821136);
        final HwCheckBox checkBox = dialogContentView.findViewById(
                com.hihonor.android.launcher.R.id.checkbox);
        boolean isMultipleApkList =
                HiBoardClientManager.getInstance().getClient().getType()
                == 0
                && HiBoardClientManager.getInstance().isApkEnabled();
        if (negaviteScreenIndex == 1) {
            isMultipleApkList = true;
        }
        int titleId = getDialogMessageContent(isCycleSwitcher, isMultipleApkList);
        builder.setMessage(titleId);
        builder.setPositiveButton(2131821063,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleCycleSwitcherChange(isCycleSwitcher);
                        processPiflowNewsChanged(!isCycleSwitcher);
                        processPiflowNewsLayoutChanged(!isCycleSwitcher, negaviteScreenIndex);
                        // Only a confirmed dialog stores the "don't remind" checkbox; cancelling
                        // does not.
                        boolean isSilence = checkBox.isChecked();
                        setIsSilenceRemind(spKey, isSilence);
                    }
                });

        builder.setNegativeButton(2131820822, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Runs after both OK and cancel. The switches were already toggled when the change was
        // accepted, so they are reset from stored settings: after cancel they revert, after OK
        // they match the new values.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setCycleScrollSwitch(Settings.isCycleScrollEnable());
                if (mPiflowNewsSwitch != null) {
                    mPiflowNewsSwitch.setChecked(Settings.isPiflowsNewsOpened());
                }
                if (mLayoutListPiflowPreference != null && mPrefScreen != null &&
                        mPrefScreen.findPreference(LAYOUT_LIST_PIFLOW_KEY) != null) {
                    mLayoutListPiflowPreference.updateIndex(mLayoutListPiflowHintPreference);
                }
            }
        });
        this.mAlertDialog = dialog;
    }

    /**
     * Picks one of four message strings from two flags: cycle or piflow, and multiple-package or
     * single.
     */
    private int getDialogMessageContent(boolean isCycleSwitcher, boolean isMultipleApkList) {
        int titleId;
        if (isCycleSwitcher) {
            if (isMultipleApkList) {
                titleId = 2131821221;
            } else {
                titleId = 2131821164;
            }
        } else {
            if (isMultipleApkList) {
                titleId = 2131821220;
            } else {
                titleId = 2131821163;
            }
        }
        return titleId;
    }

    /**
     * Turning cycle on while piflow is enabled shows the dialog unless silenced. Otherwise the
     * change applies at once; when turning on, piflow is switched off through
     * processPiflowNewsChanged if it is enabled or disabled-but-checked, or else only its stored
     * flag is cleared if still set. Turning cycle off never touches piflow.
     */
    private void cycleSwitcherChange(boolean isOn, int negaviteScreenIndex) {
        if (isOn && (HiBoardClientManager.getInstance().isEnablePiflow()
                && !isSilenceRemind(CYCLE_SWITCH_DIALOG_REMIND))) {
            showCycleOrPiFlowSwitchDialog(CYCLE_SWITCH_DIALOG_REMIND, negaviteScreenIndex);
        } else {
            handleCycleSwitcherChange(isOn);
            if (isOn
                    && (HiBoardClientManager.getInstance().isEnablePiflow()
                    || isApkDisableButChecked())) {
                processPiflowNewsChanged(!isOn);
                processPiflowNewsLayoutChanged(!isOn, negaviteScreenIndex);
            } else if (isOn && Settings.isPiflowsNewsOpened()) {
                Settings.setPiflowsNewsState(!isOn);
                LauncherApplication.getActiveInstance().getSettings().saveKey("PIFLOW_NEWS_SWITCH",
                        !isOn);
            }
        }
    }

    /**
     * Mirror of cycleSwitcherChange: turning piflow on while cycle scroll is on shows the dialog
     * unless silenced. Otherwise piflow and its list update immediately, and turning on also turns
     * cycle scroll off.
     */
    void piflowNewsChanged(boolean isChecked, int negaviteScreenIndex) {
        if (isChecked && Settings.isCycleScrollEnable()
                && !isSilenceRemind(HIBOARD_SWITCH_DIALOG_REMIND)) {
            showCycleOrPiFlowSwitchDialog(HIBOARD_SWITCH_DIALOG_REMIND, negaviteScreenIndex);
        } else {
            processPiflowNewsChanged(isChecked);
            processPiflowNewsLayoutChanged(isChecked, negaviteScreenIndex);
            if (isChecked) {
                handleCycleSwitcherChange(!isChecked);
            }
        }
    }

    /**
     * Runs only while the multiple-package list is on the screen. Index 0 or 3 leaves the list
     * alone; for others, closing selects 4 and opening keeps the index, so index 2 opened selects
     * 2 and closed selects 4.
     */
    private void processPiflowNewsLayoutChanged(boolean isOpenPiflow, int negaviteScreenIndex) {
        if (mLayoutListPiflowPreference == null || mPrefScreen == null
                || mPrefScreen.findPreference(LAYOUT_LIST_PIFLOW_KEY) == null) {
            return;
        }
        if (negaviteScreenIndex != 0
            && negaviteScreenIndex != 3) {
            int currentIndex;
            if (!isOpenPiflow) {
                currentIndex = TYPE_NEGATIVESCREEN_OPEN;
            } else {
                currentIndex = negaviteScreenIndex;
            }
            mLayoutListPiflowPreference.updateListEntries(
                currentIndex,
                mLayoutListPiflowHintPreference);
        }
    }

    /**
     * Builds the auto-rotate switch in code instead of the XML and appends it to the end of the
     * screen. The null check stops a second copy from being added.
     */
    @SuppressLint("ResourceType")
    private void addAutoRotatePref() {
        if (mAutoRotateSwitch == null && Settings.getLauncherRotateShow()) {
            Logger.info(TAG,
                    "addAutoRotatePref()");
            mAutoRotateSwitch = new SettingSwitchPreference(this);
            PreferenceEx.setPreferenceId(mAutoRotateSwitch,
                    com.hihonor.android.launcher.R.id.hnpreference_widget_id);
            mAutoRotateSwitch.setKey(AUTO_ROTATE_KEY);
            mAutoRotateSwitch.setTitle(2131820793);
            mAutoRotateSwitch.setSummary(2131820792);
            mAutoRotateSwitch.setWidgetLayoutResource(2132017198);
            mAutoRotateSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
            mPrefScreen.addPreference(mAutoRotateSwitch);
            updateAutoRotateState();
        }
    }

    /**
     * Added only when the productivity dock feature flag is on, and only once; appended after any
     * auto-rotate switch.
     */
    @SuppressLint("ResourceType")
    private void addShowRecentPref() {
        if (!Settings.IS_PAD_PRODUCTIVITY_DOCK_ENABLE || mShowRecentSwitch != null) {
            return;
        }
        Logger.info(TAG,
                "addShowRecentPref()");
        mShowRecentSwitch = new SettingSwitchPreference(this);
        PreferenceEx.setPreferenceId(mShowRecentSwitch,
                com.hihonor.android.launcher.R.id.show_recent_widget_id);
        mShowRecentSwitch.setKey(LAUNCHER_ENBALE_SHOW_RECENT);
        mShowRecentSwitch.setTitle(2131821655);
        mShowRecentSwitch.setSummary(2131821654);
        mShowRecentSwitch.setWidgetLayoutResource(2132017198);
        mShowRecentSwitch.setOnPreferenceChangeListener(mPreferenceChangeListener);
        mPrefScreen.addPreference(mShowRecentSwitch);
        updateShowRecentState();
    }

    /**
     * While system rotation is locked the switch is only disabled, and its checked state is left
     * as it was.
     */
    private void updateAutoRotateState() {
        if (mAutoRotateSwitch == null) {
            return;
        }
        if (RotationHelper.isSystemAutoRotatable(getContentResolver())) {
            mAutoRotateSwitch.setEnabled(true);
            mAutoRotateSwitch
                    .setChecked(Settings.getLauncherRotateCheckSharePre());
        } else {
            mAutoRotateSwitch.setEnabled(false);
        }
    }

    /**
     * Without a model the process is killed instead. With a launcher, both this activity and the
     * launcher get the same requested orientation: unspecified when checked so they follow the
     * sensor, portrait when not. A null launcher leaves the stored value untouched.
     */
    private void autoOrientationCheckChanged(boolean isChecked) {
        LauncherModel launcherModel = LauncherApplication.getActiveInstance().getModel();
        if (launcherModel == null) {
            rebootHome();
            return;
        }
        Launcher launcher = launcherModel.getLauncher();
        if (launcher != null) {
            mAutoRotateSwitch.setChecked(isChecked);
            Settings.setLauncherRotateCheckSharePre(isChecked);
            if (isChecked) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                launcher.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                launcher.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void updateShowRecentState() {
        if (mShowRecentSwitch == null) {
            return;
        }
        mShowRecentSwitch.setChecked(Settings.getShowRecentCheckSharePre());
    }

    /**
     * Nothing changes unless the launcher, the switch and the hotseat implementation all exist;
     * otherwise the stored value, the dock and the report are updated together, reporting mode 1
     * for on and 0 for off.
     */
    private void showRecentCheckChanged(boolean isChecked) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || mShowRecentSwitch == null || launcher.getHotseat() == null
                || launcher.getHotseat().getHotseatImpl() == null) {
            return;
        }
        mShowRecentSwitch.setChecked(isChecked);
        Settings.setShowRecentCheckSharePre(isChecked);
        launcher.getHotseat().getHotseatImpl().resetDockRecentState(isChecked);
        int mode = isChecked ? 1 : 0;
        ProductivityReporter.reportDockSwitch(launcher, mode);
    }

    /**
     * Watches the system rotation setting while this screen exists. Changes are debounced: each
     * one removes any pending message 0x1010 and reposts it 10 ms later, so a burst of changes
     * leads to one updateAutoRotateState call.
     */
    private class SystemDisplayRotationLockObserver extends SettingsObserver.System {
        /**
         * The Handler uses the looper of the thread that constructs the observer, which is the
         * main thread in onCreate, so the preference is updated there.
         */
        private final Handler mUpdate = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x1010) {
                    updateAutoRotateState();
                }
            }
        };

        public SystemDisplayRotationLockObserver(ContentResolver resolver) {
            super(resolver);
        }

        @Override
        public void onSettingChanged(boolean selfChange) {
            Logger.info(TAG,
                    "onChange() Update rotate state.");
            mUpdate.removeMessages(0x1010);
            mUpdate.sendEmptyMessageDelayed(0x1010, 10);
        }
    }

    /**
     * Routes each accepted preference change by key to a handler. onPreferenceChange always
     * returns true, so the framework keeps the new value and persists it under the preference key
     * even when a handler ignores it.
     */
    private class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        /**
         * A new layout index differing from the stored default starts the switch. The orientation
         * flag is set when the launcher's last orientation differs from the current one. After
         * preparing screens, reporting the grid and clearing the icon cache, the process is
         * killed, so nothing after that call runs.
         */
        private void handlePrefChangedLayout(Object newValue) {
            final int currentIndex = mLayoutListPreference.getCurrentLayoutIndex(
                    (String) newValue);
            final int defaultIndex = Settings.getDefaultDesktopLayoutCell(mDeskTopLayoutKey);
            if (currentIndex != defaultIndex) {
                mLayoutListPreference.updateListEntries(currentIndex);
                mLauncherApplication = LauncherApplication.getActiveInstance();
                if (mLauncherApplication != null &&
                        mLauncherApplication.getModel() != null &&
                        mLauncherApplication.getModel().getLauncher() != null) {
                    mOriginalOrientation = mLauncherApplication.getModel()
                            .getLauncher().getLastOrientation();
                    int newOrientation = getResources().getConfiguration().orientation;
                    if (newOrientation != mOriginalOrientation) {
                        setOrientationChangedSp(true);
                    }
                }
                SwitchLayoutManager.getInstance().preChangeScreens(currentIndex, true, true);
                CellNumCalculator cellNumCalculator =
                    CellNumCalculator.getInstance(LauncherApplication.getActiveInstance());
                int cellNumX = cellNumCalculator.getCellNumX();
                int cellNumY = cellNumCalculator.getCellNumY();
                boolean isTwoColumnOpenStatus = LayoutUtil.getLayoutIsNeedShowTwoPanel();
                LauncherReporter.reportData(LauncherApplication.getActiveInstance(),
                        1013,
                        "{\"CC\":\"%s*%s\", \"isTwoColumn\":%b}", cellNumX, cellNumY,
                        isTwoColumnOpenStatus);
                AdjustIconUtil.clearIconCache(mLauncherApplication.getIconCache());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        /**
         * Index 4 from the list means piflow off and any other means on; an unchanged index does
         * nothing. For example current 2, default 4 turns piflow on with index 2 and unchecks
         * cycle scroll.
         */
        private void handlePrefChangedPiflow(Object newValue) {
            final int currentIndex = mLayoutListPiflowPreference.getCurrentLayoutIndex(
                    (String) newValue);
            final int defaultIndex = Settings.getNegativeScreenType();
            Logger.info("HomeMoreSettings  onPreferenceChange currentIndex = " + currentIndex
                        + ", defaultIndex = " + defaultIndex);
            if (currentIndex != defaultIndex) {
                boolean isOpen = (currentIndex != TYPE_NEGATIVESCREEN_OPEN);
                piflowNewsChanged(isOpen, currentIndex);
                if (isOpen) {
                    setCycleScrollSwitch(!isOpen);
                }
            }
        }

        private void handlePrefChangedAutoAlign(Object newValue) {
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                LauncherReporter.reportData(HomeMoreSettings.this,
                        1035, "{\"AAS\":\"%s\"}", isChecked);
            }
        }

        private void handlePrefChangeDropDown(Object newValue) {
            // The list preference delivers an Integer index, unlike the Boolean switches, and it
            // is passed on unchanged.
            int checkedIndex = (Integer) newValue;
            DropDownUtils.setEnableDropDownFromSettings(checkedIndex);
        }

        private void handlePrefChangeDropDownWithoutSearch(Object newValue) {
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                // Checked maps to drop-down setting 2 and unchecked to 0, the same value
                // setupDropDown tests.
                if (isChecked) {
                    DropDownUtils.setEnableDropDownFromSettings(2);
                } else {
                    DropDownUtils.setEnableDropDownFromSettings(0);
                }
            }
        }

        private void handlePrefChangedHonorSearchIcon(Object newValue) {
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                GlobalSearchUtils.setEnableSearchIconFromSettings(
                        getApplicationContext(),
                        isChecked);
                resetViewVisibility(isChecked);
            }
        }

        /**
         * A drawer launcher whose guide flipper is still present switches the flipper between
         * search and navigation; a launcher without it, or any other launcher, goes through
         * resetStatus. A drawer launcher with no flipper view is left unchanged.
         */
        private void resetViewVisibility(final boolean isChecked) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            if (launcher instanceof DrawerLauncher) {
                DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
                if (drawerLauncher.isUserGuideFlipperRemove()) {
                    resetStatus(launcher, isChecked);
                    return;
                }
                GuideFlipperView drawerFlipperView = drawerLauncher.getDrawerFlipperView();
                if (drawerFlipperView == null) {
                    return;
                }
                if (isChecked) {
                    drawerFlipperView.toggleToSearch();
                    drawerFlipperView.updateDrawerSearchBgAndTextColor();
                } else {
                    // A running navigation-to-search animation is ended before toggling back to
                    // navigation.
                    if (UserSearchEnter.isAnimDoing()) {
                        launcher.endNaviToSearchAnimIfNeeded();
                    }
                    drawerFlipperView.toggleToNavigation();
                }
            } else {
                resetStatus(launcher, isChecked);
            }
        }

        /**
         * Turning on toggles towards search only outside edit mode and then refreshes the search
         * entry's background and text colour; in edit mode it toggles to navigation instead.
         * Turning off ends any running animation first.
         */
        private void resetStatus(Launcher launcher, boolean isChecked) {
            if (isChecked) {
                if (launcher.isInEditMode()) {
                    launcher.searchToggleToNavi();
                } else {
                    launcher.naviToggleToSearch();
                }
                UserSearchEnter searchEnter = launcher.getDesktopSearchEnter();
                if (searchEnter != null) {
                    searchEnter.setDrawable(null);
                    searchEnter.updateSearchViewBg();
                    searchEnter.changeTextColorIfNeeded();
                }
            } else {
                if (UserSearchEnter.isAnimDoing()) {
                    launcher.endNaviToSearchAnimIfNeeded();
                }
                launcher.searchToggleToNavi();
            }
        }

        /**
         * Stores the value, asks the launcher to refresh the horizontal bar and reports the
         * change, in that order.
         */
        private void handlePrefChangedSwipCard(Object newValue){
            if (mSwipCardMeunSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                faSettingsHorizontalBarCheckChanged(isChecked);
                sendMsgToLauncherForShowHorizontalBar();
                HomeMoreSettingsReporter.reportHorizontalBarSwitchUpdated(isChecked);
            }
        }

        /**
         * Message 1045 goes only to a launcher of the UniHomeLauncher type with a handler;
         * otherwise an error is logged and nothing is sent.
         */
        private void sendMsgToLauncherForShowHorizontalBar() {
            Message message = Message.obtain();
            message.what = 1045;
            Launcher launcher = Launcher.getLauncher();
            if (!(launcher instanceof UniHomeLauncher)) {
                Logger.err(TAG,
                    "sendMsgToLauncherForShowHorizontalBar: not UniHomeLauncher");
                return;
            }
            if (null == launcher.getHandler()) {
                Logger.err(TAG,
                    "sendMsgToLauncherForShowHorizontalBar: launcher's handler is empty!");
                return;
            }
            launcher.getHandler().sendMessage(message);
        }

        private void faSettingsHorizontalBarCheckChanged(boolean isChecked) {
            if (mSwipCardMeunSwitch == null) {
                Logger.err(TAG,
                    "mFaSettingsHorizontalBarSwitch is null!");
                return;
            }
            mSwipCardMeunSwitch.setChecked(isChecked);
            Settings.setFaSettingsHorizontalBarCheckSharePre(isChecked);
        }

        /**
         * Ignored when cycle-scroll keeping is off. Turning on passes index 4 so any piflow list
         * shows closed, and also unchecks the piflow switch; turning off passes 0, which
         * processPiflowNewsLayoutChanged skips.
         */
        private void handlePrefChangedCycleScroll(Object newValue) {
            if (!RoPropConstant.LAUNCHER_SETTING_CYCLE_KEEP) {
                return;
            }
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                cycleSwitcherChange(isChecked, isChecked ?
                        TYPE_NEGATIVESCREEN_OPEN
                            : 0);
                if (isChecked && mPiflowNewsSwitch != null) {
                    mPiflowNewsSwitch.setChecked(!isChecked);
                }
            }
        }

        /**
         * After piflowNewsChanged, the negative screen type is rewritten unless it is 3: on
         * becomes 1, 2 or 0 by mHiboardSwitch, off becomes 4. mPiflowNewsState records the request
         * for onStop, even if the dialog is later cancelled.
         */
        private void handlePrefChangedPiflowNews(Object newValue) {
            if (mPiflowNewsSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                Boolean isOpen = (Boolean) newValue;
                piflowNewsChanged(isOpen, 0);
                Logger.info(TAG,
                    " getNegativeScreenType = "
                            + Settings.getNegativeScreenType()
                            + ", isOpen = " + isOpen);
                if (Settings.getNegativeScreenType() != 3) {
                    int type = getType(isOpen);
                    Settings.setNegativeScreenType(type);
                    LauncherApplication.getActiveInstance().getSettings().saveIntValueToSettingsSp(
                            Settings.getNegativescreenKeyByLauncherType(), type);
                    HiBoardClientManager.getInstance().onPreferenceChanged(type);
                }
                if (isOpen) {
                    setCycleScrollSwitch(!isOpen);
                }
                mPiflowNewsState = isOpen;
            }
        }

        private void handlePrefChangedAutoOrientation(Object newValue) {
            if (mAutoRotateSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                autoOrientationCheckChanged(isChecked);
                reportSwitchData(isChecked);
            }
        }

        /**
         * Shares handleHomeLockChange with the simple switch; type 0 selects the regular saved
         * key, and event 1088 is reported with the new value.
         */
        private void handlePrefChangedHomelock(Object newValue) {
            if (mHomeLockSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                handleHomeLockChange((Boolean) newValue, 0);
                LauncherReporter.reportData(HomeMoreSettings.this,
                        1088,
                        "{\"HIL\":\"%s\"}", (boolean) newValue);
            }
        }

        /**
         * Type 5 selects the simple saved key, and event 1089 is reported.
         */
        private void handlePrefChangedHomelockSimple(Object newValue) {
            if (mHomeLockSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                handleHomeLockChange((Boolean) newValue, 5);
                LauncherReporter.reportData(HomeMoreSettings.this,
                        1089,
                        "{\"SIL\":\"%s\"}", (boolean) newValue);
            }
        }

        private void handlePrefChangedShowRecent(Object newValue) {
            if (mShowRecentSwitch == null) {
                return;
            }
            if (newValue instanceof Boolean) {
                Boolean isChecked = (Boolean) newValue;
                showRecentCheckChanged(isChecked);
            }
        }

        /**
         * Turns the two-panel layout on or off by pushing a configuration change to the launcher,
         * marked as a layout switch for the duration of the call. The dock's recent apps setting
         * follows the same value. The grid is reported after the change, and a last fill column is
         * added or removed depending on the resulting layout.
         */
        private void handlePrefChangedTwoColumn(Object newValue) {
            if (!(newValue instanceof Boolean)) {
                return;
            }
            boolean isChecked = (Boolean) newValue;
            Logger.info(TAG,
                "handlePrefChangedTwoColumn " + isChecked);
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                return;
            }
            LayoutUtil.setLayoutIsNeedShowTwoPanel(isChecked);
            launcher.setIsFromSwitchLayout(true);
            launcher.configurationChanged(launcher.getResources().getConfiguration(), true);
            Settings.setShowRecentCheckSharePre(isChecked);
            if (launcher.getHotseat() != null
                    && launcher.getHotseat().getHotseatImpl() != null) {
                launcher.getHotseat().getHotseatImpl().resetDockRecentState(isChecked);
            }
            launcher.setIsFromSwitchLayout(false);
            if (mTwoColumnAnimSwitchPreference != null) {
                mTwoColumnAnimSwitchPreference.onCheckedChanged(isChecked);
            }

            CellNumCalculator cellNumCalculator =
                CellNumCalculator.getInstance(HomeMoreSettings.this);
            int cellNumX = cellNumCalculator.getCellNumX();
            int cellNumY = cellNumCalculator.getCellNumY();
            LauncherReporter.reportData(HomeMoreSettings.this,
                    1013,
                    "{\"CC\":\"%s*%s\", \"isTwoColumn\":%b}", cellNumX, cellNumY, isChecked);
            GridPagedWorkspace workspace = launcher.getWorkspace();
            if (workspace == null) {
                return;
            }
            if (LayoutUtil.isTwoColumnLayout()){
                workspace.addLastScreenFillColumn(0L, true);
            }else {
                workspace.removeLastScreenFillColumn(true);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The simple and regular keys of cycle scroll and piflow news share one handler each,
            // since they only differ in where the value persists.
            final String key = preference.getKey();
            Logger.info("HomeMoreSettings onPreferenceChange key = "
                    + key + " newValue = " + newValue);
            switch (key) {
                case HOME_LOCK_KEY: {
                    handlePrefChangedHomelock(newValue);
                    break;
                }
                case SWIPCARD_SHOW_KEY: {
                    handlePrefChangedSwipCard(newValue);
                    break;
                }
                case CYCLE_SCROLL_KEY: {
                    handlePrefChangedCycleScroll(newValue);
                    break;
                }
                case PIFLOW_NEWS_KEY: {
                    handlePrefChangedPiflowNews(newValue);
                    break;
                }
                case SIMPLE_CYCLE_SCROLL_KEY: {
                    handlePrefChangedCycleScroll(newValue);
                    break;
                }
                case SIMPLE_PIFLOW_NEWS_KEY: {
                    handlePrefChangedPiflowNews(newValue);
                    break;
                }
                case AUTO_ALIGN_KEY: {
                    handlePrefChangedAutoAlign(newValue);
                    break;
                }
                case LAYOUT_LIST_KEY: {
                    handlePrefChangedLayout(newValue);
                    break;
                }
                case LAYOUT_LIST_PIFLOW_KEY: {
                    handlePrefChangedPiflow(newValue);
                    break;
                }
                case LAUNCHER_DROP_DOWN_KEY: {
                    handlePrefChangeDropDown(newValue);
                    break;
                }
                case LAUNCHER_DROP_DOWN_WITHOUT_SEARCH: {
                    handlePrefChangeDropDownWithoutSearch(newValue);
                    break;
                }
                case HONOR_SEARCH_ICON_KEY: {
                    handlePrefChangedHonorSearchIcon(newValue);
                    break;
                }
                case AUTO_ROTATE_KEY: {
                    handlePrefChangedAutoOrientation(newValue);
                    break;
                }
                case SIMPLE_HOME_LOCK_KEY: {
                    handlePrefChangedHomelockSimple(newValue);
                    break;
                }
                case LAUNCHER_ENBALE_SHOW_RECENT: {
                    handlePrefChangedShowRecent(newValue);
                    break;
                }
                case TWO_COLUMN_KEY: {
                    handlePrefChangedTwoColumn(newValue);
                    break;
                }
                default: {
                    Logger.dbg(TAG,
                        "onPreferenceChange. Unknown preference. Key:" + key);
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Maps the piflow switch to a negative screen type: on gives mHiboardSwitch when it is 1 or 2
     * and 0 otherwise, off always gives 4.
     */
    int getType(boolean isChecked) {
        int type;
        if (isChecked) {
            if (mHiboardSwitch == 1) {
                type = 1;
            } else if (mHiboardSwitch == 2) {
                type = 2;
            } else {
                type = 0;
            }
        } else {
            type = TYPE_NEGATIVESCREEN_OPEN;
        }
        return type;
    }

    /**
     * Returning false lets the preference run its own click handling after this listener, such as
     * opening the layout list.
     */
    private class LayoutClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();
            Logger.info("HomeMoreSettings onPreferenceClick key = " + key);
            if (LAYOUT_LIST_KEY.equals(key)) {
                LauncherReporter.reportData(HomeMoreSettings.this, 1034);
            } else if (ICON_SIZE_KEY.equals(key)) {
                // The saved percent is read and reported right after the start request.
                startPreviewIconSizeActivity(HomeMoreSettings.this);
                int percent = PreviewIconSizeManager.getInstance().getSavedPercent();
                PreviewIconSizeReporter.getInstance().reportChangeSizeNumberByHiView(percent);
            }
            return false;
        }
    }

    /**
     * Starts the preview in a new, cleared task; start failures are logged and not rethrown.
     */
    private void startPreviewIconSizeActivity(Context context) {
        Intent intent = new Intent(context, PreviewIconSizeActivity.class);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException except) {
            Logger.err(
                    "HomeMoreSettings " + " startPreviewIconSizeActivity:" + except.getMessage());
        } catch (Exception except) {
            Logger.err("HomeMoreSettings " + " startPreviewIconSizeActivity unknown error.");
        }
    }

    void rebootHome() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public int getPaddingStart() {
        return mPaddingStart;
    }

    public int getPaddingEnd() {
        return mPaddingEnd;
    }

    /**
     * Written synchronously into its own preference file under a key with the same name as the
     * file.
     */
    void setOrientationChangedSp(boolean isChange) {
        mSharedPrefs = LauncherApplication.getActiveInstance()
                .getSharedPreferences("home_more_setting_orientation_changed",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editProference = mSharedPrefs.edit();
        editProference.putBoolean("home_more_setting_orientation_changed", isChange);
        // commit writes synchronously, so the value is on disk before this returns.
        editProference.commit();
    }

    /**
     * No-op when the switch was never found.
     */
    void setCycleScrollSwitch(boolean isChecked) {
        if (mCycleScrollSwitch == null) {
            return;
        }
        mCycleScrollSwitch.setChecked(isChecked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the superclass back handling directly, so the layout-switch guard in this
            // class's onBackPressed is not applied to the up button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remembers the dialog checkbox per key; isSilenceRemind reads it back with a default of
     * false, so the dialog appears until the box is checked and confirmed.
     */
    private void setIsSilenceRemind(String key, boolean isSilence) {
        SharedPreferences.Editor editor = getSharedPreferences(
                LAUNCHERSHAREDPREFERENCE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, isSilence);
        editor.commit();
    }

    private boolean isSilenceRemind(String key) {
        return getSharedPreferences(LAUNCHERSHAREDPREFERENCE,
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * True when a launcher exists and any of its three flags shows the user came from it; finish
     * uses this to skip the custom transition.
     */
    private boolean isFromLauncher() {
        Launcher launcher = getLauncher();
        return launcher != null && (launcher.getSwitchHomeMoreSettings()
            || LauncherAnimUtils.getIsFromRecentToSettings() || launcher.getBackHomeMoreSettings());
    }
}
