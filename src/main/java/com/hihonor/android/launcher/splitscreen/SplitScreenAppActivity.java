/*
 * Shows a grid of launchable apps whose activities report a split-screen resize mode, and starts
 * the tapped one. Setup and configuration changes go through updateViews, which sizes rows,
 * columns and icon scale and then calls refreshView. refreshView rebuilds mAppList on a pool
 * thread while holding mSynObject, and posts a copy to GetAppListHandler. The handler, on the main
 * thread, stores that copy as mShownAppList and passes it to the adapter. Package-state broadcasts
 * and badge callbacks feed the same handler path, and the activity finishes when it leaves
 * multi-window mode.
 */
package com.hihonor.android.launcher.splitscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.GetOemName;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.drawer.SessionComparator;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.widget.HwGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SplitScreenAppActivity extends Activity implements SplitScreenBadgeView {

    /**
     * widget NumColumns.
     */
    public int mNumColumns = 0;

    /**
     * widget NumRows.
     */
    public int mNumRows = 0;

    /**
     * The three values 1, 2 and 4 that isSplitScreenMode accepts. Any other resize mode read from
     * an activity, for example 0 or 3, leaves the app out of the grid.
     */
    private static final int TYPE_SPLIT_SCREEN_TOP = 1;

    private static final int TYPE_SPLIT_SCREEN_BOTTOM = 2;

    private static final int TYPE_SPLIT_SCREEN_FULLSCREEN_LEFT = 4;

    /**
     * Message codes for GetAppListHandler: one replaces the whole list, the other refreshes a
     * single item's badge.
     */
    private static final int METHOD_REFRESH_BADGE = 1;

    private static final int METHOD_REFRESH_SINGLE_BADGES = 2;

    /**
     * Font scale seen at the last layout pass; onConfigurationChanged compares the new scale
     * against it.
     */
    public float mLastFontScale;

    public HwGridView mGridView;

    public SplitScreenAppAdapter mSplitScreenAppAdapter;

    public View mSplitScreenView;

    public List<ShortcutInfo> mAppList = new ArrayList<>();

    // Main-thread copy of the list last handed to the adapter; only read and written on the main thread.
    private List<ShortcutInfo> mShownAppList = new ArrayList<>();

    /**
     * Created in onCreate on the main thread, so its messages are handled on that thread. It must
     * exist before the first refreshView, which posts to it from a pool thread.
     */
    public GetAppListHandler mHandler = null;

    public Locale mLastLocale;

    public boolean mIsLastLandscape = false;

    /**
     * Icon scale passed to the adapter: 0.9 unless initIconScale picks a landscape value.
     */
    public float mIconScale = 0.9f;

    /**
     * Only a temporary flag inside updateViews; it is reset to false once mTotalHeight has been
     * halved.
     */
    public boolean mIsScreenPort = false;

    public PackageStateChangeReceiver mPackageStateChangeReceiver;

    /**
     * Height in pixels shared among the rows; calcDefItemHeight divides it by the row count.
     */
    public int mTotalHeight = 0;

    public int mItemHeight;

    /**
     * Touch slop handed to the adapter, read once in onCreate.
     */
    public int mSlop = 0;

    public int mUnfitedMaxRowsLand = 0;

    public int mMaxRowsPort = 0;

    public int mMaxRowsLand = 0;

    /**
     * Lock held by the pool thread while it rebuilds and copies mAppList, so two overlapping
     * refreshes cannot interleave clear and add.
     */
    public final Object mSynObject = new Object();

    /**
     * Package of the top recent task, filled in the background by reportMsg and sent with each
     * launch report; it stays empty until that lookup finishes.
     */
    public String mPkgName = "";

    /**
     * Display height in pixels at the last updateViews; used on lite devices to notice size
     * changes that keep the same orientation.
     */
    public int mLastScreenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("SplitScreenAppActivity onCreate()");

        // Immersive builds draw under transparent system bars; other builds ask the window for
        // translucent status and navigation bars instead.
        if (Settings.isImmersionType()) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The row limits are read before updateViews, because calcDefItemHeight uses them in its
        // very first pass.
        mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mUnfitedMaxRowsLand = getResources().getInteger(R.integer.unfited_max_rows_land);
        mMaxRowsPort = getResources().getInteger(R.integer.split_screen_max_rows_port);
        mMaxRowsLand = DeviceResourceManager.getDeviceResource(this).getSlitScreenMaxRowsOnLand();

        // The handler and views are created before updateViews: initItemParams needs the adapter
        // and grid, and the refresh that updateViews starts posts to mHandler.
        mHandler = new GetAppListHandler(this);
        LayoutInflater vi = LayoutInflater.from(this);
        mSplitScreenView = vi.inflate(R.layout.split_screen_conter_panel, null);
        setContentView(mSplitScreenView);
        initViews();
        updateViews();

        // remember the font scale so that later changes of the system font scale can be detected
        mLastFontScale = getResources().getConfiguration().fontScale;
        registerPackageStateChangeReceiver();
        // Registers this activity for badge and finish callbacks; onDestroy removes it again.
        LauncherApplication.getActiveInstance().addSplitScreenCallback(this);
        // On displays with a notch, the window may lay out into the short-edge cutout area.
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Builds the grid and its adapter and attaches the tap handler. The data itself arrives later
     * through GetAppListHandler.
     */
    public final void initViews() {
        mGridView = findViewById(R.id.grid_view);
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mSplitScreenAppAdapter = new SplitScreenAppAdapter(this);
        mSplitScreenAppAdapter.setSlop(mSlop);
        Context context = getApplicationContext();
        // Starts the background lookup of the top task's package before any tap can be reported.
        reportMsg();
        mSplitScreenAppAdapter.setOnIconClickListener((int position, View view) -> {
            // The handler reads mShownAppList, the list the adapter is showing, rather than
            // mAppList, which a pool thread may be rebuilding. A stale or out-of-range position is
            // dropped.
            List<ShortcutInfo> shownList = mShownAppList;
            if ((position < 0) || (position >= shownList.size())) {
                return;
            }
            ShortcutInfo shortcutInfo = shownList.get(position);
            if (shortcutInfo == null) {
                Logger.warn("SplitScreenAppActivity mAppList[" + position + "] is null, size:" + shownList.size());
                return;
            }

            // After the launch, the usage report records the earlier top package and the launched
            // package as a pair. If the shortcut has no component, only the bare event is
            // reported.
            ActivityUtil.startActivitySafely(context, view, shortcutInfo.intent, shortcutInfo);

            if (shortcutInfo.componentName != null) {
                LauncherReporter.reportData(context, 1100,
                    "{\"pkgName1\":\"%s\", \"pkgName2\":\"%s\"}", mPkgName,
                    shortcutInfo.getComponent().getPackageName());
            } else {
                LauncherReporter.reportData(context, 1100);
            }
        });
        mGridView.setAdapter(mSplitScreenAppAdapter);
    }

    public final void reportMsg() {
        // Runs off the main thread because it queries the activity manager; the result lands in
        // mPkgName whenever the query finishes.
        ThreadPoolManager.getInstance().executeRunnable(() -> mPkgName = getDockableTopPkgName());
    }

    /**
     * Asks for up to 100 recent tasks of the current user with no extra flags, and takes the first
     * one as the top task. An empty list, a missing list or a task without a top activity gives
     * "".
     */
    public final String getDockableTopPkgName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<?> recentTaskList = ActivityManagerEx.getRecentTasksForUser(am, 100, 0, UserHandleEx.myUserId());
        ActivityManager.RecentTaskInfo topTask = (recentTaskList == null || recentTaskList.isEmpty())
            ? null : (ActivityManager.RecentTaskInfo) recentTaskList.get(0);
        ComponentName topActivity = (topTask != null) ? topTask.topActivity : null;
        return (topActivity == null) ? "" : topActivity.getPackageName();
    }

    /**
     * Listens only to in-process local broadcasts of the package-state action; each one triggers a
     * refresh that keeps the current titles.
     */
    public final void registerPackageStateChangeReceiver() {
        mPackageStateChangeReceiver = new PackageStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.android.launcher.action.PACKAGE_STATE_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPackageStateChangeReceiver, filter);
    }

    /**
     * Recomputes the whole layout for the current screen and then reloads the list with titles
     * relabelled. In portrait the grid gets half the real screen height left after the status bar
     * and navigation bar are removed, for example (2400 - 100 - 100) / 2 = 1100 px. In landscape
     * it gets the display metrics height instead.
     */
    public final void updateViews() {
        mIsScreenPort = !isSplitScreenLandscape();
        // This also sets mIsLastLandscape, which the two calls below use, so it must run before
        // them.
        initIconScale(Settings.getSplitScreenOrientationEnabled());
        // 获取后续语言切换的语言
        mLastLocale = getResources().getConfiguration().locale;
        setupViewMargins();
        int heightPixels = getHeightPixels();
        mLastScreenHeight = heightPixels;
        mTotalHeight = heightPixels;
        if (mIsScreenPort) {
            mTotalHeight = (LayoutUtil.getScreenRealSize(this).y - BaseActivity.getStatusBarHeight()
                - BaseActivity.getNavigationBarSize()) / 2;
            mIsScreenPort = false;
        }
        calcDefItemHeight(mIsLastLandscape, mTotalHeight);
        initItemParams(mIsLastLandscape, mIconScale);
        refreshView(true);
    }

    /**
     * Uses the calculator's landscape scale only when split-screen orientation is enabled and the
     * screen is currently wider than tall; otherwise the scale is 0.9.
     */
    public final void initIconScale(boolean isOrientationEnabled) {
        mIsLastLandscape = isSplitScreenLandscape();
        if (isOrientationEnabled && mIsLastLandscape) {
            mIconScale = CellNumCalculator.getInstance(this).doSplitScreenLandIconScale(this);
        } else {
            mIconScale = 0.9f;
        }
    }

    /**
     * Replaces the root view's layout params with match-parent params that have side and bottom
     * margins from resources and no top margin. Does nothing before the root view is inflated.
     */
    public final void setupViewMargins() {
        if (mSplitScreenView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        int marginLr = getResources().getDimensionPixelSize(R.dimen.split_screen_icon_margin_left_right);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.app_icon_margin_bottom);
        layoutParam.setMargins(marginLr, 0, marginLr, marginBottom);
        mSplitScreenView.setLayoutParams(layoutParam);
    }

    /**
     * Compares the real screen size, so a square size counts as portrait.
     */
    public final boolean isSplitScreenLandscape() {
        Point rect = LayoutUtil.getScreenRealSize(this);
        return rect.x > rect.y;
    }

    /**
     * Uses the display metrics height, which can differ from the real size used for orientation.
     */
    public final int getHeightPixels() {
        return LayoutUtil.getDisplayMetrics(this).heightPixels;
    }

    /**
     * 注销包状态广播接收器，并移除分屏回调.
     */
    @Override
    public void onDestroy() {
        Logger.info("SplitScreenAppActivity onDestroy()");
        // The receiver is always set in onCreate, so unregistering it here matches that
        // registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPackageStateChangeReceiver);
        if (mHandler != null) {
            mHandler.removeMessages(METHOD_REFRESH_BADGE);
        }
        super.onDestroy();
        // The callback is removed only after super.onDestroy, so updateBadge ignores messages
        // while isFinishing is true.
        LauncherApplication.getActiveInstance().removeSplitScreenCallback();
    }

    /**
     * The picker only makes sense inside split screen, so leaving multi-window mode closes it.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (!isInMultiWindowMode) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSplitScreenView == null) {
            return;
        }
        // A full relayout happens when orientation flips, when a lite device's height changes, or
        // when the font scale changes. A change of locale alone goes to setLastLocale.
        boolean isNewLandscape = isSplitScreenLandscape();
        boolean isDifferentWH = (mIsLastLandscape != isNewLandscape) || isLiteAndSizeChanged();
        boolean fontScaleChange = Float.compare(mLastFontScale, newConfig.fontScale) != 0;
        if (isDifferentWH || fontScaleChange) {
            mLastFontScale = newConfig.fontScale;
            updateViews();
        }
        // If updateViews just ran, it already stored the resources' locale. When that equals the
        // new locale, no second refresh is started.
        setLastLocale(newConfig.locale);
    }

    public final boolean isLiteAndSizeChanged() {
        return Settings.isLiteDevice() && (getHeightPixels() != mLastScreenHeight);
    }

    /**
     * Refreshes with relabelled titles only when the locale really differs from the last one
     * stored.
     */
    public final void setLastLocale(Locale currentLocale) {
        if (currentLocale.equals(mLastLocale)) {
            return;
        }
        this.mLastLocale = currentLocale;
        refreshView(true);
    }

    // 根据横/竖屏，区分横屏行/列数
    public final void initItemParams(boolean isLandscape, float iconScale) {
        // Column count comes from the launcher's cell grid. On a landscape screen that is not
        // fitted it is capped at the landscape limit, for example 6 columns with a limit of 5
        // gives 5.
        boolean isFittedPort = LayoutUtil.isFittedScreen(this);
        mSplitScreenAppAdapter.setItemHeight(mItemHeight);

        // 设置列数
        mNumColumns = CellNumCalculator.getInstance(this).getCellNumX();
        if (!isFittedPort && isLandscape) {
            // 非适配屏横屏时限制列数上限
            mNumColumns = (mNumColumns > mUnfitedMaxRowsLand) ? mUnfitedMaxRowsLand : mNumColumns;
        }
        ((GridView) mGridView).setNumColumns(mNumColumns);

        // 设置缩放比例
        mSplitScreenAppAdapter.setIconScale(iconScale);
    }

    /**
     * Rows are the smaller of the orientation's maximum and the launcher's Y cell count, and each
     * item gets an equal integer share of the height. For example, a maximum of 5, 6 cells and
     * 1100 px give 5 rows of 220 px.
     */
    public final void calcDefItemHeight(boolean isLandscape, int totalHeight) {
        // 行数取默认最大行数与桌面行数中的较小值
        int defaultRows = mMaxRowsPort;
        if (isLandscape) {
            defaultRows = mMaxRowsLand;
        }
        int cellCountY = CellNumCalculator.getInstance(this).getCellNumY();
        mNumRows = cellCountY > defaultRows ? defaultRows : cellCountY;
        mItemHeight = totalHeight / mNumRows;
    }

    // 查询所有分屏应用
    public final void queryAllSplitScreenApps(boolean isLocaleChange) {
        // mAppList is cleared first, so it stays empty when no application instance is available.
        // Callers hold mSynObject, because a pool thread mutates the list here.
        mAppList.clear();
        LauncherApplication application = LauncherApplication.getActiveInstance();
        if (application != null) {
            List<ShortcutInfo> apps = loadApps(application);
            if (!apps.isEmpty()) {
                // Sorting happens before the hidden-icon filter, so the filter keeps the sorted
                // order.
                apps = sortShortcuts(apps);
                // 语言切换时更新应用标题
                if (isLocaleChange) {
                    switchShortcutsTitleLocale(apps);
                }
                for (ShortcutInfo app : apps) {
                    ComponentName componentName = app.getComponent();
                    if ((componentName != null)
                        && HiddenIconsManager.getInstance().isHiddenIcon(componentName, app.getUser())) {
                        Logger.warn("SplitScreenAppActivity hide app: " + componentName +
                            " in user: " + app.getUser());
                        continue;
                    }
                    mAppList.add(app);
                }
                // Clearing the temporary list is safe because its items were copied into mAppList.
                apps.clear();
            }
        }
        Logger.info("SplitScreenAppActivity  mAppList.size = " + mAppList.size());
    }

    /**
     * Relabels shortcuts in place with the current-locale name of the matching launcher activity.
     * A match needs both package and class to be equal. For each launcher activity, every shortcut
     * is scanned, and shortcuts with no intent, no component or empty names are skipped.
     */
    public final void switchShortcutsTitleLocale(List<ShortcutInfo> shortcuts) {
        if (shortcuts == null) {
            return;
        }
        // 获取所有launcher的activity组件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = this.getPackageManager();
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (launcherActivities == null) {
            return;
        }
        // 按组件匹配快捷方式，并更新为当前语言的标题
        for (ResolveInfo info : launcherActivities) {
            shortcuts.stream().filter(shortcutinfo -> shortcutinfo.intent != null).forEach(
                shortcutinfo -> {
                    ComponentName componentName = shortcutinfo.intent.getComponent();
                    if (componentName == null) {
                        return;
                    }
                    String pkgName = componentName.getPackageName();
                    String className = componentName.getClassName();
                    if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(className)) {
                        return;
                    }
                    if (pkgName.equals(info.activityInfo.packageName) && className.equals(info.activityInfo.name)) {
                        shortcutinfo.setTitle(GetOemName.getOemName(info, packageManager));
                    }
                });
        }
    }

    /**
     * Accepts an activity only if its launch intent resolves and its resize mode is one of the
     * three accepted values. A null component and one hard-coded package are rejected first.
     */
    public final boolean isSupportSplitScreenDisplay(LauncherActivityInfoCompat info) {
        // 获取应用组件名
        ComponentName component = info.getComponentName();
        if (component == null) {
            Logger.info("SplitScreenAppActivity componentName == null");
            return false;
        } else if ("com.stupeflix.replay".equals(component.getPackageName())) {
            Logger.info("SplitScreenAppActivity componentName.getPackageName() = " + component.getPackageName());
            return false;
        }

        // 获取应用launchIntent
        Intent launchIntent = ItemInfo.makeLaunchIntent(info);
        boolean isSplitScreen = false;
        // Match both direct-boot aware and unaware components
        ActivityInfo activityInfo = launchIntent.resolveActivityInfo(getPackageManager(),
            PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);
        if (activityInfo != null) {
            try {
                // 通过反射读取resizeMode
                int resizeMode = activityInfo.getClass().getField("resizeMode").getInt(activityInfo);
                isSplitScreen = isSplitScreenMode(resizeMode);
            } catch (Exception ex) {
                Logger.err("SplitScreenAppActivity ", " isSupportSplitScreenDisplay resizeMode throw Exception");
            }
        }
        return isSplitScreen;
    }

    /**
     * 加载所有支持分屏的应用列表
     *
     * @param app application
     * @return List<ShortcutInfo> app list
     */
    public final List<ShortcutInfo> loadApps(LauncherApplication app) {
        // Collects supported launcher activities for every profile of the current user. Each
        // profile gets its own label cache shared by its ShortcutInfo objects.
        List<ShortcutInfo> apps = new ArrayList<>();
        UserManager userManager = (UserManager) app.getSystemService(Context.USER_SERVICE);
        List<UserInfoEx> profiles = UserManagerEx.getProfiles(userManager, ContextEx.getUserId(app));
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(this);
        for (UserInfoEx user : profiles) {
            UserHandleCompat userCompat = UserHandleCompat
                .fromUser(UserInfoCache.getInstance().getUserHandle(user.getUserInfoId()));
            List<LauncherActivityInfoCompat> infos = launcherApps.getActivityList(null, userCompat);

            HashMap<Object, CharSequence> labelCache = new HashMap<>();

            for (LauncherActivityInfoCompat info : infos) {
                if (!isSupportSplitScreenDisplay(info)) {
                    continue;
                }
                ShortcutInfo shortcutInfo = new ShortcutInfo(info, userCompat, app.getIconCache(), labelCache);
                apps.add(shortcutInfo);
                Logger.info("SplitScreenAppActivity shortcutInfo = " + shortcutInfo.toString());
            }
        }
        return apps;
    }

    /**
     * Never returns null, so sortShortcuts can call size and contains without a check.
     */
    public final List<String> getSupportSplitScreenImAndVideo() {
        List<String> iMAndVideoList = PackageManagerEx.getSupportSplitScreenApps();
        return iMAndVideoList == null ? new ArrayList<>(0) : iMAndVideoList;
    }

    /**
     * Puts apps from the platform's priority list first, followed by the rest sorted by the
     * session comparator. The input list is changed in place, and it is returned unchanged when
     * null or empty. For example, with [A, B, C] where A and C are on the list, the result is [C,
     * A, B].
     */
    public final List<ShortcutInfo> sortShortcuts(List<ShortcutInfo> shortcuts) {
        if ((shortcuts == null) || shortcuts.isEmpty()) {
            return shortcuts;
        }
        List<String> iMAndVideoList = getSupportSplitScreenImAndVideo();
        List<ShortcutInfo> iMAndVideoInfos = new ArrayList<>(shortcuts.size());
        String pkgName = "";
        if (iMAndVideoList.size() > 0) {
            final int defaultIndex = -1;
            // Walking from the end means remove(i) only shifts entries already visited. It is also
            // why the priority apps come out in reverse of their input order.
            for (int i = shortcuts.size() - 1; i > defaultIndex; i--) {
                ShortcutInfo shortcutInfo = shortcuts.get(i);
                ComponentName componentName = shortcutInfo.componentName;
                if (componentName == null) {
                    Logger.warn("SplitScreenAppActivity sortShortcuts shortcutInfo.componentName is null!");
                    continue;
                }
                pkgName = componentName.getPackageName();
                if (iMAndVideoList.contains(pkgName)) {
                    Logger.info("SplitScreenAppActivity  iMAndVideoList info: " + shortcutInfo.toString());
                    iMAndVideoInfos.add(shortcutInfo);
                    shortcuts.remove(i);
                } else {
                    Logger.info("SplitScreenAppActivity  not in iMAndVideoList name : " + pkgName);
                }
            }
        }

        // 排序其他应用
        Collections.sort(shortcuts, new SessionComparator(this).getSessionInfoComparator());
        // 将优先级高的IM与视频类放到前面
        iMAndVideoInfos.addAll(shortcuts);
        return iMAndVideoInfos;
    }

    /**
     * The reload and the copy run under one lock, so the list posted to the handler is always a
     * finished result of a single query.
     */
    public final void refreshView(boolean isLocaleChange) {
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (mSynObject) {
                    queryAllSplitScreenApps(isLocaleChange);
                    sendMsgNotifyNum();
                }
            }
        });
    }

    /**
     * Posts a copy of the current app list to the handler.
     */
    public void sendMsgNotifyNum() {
        // The handler gets its own copy, because the next refresh will clear and refill mAppList
        // on another thread. Callers hold mSynObject while this copy is taken.
        List<ShortcutInfo> appList = new ArrayList<>(mAppList.size());
        appList.addAll(mAppList);
        Message msg = Message.obtain();
        msg.what = METHOD_REFRESH_BADGE;
        msg.obj = appList;
        this.mHandler.sendMessage(msg);
    }

    /**
     * Badge changes for one app are posted to the handler, so the adapter is only touched on the
     * main thread. The update is dropped when the activity is finishing or not yet set up.
     */
    @Override
    public void updateBadge(ShortcutInfo app) {
        if ((app == null) || isFinishing()) {
            return;
        } else if ((this.mSplitScreenAppAdapter == null) || (this.mHandler == null)) {
            return;
        }
        Message msg = Message.obtain(this.mHandler, METHOD_REFRESH_SINGLE_BADGES);
        msg.obj = app;
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void finishSplitActivity() {
        finish();
    }

    public static boolean isSplitScreenMode(int resizeMode) {
        return ((resizeMode == TYPE_SPLIT_SCREEN_TOP)
            || (resizeMode == TYPE_SPLIT_SCREEN_BOTTOM)
            || (resizeMode == TYPE_SPLIT_SCREEN_FULLSCREEN_LEFT));
    }

    /**
     * Holds the activity through a weak reference, so queued messages do not keep a destroyed
     * activity alive. Messages arriving after the activity is collected, or before it has an
     * adapter, are ignored.
     */
    public static class GetAppListHandler extends Handler {
        public WeakReference<SplitScreenAppActivity> activityReference;

        public GetAppListHandler(SplitScreenAppActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplitScreenAppActivity splitScreenAppActivity = activityReference.get();
            if ((splitScreenAppActivity == null) || (splitScreenAppActivity.mSplitScreenAppAdapter == null)) {
                return;
            }
            SplitScreenAppAdapter splitScreenAppAdapter = splitScreenAppActivity.mSplitScreenAppAdapter;
            super.handleMessage(msg);
            switch (msg.what) {
                case METHOD_REFRESH_BADGE:
                    List<ShortcutInfo> appList = (List<ShortcutInfo>) msg.obj;
                    // The shown list and the adapter's data are replaced together, so tap
                    // positions always index the list on screen.
                    splitScreenAppActivity.mShownAppList = appList;
                    splitScreenAppAdapter.notifyData(appList);
                    Logger.info("SplitScreenAppActivity  notifyData appList.size() = " + appList.size());
                    break;
                case METHOD_REFRESH_SINGLE_BADGES:
                    Object appObj = msg.obj;
                    // The type check protects against a message with this code carrying some other
                    // object.
                    if (appObj instanceof ShortcutInfo) {
                        splitScreenAppAdapter.notifyData((ShortcutInfo) appObj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class PackageStateChangeReceiver extends BroadcastReceiver {
        public PackageStateChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.hihonor.android.launcher.action.PACKAGE_STATE_CHANGE".equals(intent.getAction())) {
                refreshView(false);
            }
        }
    }
}
