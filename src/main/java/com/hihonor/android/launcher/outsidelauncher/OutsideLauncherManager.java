/*
 * Runs a second home screen on the outside display of vertical inward-folding devices, hosted
 * inside the main launcher's drag layer. onCreate inflates the outside drag layer, workspace, app
 * list, edit screen and navigation views, then posts a background loader task. The single lazily
 * created instance then receives model binding callbacks, card add/delete/reorder callbacks and
 * cloud whitelist updates, and routes each to the views it keeps in fields. onCreate must run
 * before the rest, because nearly every other method uses the views it builds; most public entry
 * points first return when the device is not a vertical inward device. Fold display changes toggle
 * visibility between the outside layer and the inside workspace. Icon clicks pass rotation,
 * download, permission and return-home-animation checks before an activity starts, and icon
 * positions are computed for open and exit animations.
 */
package com.hihonor.android.launcher.outsidelauncher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Trace;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.quickstep.SystemUiProxy;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.UserSwitchObserverEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DatabaseHelper;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LauncherWallpaperManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PermissionManager;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.GuideFlipperView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.outsidelauncher.model.CardWidgetModel;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.resizeview.BaseResizeFrame;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.MultiHashMap;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.ProviderCallUtils;
import com.hihonor.android.launcher.wallpaper.OutsideWallpaperResolver;
import com.hihonor.android.launcher.wallpaper.TextColor;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.outside.IOutsideHomeTimeDateContainer;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class OutsideLauncherManager implements LauncherModel.Callbacks, View.OnClickListener,
    OutsideLauncherCardManager.OutsiderLauncherCardChangeListener, CloudParaUpdateReceiver.OnWhiteCardUpdateListener {
    /**
     * Created lazily in getInstance; volatile so the published reference is visible to threads
     * other than the creating one.
     */
    private static volatile OutsideLauncherManager sInstance;

    private final static String TAG = "OutsideLauncherManager ";

    /**
     * Guards creation and posting of mLoaderTask in onCreate.
     */
    private final Object mLock = new Object();

    private LayoutInflater mLayoutInflater;

    /**
     * Built in onCreate around the main launcher provider's database helper; used to store outside
     * app list changes such as updated intents and removed apps.
     */
    private OutsideDatabaseHelper mOutsideDatabaseHelper;

    private LauncherApplication mApp;

    private Launcher mLauncher;

    /**
     * Root of the outside UI, added as a child of the main launcher's drag layer; onCreate removes
     * and replaces it each time it runs.
     */
    private volatile OutsideDragLayer mOutsideDragLayer;

    private volatile OutsideWorkspace mOutsideWorkspace;

    /**
     * Public so other outside classes can reach the app list directly; startBinding,
     * bindAppsAddedOrUpdated and startUninstall all read or change its list.
     */
    public OutsideHomeAllAppsContainer mOutsideHomeAppsContainer;

    /**
     * Supplied by the card stack plugin in setupOutsideStackView; stays null when the plugin or
     * its container is absent.
     */
    private IOutsideHomeTimeDateContainer mOutsideHomeDateContainer;

    /**
     * Page 0 of the outside workspace, registered in LauncherModel's outside screen map under id
     * 0; holds the time/date view and the app list container.
     */
    private volatile OutsideWorkspaceCellLayout mOutsideHomeScreen;

    private volatile OutsideQuickNavigationView mOutsideQuickNavi;

    private OutsideHomeEditScreen mOutsideHomeEditScreen;

    /**
     * Posted on the LauncherModel worker in onCreate and removed from the worker's queue in
     * onDestroy.
     */
    private OutsideLoaderTask mLoaderTask;

    /**
     * Read only in onConfigurationChanged, where true on the outside display resets the drag layer
     * blur bitmap and clears the flag.
     */
    private boolean isWallPaperChanged;

    /**
     * Elapsed-realtime time of the last icon launch attempt, used to drop a second launch inside
     * the double-tap timeout.
     */
    private long mLastOnClickTime;

    /**
     * Set when a dial permission dialog interrupts an icon launch; onClick writes it through this.
     * because its parameter has the same name.
     */
    private View mClickedView = null;

    /**
     * Configuration uiMode captured in setupViews.
     */
    private int mOriginUiMode;

    /**
     * Set true by finishBindingItems and never reset in this class, so it means binding has
     * finished at least once.
     */
    private boolean mFinishBindingItems = false;

    /**
     * Static buffer filled by setOpenPosition and handed out by getOpenPosition as the same array,
     * shared by every caller.
     */
    private static int[] mPosition = new int[2];

    private SharedPreferences outsideTextColorChangedSP;

    /**
     * Keeps a repeated onCreate from registering a second user switch observer.
     */
    private boolean isRegisterUserSwitchObserver = false;

    /**
     * User id captured when the observer is registered; only a switch that completes back to this
     * user rebuilds the app list.
     */
    private int mCurrentUser;

    /**
     * Get OutsideLauncherManager instance
     *
     * @return OutsideLauncherManager
     */
    public static synchronized OutsideLauncherManager getInstance() {
        // Synchronized on the class, so concurrent first calls still create just one instance.
        if (sInstance == null) {
            sInstance = new OutsideLauncherManager();
        }
        return sInstance;
    }

    /**
     * onCreate
     */
    public void onCreate() {
        // On other devices setup stops here and every view field stays null, which is why later
        // public methods repeat this device check.
        if (!FoldableState.isVerticalInwardDevice()) {
            Logger.info(TAG, "onCreate not VerticalInwardDevice return");
            return;
        }
        // The main launcher activity supplies the inflater, the drag layer that hosts the outside
        // UI, and the window.
        mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            Logger.err(TAG, "onCreate get inside launcher is null");
            return;
        }
        mLayoutInflater = LayoutInflater.from(mLauncher);
        if (mLayoutInflater == null) {
            Logger.err(TAG, "onCreate mLayoutInflater is null");
            return;
        }
        Logger.info(TAG, "onCreate, isRegisterUserSwitchObserver = " + isRegisterUserSwitchObserver);
        mApp = LauncherApplication.getActiveInstance();
        // Loads the current outside layout configuration that icon sizing and animation position
        // math read later through OutsideLauncherLayoutManager.
        OutsideLauncherLayoutManager.getInstance().initCurrentConfig(mApp);
        OutsideLauncherLayoutManager.getInstance().initLayout(mApp);
        // The outside helper wraps the main provider's database helper instead of opening its own
        // database.
        DatabaseHelper databaseHelper = mApp.getLauncherProvider().getDatabaseHelper();
        mOutsideDatabaseHelper = new OutsideDatabaseHelper(mApp, databaseHelper);
        // -----------------------初始化 OutsideDragLayer 和 其子view --------------------
        ViewGroup dragLayer = mLauncher.getDragLayer();
        // On a repeated onCreate the previous outside layer is detached from the drag layer first,
        // so two outside layers never sit in it together.
        if (mOutsideDragLayer != null) {
            dragLayer.removeView(mOutsideDragLayer);
            mOutsideDragLayer = null;
        }
        // Inflated with attachToRoot false so setupViews can fill it before it is added to the
        // drag layer.
        mOutsideDragLayer = (OutsideDragLayer) mLayoutInflater.inflate(R.layout.outside_launcher, dragLayer,
            false);
        if (mOutsideDragLayer == null) {
            Logger.err(TAG, "inflate outside_launcher layout error");
            return;
        }
        // Starts invisible; setOutsideVisibleInsideGone shows it once the outside display is
        // active.
        mOutsideDragLayer.setVisibility(View.INVISIBLE);
        setupViews();
        // Added only after setupViews has inflated and linked all child views.
        dragLayer.addView(mOutsideDragLayer);
        // Card manager loading state and listener are set before the loader task is posted, so its
        // card callbacks come back to this instance.
        OutsideLauncherCardManager.getInstance().initLoadingState();
        OutsideLauncherCardManager.getInstance().setCardChangeListener(this);
        // Registered under TAG; onDestroy removes it with the same key.
        CloudParaUpdateReceiver.registerNotify(TAG, this);
        synchronized (mLock) {
            // The loader holds this manager only through a soft reference; the worker priority is
            // set just before the task is posted.
            mLoaderTask = new OutsideLoaderTask(true,
                mOutsideDatabaseHelper, new SoftReference<>(this));
            LauncherModel.setWorkerPriority(10);
            // A failed post is only logged, so the outside content is not loaded until onCreate
            // runs again.
            if (!LauncherModel.getWorker().post(mLoaderTask)) {
                Logger.warn(TAG, "post mLoaderTask fail");
            }
        }
        // If the outside display is already active, the outside layer is shown now instead of
        // waiting for onResume.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            setOutsideVisibleInsideGone();
        }
        if (!isRegisterUserSwitchObserver) {
            // Registered once per process lifetime of this instance; the flag is set inside
            // initUserSwitchObserver only when registration succeeds.
            initUserSwitchObserver();
        }
        // Paired with the unregister call at the start of onDestroy.
        FoldableState.registerExtScreenConfigListener();
    }

    /**
     * Remembers the current user and registers one switch observer for it; when a switch completes
     * back to that user the outside app list is rebuilt through setExtScreenAppList. A
     * RemoteException is logged and leaves the flag false, so the next onCreate tries again.
     */
    private void initUserSwitchObserver() {
        try {
            mCurrentUser = ActivityManagerEx.getCurrentUser();
            ActivityManagerEx.registerUserSwitchObserver(new UserSwitchObserverEx() {
                @Override
                public void onUserSwitchComplete(int newUserId) throws RemoteException {
                    super.onUserSwitchComplete(newUserId);
                    if (mCurrentUser == newUserId) {
                        Logger.info(TAG, "onUserSwitchComplete newUserId = " + newUserId);
                        setExtScreenAppList();
                    }
                }
            }, mCurrentUser + "");
            isRegisterUserSwitchObserver = true;
        } catch (RemoteException e) {
            Logger.err("OutsideLauncherManager registerUserSwitchObserver failed");
        }
    }

    /**
     * setupViews
     */
    // 主要是初始化那几个视图，OutsideDragLayer，OutsideWorkspace，OutsideHomeAllAppsContainer
    // OutsideHomeEditScreen,OutsideWorkspaceCellLayout,OutsideQuickNavigationView
    private void setupViews() {
        // 初始化 mOutsideWorkspace
        mOutsideWorkspace = (OutsideWorkspace) mOutsideDragLayer.findViewById(R.id.outside_workspace);
        // 初始化 mOutsideHomeScreen OutsideWorkspaceCellLayout
        mOutsideHomeScreen = (OutsideWorkspaceCellLayout) mLayoutInflater.inflate(
            R.layout.outside_launcher_workspace, mOutsideWorkspace, false);
        // 添加OutsideStackView到CellLayout中
        setupOutsideStackView();
        // 初始化 mOutsideHomeAppsContainer
        mOutsideHomeAppsContainer =
            (OutsideHomeAllAppsContainer) mLayoutInflater.inflate(R.layout.outside_home_app_list,
                mOutsideHomeScreen, false);
        // 初始化 mOutsideHomeEditScreen
        mOutsideHomeEditScreen = (OutsideHomeEditScreen) mLayoutInflater.inflate(
            R.layout.outside_launcher_recentview, mOutsideDragLayer, false);
        // The edit screen is a sibling of the workspace inside the drag layer, not a workspace
        // page, and stays hidden until edit mode fades it in.
        mOutsideHomeEditScreen.setVisibility(View.INVISIBLE);
        mOutsideDragLayer.addView(mOutsideHomeEditScreen);
        // The app list goes into the home cell layout, which becomes a workspace page; other
        // methods treat page 0 as this home page and higher pages as card pages.
        mOutsideHomeScreen.addView(mOutsideHomeAppsContainer);
        mOutsideWorkspace.addView(mOutsideHomeScreen);
        // add outside screen to LauncherModel
        Map<Long, OutsideWorkspaceCellLayout> outsideWorkspaceScreens = LauncherModel
            .getOutsideWorkspaceScreens();
        // Registered as screen id 0 in the shared model map; startBinding clears this map again
        // before the model rebinds.
        outsideWorkspaceScreens.put(0L, mOutsideHomeScreen);
        // 初始化 mOutsideQuickNavi
        mOutsideQuickNavi = (OutsideQuickNavigationView) mOutsideDragLayer.findViewById(
            R.id.outside_quick_navigation_view);
        // Gives the navigation view the workspace whose pages it reflects.
        mOutsideQuickNavi.setOutSideWorkspace(mOutsideWorkspace);
        mOriginUiMode = mLauncher.getResources().getConfiguration().uiMode;
        // 清空流程只读状态
        OutsideWallpaperResolver.setOutsideViewUpdated(false);
        updateOutsideViewState();
        // Runs last, after all views are built, and only touches the launcher window's attributes.
        setDisPlayDecoMode();
    }

    /**
     * Sets display deco mode 1 on the window's layout params through the extension wrapper, then
     * passes the params back with setAttributes so the window applies them; without a window
     * nothing happens.
     */
    private void setDisPlayDecoMode() {
        Window window = mLauncher.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(lp);
            layoutParamsEx.setDisplayDecoMode(1);
            window.setAttributes(lp);
        }
    }

    /**
     * onResume
     */
    // 重新加载时接受到的消息处理，主要是重新回到launcher时会调这里
    // 主要是看要不要显示 outside 还是 inside
    public void onResume() {
        if (!FoldableState.isVerticalInwardDevice()) {
            Logger.info(TAG, "onResume not VerticalInwardDevice return");
            return;
        }
        Logger.info(TAG, "onResume");
        // Display mode 2 shows the outside home and reports the current card page to the system
        // UI; mode 1 restores the inside home unless the main launcher is in edit mode; any other
        // mode leaves visibility as it is.
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        if (displayMode == 2) {
            setOutsideVisibleInsideGone();
            // Status bar text color follows the current outside page.
            mOutsideWorkspace.inverseStatusBarColor(mOutsideWorkspace.getCurrentPage());
            notifyOutScreenCardChange();
        } else if (displayMode == 1) {
            if (!mLauncher.isInEditMode()) {
                setInsideVisibleOutsideGone();
            }
        }
    }

    /**
     * 外屏卡片change消息
     */
    public void notifyOutScreenCardChange() {
        // Pages above 0 are card pages: the package of that page's widget provider is sent to the
        // system UI as entered; page 0 sends an exit with no package.
        int currentPage = mOutsideWorkspace.getCurrentPage();
        if (currentPage > 0) {
            // card screen
            OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) mOutsideWorkspace.getChildAt(
                currentPage);
            if (cellLayout == null) {
                Logger.warn(TAG, "cellLayout is null. return!");
                return;
            }
            // A card page without a widget host view sends nothing at all.
            AppWidgetHostView appWidgetHostView = OutsideWidgetUtils.getAppWidgetHostView(cellLayout);
            if (appWidgetHostView != null) {
                String packageName = appWidgetHostView.getAppWidgetInfo().provider.getPackageName();
                SystemUiProxy.INSTANCE.get(mLauncher).outScreenCardEntered(packageName);
            }
        } else {
            // home screen
            SystemUiProxy.INSTANCE.get(mLauncher).outScreenCardExited(null);
        }
    }

    /**
     * Asks the card stack plugin for a time/date container bound to the home cell layout and adds
     * its view there. With no plugin or no container the field keeps its old value; with a
     * container but no view the field is set and nothing is added. Needs mOutsideHomeScreen
     * already inflated.
     */
    private void setupOutsideStackView() {
        CardStackPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (plugin == null) {
            return;
        }
        Optional<IOutsideHomeTimeDateContainer> ohtdc = plugin.fetchOutsideHomeTimeDataContainer(mOutsideHomeScreen);
        if (!ohtdc.isPresent()) {
            return;
        }
        this.mOutsideHomeDateContainer = ohtdc.get();
        final View show = mOutsideHomeDateContainer.getView();
        if (show == null) {
            return;
        }
        ViewParent parent = show.getParent();
        // A view can have only one parent, so it is detached from any previous parent before being
        // added to the home cell layout.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(show);
        }
        mOutsideHomeScreen.addView(show);
    }

    /**
     * Reverses the registrations made in onCreate: the ext screen config listener, the pending
     * loader task, the cloud update listener, and card widgets in the outside workspace; the user
     * switch observer stays registered.
     */
    public void onDestroy() {
        if (!FoldableState.isVerticalInwardDevice()) {
            Logger.info(TAG, "onDestroy not VerticalInwardDevice return");
            return;
        }
        Logger.info(TAG, "onDestroy");
        FoldableState.unregisterExtScreenConfigListener();
        if (mLoaderTask != null) {
            LauncherModel.getWorker().removeCallbacks(mLoaderTask);
            Logger.info(TAG, "onDestroy removeCallbacks");
        }
        CloudParaUpdateReceiver.removeNotify(TAG);
        OutsideWidgetUtils.clearOutsideCardWidgets(mOutsideWorkspace);
    }

    /**
     * onBackPressed
     */
    // 处理返回键逻辑
    public void onBackPressed() {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Fades the edit screen out only when it is visible, then always leaves widget edit mode
        // in the workspace.
        setEditScreenInvisibleOtherVisibleWithAnimation();
        OutsideWidgetUtils.exitEditMode(mOutsideWorkspace);
    }

    /**
     * setEditScreenInvisibleOtherVisible
     */
    // 离开界面时的处理
    public void onStop() {
        // Hides the edit screen at once, without the fade used by the back key.
        setEditScreenInvisibleOtherVisible();
    }

    /**
     * onConfigurationChanged
     *
     * @param updateRequired updateRequired
     * @param newConfig mNewConfig
     */
    public void onConfigurationChanged(boolean updateRequired, int newConfig) {
        if (!LauncherApplication.hasLauncherActivityCreated()) { // 内屏Activity未创建， 禁止刷新外屏
            Logger.info(TAG, "onConfigurationChanged return");
            return;
        }
        // On the outside display the outside layer is shown and colors are reapplied only if they
        // have not been applied since the flag was last cleared; on the inner screen the inside
        // home is shown and the card stack view is relocated.
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            boolean needRefresh = OutsideWallpaperResolver.isOutsideViewUpdated();
            Logger.info(TAG, "onConfigurationChanged outsideViewUpdated = " + needRefresh);
            setOutsideVisibleInsideGone();
            if (!needRefresh) {
                updateOutsideViewState();
            }
            if (mOutsideWorkspace != null) {
                mOutsideWorkspace.inverseStatusBarColor(mOutsideWorkspace.getCurrentPage());
            }
            // One-shot flag: cleared before the blur bitmap is rebuilt, so the reset happens once
            // per set.
            if (isWallPaperChanged) {
                isWallPaperChanged = false;
                mOutsideDragLayer.resetBlurBitmap();
            }
        } else if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            setInsideVisibleOutsideGone();
            LocationViewManager.getInstance(Launcher.getLauncher()).locateCardStackView();
        }
    }

    /**
     * update status bar text color, outside container text color, edit state text color
     */
    public void updateOutsideViewState() {
        // 是外屏才走这里
        if (FoldDeviceManager.isFoldDeviceDecoScreen() && !OutsideWallpaperResolver.isOutsideViewUpdated()) {
            // runOnUiThread runs the block at once on the UI thread and posts it otherwise; the
            // flag is set right after either way, so further calls return early until setupViews
            // clears it again.
            mLauncher.runOnUiThread(() -> {
                mLauncher.getSystemUiController().updateOutsideUiState(0,
                    OutsideWallpaperResolver.isOutsideTextBlack());
                updateOutsideContainerTextColor();
                updateOutsideCapsuleBackground();
                updateEditBackground();
            });
            OutsideWallpaperResolver.setOutsideViewUpdated(true);
        } else {
            Logger.info(TAG, "Is not decoScreen or outside view has updated");
        }
    }

    /**
     * setEditScreenVisibleOtherGoneWithAnimation
     */
    public void setEditScreenVisibleOtherGoneWithAnimation() {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Only starts from INVISIBLE; during the fade the start listener has already made the edit
        // screen VISIBLE, so repeated calls do nothing.
        if (mOutsideHomeEditScreen == null || mOutsideHomeEditScreen.getVisibility() != View.INVISIBLE) {
            return;
        }
        animateAlphaShowEdit(mOutsideWorkspace, mOutsideQuickNavi, mOutsideHomeEditScreen);
    }

    /**
     * setEditScreenInvisibleOtherVisible
     */
    // 设置编辑屏不显示,编辑屏不是外屏的主界面的一部分，而是一个控制外屏的板块
    public void setEditScreenInvisibleOtherVisible() {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Only acts when the edit screen is VISIBLE; alpha is restored to 1 because the show
        // animation leaves workspace and navigation at alpha 0.
        if (mOutsideHomeEditScreen == null || mOutsideHomeEditScreen.getVisibility() != View.VISIBLE) {
            return;
        }
        mOutsideHomeEditScreen.setVisibility(View.INVISIBLE);
        mOutsideWorkspace.setVisibility(View.VISIBLE);
        mOutsideWorkspace.setAlpha(1.0f);
        mOutsideQuickNavi.setVisibility(View.VISIBLE);
        mOutsideQuickNavi.setAlpha(1.0f);
    }

    /**
     * setEditScreenInvisibleOtherVisibleWithAnimation
     */
    public void setEditScreenInvisibleOtherVisibleWithAnimation() {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Same VISIBLE guard as the immediate version, but the views are crossfaded instead of
        // switched.
        if (mOutsideHomeEditScreen == null || mOutsideHomeEditScreen.getVisibility() != View.VISIBLE) {
            return;
        }
        animateAlphaHideEdit(mOutsideWorkspace, mOutsideQuickNavi, mOutsideHomeEditScreen);
    }

    /**
     * Crossfades over 300 ms on a linear curve: workspace and navigation go from alpha 1 to 0
     * while the edit screen goes from 0 to 1. The start listener forces all three VISIBLE at their
     * starting alphas; the end listener leaves workspace and navigation INVISIBLE at alpha 0 and
     * the edit screen VISIBLE at 1. Any null view aborts with a log.
     */
    private void animateAlphaShowEdit(View workspace, View navi, View edit) {
        if (workspace == null || navi == null || edit == null) {
            Logger.warn(TAG, " animateAlpha.view is null");
            return;
        }
        final Animator anim1 = ObjectAnimator.ofFloat(workspace, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        anim1.setInterpolator(Curves.LINEAR);

        final Animator anim2 = ObjectAnimator.ofFloat(navi, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        anim2.setInterpolator(Curves.LINEAR);

        final Animator anim3 = ObjectAnimator.ofFloat(edit, View.ALPHA, 0.0f, 1.0f).setDuration(300);
        anim3.setInterpolator(Curves.LINEAR);

        final AnimatorSet animatorSet = new AnimatorSet();
        // A play call with no before or after link starts at the set's beginning, so all three
        // animators run together.
        animatorSet.play(anim1).with(anim2);
        animatorSet.play(anim3);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // Visibility and alpha are set in the start callback so the edit screen does not
                // flash at full alpha before its animator's first frame.
                edit.setVisibility(View.VISIBLE);
                edit.setAlpha(0.0f);

                workspace.setVisibility(View.VISIBLE);
                workspace.setAlpha(1.0f);

                navi.setVisibility(View.VISIBLE);
                navi.setAlpha(1.0f);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                edit.setVisibility(View.VISIBLE);
                edit.setAlpha(1.0f);

                workspace.setVisibility(View.INVISIBLE);
                workspace.setAlpha(0.0f);

                navi.setVisibility(View.INVISIBLE);
                navi.setAlpha(0.0f);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Reverse of animateAlphaShowEdit with the same 300 ms linear timing: the edit screen fades
     * from 1 to 0 while workspace and navigation fade from 0 to 1. At the end the edit screen is
     * INVISIBLE at alpha 0 and the other two are VISIBLE at alpha 1, the state
     * setEditScreenInvisibleOtherVisible also produces.
     */
    private void animateAlphaHideEdit(View workspace, View navi, View edit) {
        if (workspace == null || navi == null || edit == null) {
            Logger.warn(TAG, " animateAlpha.view is null");
            return;
        }
        final Animator anim1 = ObjectAnimator.ofFloat(workspace, View.ALPHA, 0.0f, 1.0f).setDuration(300);
        anim1.setInterpolator(Curves.LINEAR);

        final Animator anim2 = ObjectAnimator.ofFloat(navi, View.ALPHA, 0.0f, 1.0f).setDuration(300);
        anim2.setInterpolator(Curves.LINEAR);

        final Animator anim3 = ObjectAnimator.ofFloat(edit, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        anim3.setInterpolator(Curves.LINEAR);

        final AnimatorSet animatorSet = new AnimatorSet();
        // As in the show animation, both play calls start at time zero, so the fade out and fade
        // in overlap fully.
        animatorSet.play(anim3);
        animatorSet.play(anim1).with(anim2);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                edit.setVisibility(View.VISIBLE);
                edit.setAlpha(1.0f);

                workspace.setVisibility(View.VISIBLE);
                workspace.setAlpha(0.0f);

                navi.setVisibility(View.VISIBLE);
                navi.setAlpha(0.0f);
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                edit.setVisibility(View.INVISIBLE);
                edit.setAlpha(0.0f);

                workspace.setVisibility(View.VISIBLE);
                workspace.setAlpha(1.0f);

                navi.setVisibility(View.VISIBLE);
                navi.setAlpha(1.0f);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }

    /**
     * Opens the LAUNCHER_SETTINGS preferences from the current launcher activity on first use and
     * caches them.
     */
    private SharedPreferences getOutsideTextColorChangedSp() {
        if (outsideTextColorChangedSP == null) {
            outsideTextColorChangedSP = Launcher.getLauncher()
                .getSharedPreferences("LAUNCHER_SETTINGS", Context.MODE_PRIVATE);
        }
        return outsideTextColorChangedSP;
    }

    /**
     * setOutsideVisibleInsideGone
     */
    // 设置外屏可见，内屏不可见
    private void setOutsideVisibleInsideGone() {
        Logger.info(TAG, "setOutsideVisibleInsideGone");
        // In the drawer launcher the all-apps view is closed without animation and the user guide
        // flipper is hidden before the outside layer appears.
        if (mLauncher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) mLauncher;
            View apps = drawerLauncher.getAppsView();
            if (apps != null && apps.getVisibility() == View.VISIBLE) {
                ((DrawerLauncher) mLauncher).showWorkspaceFromAllApps(false);
            }
            if (((DrawerLauncher) mLauncher).getUserGuideFlipper() != null) {
                ((DrawerLauncher) mLauncher).getUserGuideFlipper().setVisibility(View.GONE);
            }
        }
        mOutsideDragLayer.setVisibility(View.VISIBLE);
        // The outside layer always opens on its normal pages, never on the edit screen.
        setEditScreenInvisibleOtherVisible();
        UserSearchEnter outsideQuickNavEnter = mLauncher.getDesktopSearchEnter();
        // A running search-entry animation is ended before the entry is hidden.
        if (UserSearchEnter.isAnimDoing()) {
            outsideQuickNavEnter.endNaviToSearchAnim();
        }
        // The inside workspace becomes INVISIBLE while hotseat, quick navigation and search entry
        // become GONE; open resize frames are cleared at the same time.
        mLauncher.getWorkspace().setVisibility(View.INVISIBLE);
        BaseResizeFrame.clearAllResizeView();
        mLauncher.getHotseat().setVisibility(View.GONE);
        mLauncher.getQuickNaviView().setVisibility(View.GONE);
        outsideQuickNavEnter.setVisibility(View.GONE);
        // Overview state is left without animation, and the negative screen is dismissed if it is
        // showing.
        if (mLauncher.isInState(HnLauncherState.OVERVIEW)) {
            mLauncher.getStateManager().goToState(HnLauncherState.NORMAL, false);
        }
        if (mLauncher.isHiboardShowing()) {
            ProviderCallUtils.cancelHiBoard();
        }
    }

    /**
     * Passes the capsule background refresh to the card stack plugin; without the plugin it only
     * logs.
     */
    public void updateOutsideCapsuleBackground() {
        IOutsideHomeTimeDateContainer outsideHomeTimeContainer = OutsideLauncherManager.getInstance()
            .getOutsideHomeTimeContainer();
        CardStackPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        if (plugin == null) {
            Logger.warn(TAG, "cardStackPlugin is null");
            return;
        }
        plugin.updateOutsideCapsuleBackground();
    }

    /**
     * updateOutsideHomeAppsTextColor
     */
    public void updateOutsideContainerTextColor() {
        // Refreshes text color in three places: the time/date view's blur text, the app list by
        // rebinding every item through notifyDataSetChanged, and the system UI's outside clock
        // color taken from the wallpaper manager.
        Logger.info(TAG, "updateOutsideContainerTextColor");
        if (mOutsideHomeDateContainer != null) {
            mOutsideHomeDateContainer.setBlurText();
        }
        if (mOutsideHomeAppsContainer != null) {
            mOutsideHomeAppsContainer.getAppsAdapter().notifyDataSetChanged();
        }
        LauncherWallpaperManager wallpaperManager = Launcher.getLauncher().getLauncherWallpaperManager();
        // Returns only after the two view updates, so a missing wallpaper manager skips just the
        // system UI step.
        if (wallpaperManager == null) {
            Logger.warn(TAG, "getLauncherWallpaperManager is null");
            return;
        }
        TextColor outsideTextColor = wallpaperManager.getOutsideTextColor();
        SystemUiProxy systemUiProxy = SystemUiProxy.INSTANCE.get(mLauncher);
        systemUiProxy.outScreenTimeColorChanged(outsideTextColor.getTextColor());
    }

    /**
     * updateOutsideBadage
     *
     * @param needAdd  needAdd
     */
    public void updateOutsideBadage(List<ShortcutInfo> needAdd) {
        // Does nothing until the app list container has been inflated.
        if (mOutsideHomeAppsContainer == null) {
            return;
        }
        mOutsideHomeAppsContainer.updateOutsideUnReadMark(needAdd);
    }

    /**
     * updateOutsideIconBadage
     *
     * @param proposedKeys proposedKeys
     */
    public void updateOutsideIconBadage(Set<PackageUserKey> proposedKeys) {
        // Same guard as updateOutsideBadage, for package-keyed icon badges.
        if (mOutsideHomeAppsContainer == null) {
            return;
        }
        mOutsideHomeAppsContainer.updateIconBadges(proposedKeys);
    }

    /**
     * setInsideVisibleOutsideGone 设置内屏可见，外屏不可见
     */
    private void setInsideVisibleOutsideGone() {
        Logger.info(TAG, "setInsideVisibleOutsideGone");
        // Widget edit mode is exited before the outside layer becomes GONE; then the search or
        // navigation entry is restored and workspace and hotseat are shown.
        OutsideWidgetUtils.exitEditMode(mOutsideWorkspace);
        mOutsideDragLayer.setVisibility(View.GONE);
        showInsideSearchAndNaviView();
        mLauncher.getWorkspace().setVisibility(View.VISIBLE);
        mLauncher.getHotseat().setVisibility(View.VISIBLE);
        // The all-apps view is closed here as well, so the inside home comes back on the
        // workspace.
        if (mLauncher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) mLauncher;
            View apps = drawerLauncher.getAppsView();
            if (apps != null && apps.getVisibility() == View.VISIBLE) {
                ((DrawerLauncher) mLauncher).showWorkspaceFromAllApps(false);
            }
        }
    }

    private void showInsideSearchAndNaviView() {
        // The drawer flipper shows the search or navigation entry while it has not been removed;
        // otherwise the launcher's own toggles are used. In both cases the search icon setting
        // picks search over navigation, and a null flipper view toggles nothing.
        if (mLauncher instanceof DrawerLauncher && !((DrawerLauncher) mLauncher).isUserGuideFlipperRemove()) {
            GuideFlipperView drawerFlipperView = ((DrawerLauncher) mLauncher).getDrawerFlipperView();
            if (drawerFlipperView != null) {
                if (GlobalSearchUtils.isEnableSearchIcon()) {
                    drawerFlipperView.toggleToSearch();
                } else {
                    drawerFlipperView.toggleToNavigation();
                }
            }
        } else {
            if (GlobalSearchUtils.isEnableSearchIcon()) {
                mLauncher.naviToggleToSearch();
            } else {
                mLauncher.searchToggleToNavi();
            }
        }
    }

    /**
     * updateEditBackground
     */
    public void updateEditBackground() {
        // Each target is skipped when absent, so this can be called before setupViews without
        // error.
        if (mOutsideHomeAppsContainer != null && mOutsideHomeAppsContainer.getAppsAdapter() != null) {
            mOutsideHomeAppsContainer.getAppsAdapter().updateEditViewBg();
        }
        if (mOutsideHomeEditScreen != null) {
            mOutsideHomeEditScreen.updateEditScreenBg();
        }
    }

    /**
     * getLayoutInflater
     *
     * @return mLayoutInflater
     */
    public LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    /**
     * getOutsideDatabaseHelper
     *
     * @return mOutsideDatabaseHelper
     */
    public OutsideDatabaseHelper getOutsideDatabaseHelper() {
        return mOutsideDatabaseHelper;
    }

    /**
     * getOutsideDragLayer
     *
     * @return mOutsideDragLayer
     */
    public OutsideDragLayer getOutsideDragLayer() {
        return mOutsideDragLayer;
    }

    /**
     * getOutsideWorkspace
     *
     * @return mOutsideWorkspace
     */
    public OutsideWorkspace getOutsideWorkspace() {
        return mOutsideWorkspace;
    }

    /**
     * getOutsideHomeAppsContainer
     *
     * @return mOutsideHomeAppsContainer
     */
    public OutsideHomeAllAppsContainer getOutsideHomeAppsContainer() {
        return mOutsideHomeAppsContainer;
    }

    public IOutsideHomeTimeDateContainer getOutsideHomeTimeContainer() {
        // Null when the card stack plugin supplied no container.
        return mOutsideHomeDateContainer;
    }

    /**
     * getOutsideHomeEditScreen
     *
     * @return mOutsideHomeEditScreen
     */
    public OutsideHomeEditScreen getOutsideHomeEditScreen() {
        return mOutsideHomeEditScreen;
    }

    /**
     * correctCurrentAndDefaultPage
     */
    @Override
    public void correctCurrentAndDefaultPage() {
        // Resets only the navigation indicator to screen 0, the home page; the workspace page
        // itself is not moved here.
        if (mOutsideQuickNavi == null) {
            Logger.err(TAG, "correctCurrentAndDefaultPage mOutsideQuickNavi is null");
            return;
        }
        mOutsideQuickNavi.setCurrentScreen(0);
    }

    @Override
    public boolean isInEditMode() {
        // Always false, whatever the outside workspace's own EDIT_MODE state is.
        return false;
    }

    @Override
    public boolean isInBottomSheet() {
        return false;
    }

    @Override
    public int getCurrentWorkspaceScreen() {
        // Falls back to 0, the home page, when the workspace has not been built.
        if (mOutsideWorkspace != null) {
            return mOutsideWorkspace.getCurrentPage();
        }
        return 0;
    }

    /**
     * startBinding
     */
    // 开始绑定发送绑定消息
    @Override
    public void startBinding() {
        Logger.info(TAG, "OutsideLauncher startBinding");
        // Clears the shared outside screen map, including the id 0 home entry setupViews put
        // there, and empties the app list's backing list so the rebind starts from nothing.
        Map<Long, OutsideWorkspaceCellLayout> workspaceScreens = LauncherModel.getOutsideWorkspaceScreens();
        workspaceScreens.clear();
        if (mOutsideHomeAppsContainer != null && mOutsideHomeAppsContainer.getOutsideAppsList() != null
            && mOutsideHomeAppsContainer.getOutsideAppsList().getApps() != null) {
            mOutsideHomeAppsContainer.getOutsideAppsList().getApps().clear();
        }
    }

    /**
     * isCardScreen
     *
     * @return whether the current outside page is a card page
     */
    public boolean isCardScreen() {
        // True only on the outside display and a page other than 0; on the inner screen it is
        // false even if the outside workspace sits on a card page.
        return FoldDeviceManager.isFoldDeviceDecoScreen() && getCurrentWorkspaceScreen() != 0;
    }

    /**
     * isMusicCardScreen
     *
     * @return whether the current outside page shows the music card
     */
    public boolean isMusicCardScreen() {
        if (!isCardScreen()) {
            return false;
        }
        if (mOutsideWorkspace == null) {
            Logger.warn(TAG, "isMusicCardScreen mOutsideWorkspace is null");
            return false;
        }
        int currentPage = mOutsideWorkspace.getCurrentPage();
        OutsideWorkspaceCellLayout cellLayout = (OutsideWorkspaceCellLayout) mOutsideWorkspace.getChildAt(
            currentPage);
        if (cellLayout == null) {
            Logger.warn(TAG, "isMusicCardScreen cellLayout is null");
            return false;
        }
        // Each card page's tag is read as a ComponentName and its package compared with one
        // hard-coded package name.
        return "com.hihonor.imedia.sws".equals(((ComponentName) cellLayout.getTag()).getPackageName());
    }

    /**
     * bindItem
     *
     * @param info info
     */
    @Override
    public void bindItem(ItemInfo info) {
        if (mOutsideWorkspace == null) {
            Logger.warn(TAG, "bindItem, mOutsideWorkspace is null");
            return;
        }
        // Skipped with a warning until the outside workspace exists.
        mOutsideWorkspace.addItemInfoToContainer(info);
    }

    /**
     * bindItems
     *
     * @param shortcuts shortcuts
     * @param start start
     * @param count count
     */
    @Override
    public void bindItems(List<ItemInfo> shortcuts, int start, int count) {
    }

    /**
     * addWorkShortcuts
     *
     * @param added  added
     * @param context context
     */
    @Override
    public void addWorkShortcuts(List<ShortcutInfo> added, Context context) {
    }

    /**
     * startWidgetListening
     *
     * @param onBadgeChanged onBadgeChanged
     */
    @Override
    public void startWidgetListening(boolean onBadgeChanged) {
    }

    /**
     * bindScreens
     *
     * @param orderedScreenIds orderedScreenIds
     */
    @Override
    public void bindScreens(List<Long> orderedScreenIds) {
        // A null list is ignored with a warning; an empty list adds no pages.
        if (orderedScreenIds == null) {
            Logger.warn(TAG, "bindScreens orderedScreenIds is null");
            return;
        }
        Logger.info(TAG, "bindScreens orderedScreenIds =" + orderedScreenIds);
        int screenCount = orderedScreenIds.size();
        // Each id is added at its list index, so page order follows the order the model gives.
        for (int i = 0; i < screenCount; i++) {
            final long id = orderedScreenIds.get(i);
            mOutsideWorkspace.addNewScreenForBind(id, i);
        }
        // The navigation view is redrawn after the pages are added.
        if (mOutsideQuickNavi != null) {
            mOutsideQuickNavi.invalidate();
        }
    }

    /**
     * bindAppsAdded
     *
     * @param apps apps
     * @param internalStateChange internalStateChange
     */
    @Override
    public void bindAppsAdded(List<ShortcutInfo> apps, boolean internalStateChange) {
    }

    /**
     * bindAppsRemoved
     *
     * @param apps apps
     * @param internalStateChange internalStateChange
     */
    @Override
    public void bindAppsRemoved(List<ShortcutInfo> apps, boolean internalStateChange) {
    }

    /**
     * bindAppsAddedOrUpdated
     *
     * @param apps apps
     */
    @Override
    public void bindAppsAddedOrUpdated(List<ShortcutInfo> apps) {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Runs only on vertical inward devices with a non-empty update list.
        if (apps == null || apps.size() == 0) {
            Logger.info(TAG, "bindAppsAddedOrUpdated input is null");
            return;
        }
        boolean isChanged = false;
        // Ext screen app config entries arrive as untyped objects; their package names are read by
        // reflection through getInvokeString, entries without a String package are skipped, and a
        // later entry with the same package replaces an earlier one in the map.
        List<?> extScreenAppConfig = FoldableState.getExtScreenAppConfig(0);
        Logger.info(TAG, "Ext Screen App Config:" + extScreenAppConfig);
        // 外屏应用配置，按包名索引
        HashMap<String, Object> extScreenAppMap = new HashMap<>();
        for (Object appConfig : extScreenAppConfig) {
            if (appConfig == null) {
                continue;
            }
            String configPackageName = getInvokeString("getPackageName", appConfig);
            if (configPackageName != null) {
                extScreenAppMap.put(configPackageName, appConfig);
            }
        }
        // Walks every shortcut already in the outside app list and matches it against the updated
        // apps by package; for one hard-coded package with several launchable components the
        // flattened component must match too.
        List<ItemInfo> addedApps = mOutsideHomeAppsContainer.mAppList.getApps();
        int iconSize = (int) OutsideLauncherLayoutManager.getInstance().getOutsideLauncherLayoutInfo().getIcon()
            .getIconSize();
        for (ItemInfo itemInfo : addedApps) {
            if (!(itemInfo instanceof ShortcutInfo)) {
                continue;
            }
            ShortcutInfo addedInfo = (ShortcutInfo) itemInfo;
            ComponentName component = addedInfo.getComponent();
            for (ShortcutInfo updatedInfo : apps) {
                // Example: list item a/.Main and update a/.Other share package a, so the item is
                // refreshed; if a were the special package, the differing flattened names would
                // skip the pair.
                if (!component.getPackageName().equals(updatedInfo.componentName.getPackageName())
                    || (updatedInfo.componentName.getPackageName().equals("com.hihonor.deskclock")
                    && !component.flattenToShortString().equals(updatedInfo.componentName.flattenToShortString()))) {
                    continue;
                }
                Logger.info(TAG, "bindAppsAddedOrUpdated Info in addedList: info = " + addedInfo);
                // The icon is scaled to the outside layout's icon size and the title reloaded from
                // the icon cache for the updated intent and user.
                addedInfo.setDestIcon(IconBitmapUtils.zoomIfNeed(IconCache.getInstace()
                    .getIcon(updatedInfo.intent, updatedInfo.mUser), iconSize));
                addedInfo.setTitle(IconCache.getInstace().getTitle(updatedInfo.intent, updatedInfo.mUser));
                Object appConfig = extScreenAppMap.get(component.getPackageName());
                // The launch component is switched only when the class names differ and the config
                // entry has no class name of its own; the new intent is stored in the database
                // before the in-memory item is changed.
                if (appConfig != null) {
                    String configClassName = getInvokeString("getClassName", appConfig);
                    if (!TextUtils.equals(component.getClassName(), updatedInfo.componentName.getClassName())
                        && TextUtils.isEmpty(configClassName)) {
                        Logger.info(TAG, "ExtScreenAppInfo" + appConfig);
                        mOutsideDatabaseHelper.updateAppIntent(updatedInfo);
                        addedInfo.intent = updatedInfo.intent;
                        addedInfo.componentName = updatedInfo.componentName;
                    }
                }
                // Any package match counts as a change, even when only the icon and title were
                // refreshed.
                isChanged = true;
            }
        }
        // With no match in the list, a change is still reported if an updated app's package
        // appears in the ext screen config, so setApps rebuilds the list for it.
        if (!isChanged) {
            for (ShortcutInfo updatedInfo : apps) {
                ComponentName componentName = updatedInfo.componentName;
                if (componentName != null) {
                    Object appConfig = extScreenAppMap.get(componentName.getPackageName());
                    if (appConfig != null) {
                        Logger.info(TAG, "bindAppsAddedOrUpdated Info not in addedList: info = " + appConfig);
                        isChanged = true;
                    }
                }
            }
        }
        if (!isChanged) {
            Logger.info(TAG, "bindAppsAddedOrUpdated nothing changed. ");
            return;
        }
        // The list is rebuilt once, after all items have been updated.
        mOutsideHomeAppsContainer.setApps();
    }

    /**
     * updateMarkBitmapForApps
     *
     * @param updateUsing updateUsing
     * @param usingPackage usingPackage
     */
    @Override
    public void updateMarkBitmapForApps(String updateUsing, String usingPackage) {
    }

    /**
     * updateTitleInOutsideLauncher
     *
     * @param packageName packageName
     */
    public void updateTitleInOutsideLauncher(String packageName) {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        // Runs only once both the container and its adapter exist.
        if (mOutsideHomeAppsContainer == null || mOutsideHomeAppsContainer.mAppsAdapter == null) {
            Logger.err(TAG, "updateTitleInOutsideLauncher Container or adapter is null");
            return;
        }
        final List<ItemInfo> apps = mOutsideHomeAppsContainer.mAppList.getApps();
        for (ItemInfo info : apps) {
            if (info instanceof ShortcutInfo) {
                ShortcutInfo appInfo = (ShortcutInfo) info;
                ComponentName componentName = appInfo.componentName;
                // Titles are replaced with one resource string only for items of this package that
                // are also in ActivityUtil's update package list; the adapter is told about the
                // package either way.
                if (packageName.equals(componentName.getPackageName()) && ActivityUtil
                    .getUpdatePackageList().contains(packageName)) {
                    appInfo.setTitle(mApp.getResources().getString(R.string.gmsInternetAreaName));
                }
            }
        }
        mOutsideHomeAppsContainer.mAppsAdapter.updateTitle(packageName);
    }

    /**
     * refreshQuickNavView
     *
     * @param refreshCurrent refreshCurrent
     */
    public void refreshQuickNavView(int refreshCurrent) {
        // Ignored until the navigation view exists.
        if (mOutsideQuickNavi != null) {
            mOutsideQuickNavi.setCurrentScreen(refreshCurrent);
        }
    }

    /**
     * onClick
     *
     * @param mClickedView  mClickedView
     */
    @Override
    public void onClick(View mClickedView) {
        Logger.info(TAG, "onclick begin " + mClickedView + " alpha = " + mClickedView.getAlpha()
            + ", workspaceAlpha = " + mOutsideWorkspace.getAlpha());
        // On devices that are neither pad nor full screen, a click while rotation is 90 or 270
        // degrees is dropped; any error while reading rotation is logged and the click goes on.
        try {
            int mRotationInt = WindowManagerWrapper.getInstance().getRotationAfterTransitionFinish();
            // 横竖屏相关校验
            if (!Utilities.isPadOrFullScreen()) {
                // 手机横屏或者手机关锁屏态横屏或者手机横屏关锁屏态横屏: 返回桌面不响应点击
                boolean isHorizontalScreen =
                    mRotationInt == Surface.ROTATION_90 || mRotationInt == Surface.ROTATION_270;
                if (isHorizontalScreen) {
                    Logger.warn(TAG, "Horizontal screen Return Desktop does not respond click. rotation is "
                        + mRotationInt);
                    return;
                }
            }

        } catch (Throwable e) {
            Logger.err(TAG, "getRotationAfterTransitionFinish exception: " + e.getMessage(), e);
        }
        Object tag = mClickedView.getTag();
        // Only a shortcut tag outside edit mode can launch; every other click can at most show an
        // edit-mode toast.
        if (tag instanceof ShortcutInfo && (mOutsideWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE)) {
            ShortcutInfo info = (ShortcutInfo) tag;
            // An app still downloading through the low frequency app manager shows a toast instead
            // of launching.
            if (LowFrequencyAppManager.getInstance().isDownloading(Launcher.getLauncher(), info)) {
                Logger.info("OutsideLauncherManager onClick: low frequency app is downloading");
                LauncherApplication.showToast(R.string.low_frequency_app_is_downloading, Toast.LENGTH_SHORT);
                return;
            }
            ExitAppAnimationMananger.getInstance().resetWidgetStatus(true);
            Intent intent = info.intent;
            // Launcher shortcuts handled by the shortcut manager end the click here, after the
            // widget status reset.
            if (LauncherShortcutManager.handleClickLauncherShortcut(info)) {
                return;
            }
            // onClickAppShortcut
            {
                // 记录界面上的应用点击区域，动画使用
                int[] position = new int[2];
                // Example: a 100x120 icon at screen position (40, 300) gives source bounds (40,
                // 300, 140, 420); startActivityByClickIcon clears them on the intent after
                // starting.
                mClickedView.getLocationOnScreen(position);
                Rect sourceBounds = new Rect(position[0], position[1], position[0] + mClickedView.getWidth(),
                    position[1] + mClickedView.getHeight());
                intent.setSourceBounds(sourceBounds);
                // Holds the intent's package name, or null when the intent has no explicit
                // component.
                String componentName =
                    (intent.getComponent() != null) ? intent.getComponent().getPackageName() : null;
                // When a dial permission dialog is raised, the clicked view is kept in the field
                // and the launch stops here.
                if (PermissionManager.requestDialPermissionIfNeeded(Launcher.getLauncher(), intent, info,
                    PermissionManager.getDialPermission(), 13, Launcher.getLauncher())) {
                    this.mClickedView = mClickedView;
                    return;
                }
                // Open-animation data is sent before the branches below, so it goes out even when
                // the start-control check then blocks the launch.
                ExitAppAnimationMananger.getInstance()
                    .deliverOpenAppData(mClickedView, info, Launcher.getLauncher(),
                        componentName); // 发送相关的数据，以做动画
                // Four outcomes: start control blocks an app that is not allowed, with a toast;
                // continuity items only log; cloud items go to their cloud folder; everything else
                // starts the activity inside a trace section.
                if (Settings.isControlStartApp() && !Utilities.isControlStartApp(componentName)) {
                    LauncherApplication.showToast(R.string.can_not_open_controled_app, Toast.LENGTH_SHORT);
                } else if (tag instanceof ContinuityCutInfo) {
                    Logger.info(TAG, "card folder continuity onClick");
                } else if (tag instanceof CloudCutInfo) {
                    Logger.info(TAG, "card folder cloud onClick");
                    CloudFolder cloudFolder = ((CloudCutInfo) tag).getCloudFolder();
                    if (cloudFolder != null) {
                        cloudFolder.handleCloudAppClick(info, mClickedView, tag);
                    }
                } else {
                    Trace.beginAsyncSection("click.startActivity", 0);
                    startActivityByClickIcon(mClickedView, intent); // 加载activity
                    Trace.endAsyncSection("click.startActivity", 0);
                }
                // Frame loss detection is pointed at package/class of the clicked app, for example
                // p/p.Main, whichever branch ran above.
                if (info.getComponent() != null) {
                    final String applicationId =
                        info.getComponent().getPackageName() + "/" + info.getComponent().getClassName();
                    LossFrameDetectManager.getInstance().setPackageName(applicationId);
                }
            }
        } else {
            // Reached for non-shortcut tags or in edit mode; with home lock on in edit mode the
            // click shows a toast and stops.
            if (Settings.isHomeLock() && mOutsideWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                LauncherApplication.showToast(R.string.disable_click_home_lock, Toast.LENGTH_SHORT);
                return;
            }
            // In edit mode a bubble text view inside a card folder returns early; any other click
            // here falls through to the end log.
            if (mOutsideWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                && mClickedView instanceof BubbleTextView) {
                if (CardFolderUtils.isInCardFolder(mClickedView)) {
                    return;
                }
            }
        }
        Logger.info("OutsideLauncherManager onclick end");
    }

    // 点击打开应用，和返回桌面过程中另一个动画快速结束的策略相关
    private boolean isNeedQuickEnd(Intent intent, boolean isSecondUser, String windowTitle) {
        // True only when the intent has a component, a gesture animation controller exists, and
        // its return-home animation is running; the branch order makes each missing condition give
        // false.
        boolean isNeedQuickEnd = false;
        if (intent.getComponent() == null) {
            isNeedQuickEnd = false;
        } else if (mLauncher.getGestureAnimationController() == null) {
            isNeedQuickEnd = false;
        } else if (!mLauncher.getGestureAnimationController().isReturnHomeAnimRunning()) {
            isNeedQuickEnd = false;
        } else {
            final String packageName = intent.getComponent().getPackageName();
            if (packageName == null) {
                isNeedQuickEnd = false;
            } else {
                isNeedQuickEnd = true;
            }
        }
        return isNeedQuickEnd;
    }

    // 点击打开应用，和返回桌面过程中另一个动画快速结束的策略相关
    private boolean isNeedDoReverseStart(Intent intent, boolean isSecondUser,
        String windowTitle) {
        // Narrower than isNeedQuickEnd: it also needs the clicked package to equal the
        // controller's last app, the window title to equal the animating app's title, and the
        // second-user flag to match. Example: while returning home from app A as the main user,
        // tapping A again reverses the animation; tapping B fails here and quick end applies.
        boolean isNeedReverse = false;
        if (intent.getComponent() == null) {
            isNeedReverse = false;
        } else if (mLauncher.getGestureAnimationController() == null) {
            isNeedReverse = false;
        } else if (!mLauncher.getGestureAnimationController().isReturnHomeAnimRunning()) {
            isNeedReverse = false;
        } else {
            final String packageName = intent.getComponent().getPackageName();
            if (packageName == null) {
                isNeedReverse = false;
            } else {
                isNeedReverse = (packageName.equals(mLauncher.getGestureAnimationController().getLastAppName()))
                    && (windowTitle != null) && (windowTitle.equals(mLauncher.getGestureAnimationController()
                    .getRunningWindowAnimAppTitle())) && (isSecondUser == mLauncher
                    .getGestureAnimationController().isReturnHomeSecondUser());
            }
        }
        return isNeedReverse;
    }

    /**
     * Handles a running return-home animation before launching: the same app reverses that
     * animation and starts nothing; another app quick-ends it and calls this method again from the
     * completion callback; otherwise a normal launch follows. The reverse check must come first
     * because every case it accepts would also pass the quick-end check.
     */
    private void startActivityByClickIcon(final View view, final Intent intent) {
        if (view == null || intent == null) {
            Logger.warn(TAG, "startActivityByClickIcon, view or intent is null");
            return;
        }
        boolean isSecondUser = Utilities.isSecondUser(view.getTag());
        String windowTitle = Utilities.getAppTitle(view.getTag());
        boolean isNeedReverse = isNeedDoReverseStart(intent, isSecondUser, windowTitle);
        if (isNeedReverse) {
            Logger.info(TAG, "click same icon need ReverseStart");
            mLauncher.getGestureAnimationController().reverseReturnHomeAnim();
            return;
        }

        if (isNeedQuickEnd(intent, isSecondUser, windowTitle)) {
            Logger.info(TAG, "click other icon need quick end and start Activity");
            mLauncher.getGestureAnimationController().quickEndReturnHomeAnim(
                () -> startActivityByClickIcon(view, intent));
            return;
        }
        // 正常流程
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long timeDiff = elapsedRealtime - mLastOnClickTime;
        mLastOnClickTime = elapsedRealtime;
        if (timeDiff < ViewConfiguration.getDoubleTapTimeout()) {
            Logger.warn(TAG, "startActivityByClickIcon, elapsedTime = " + timeDiff + " , and it's less than "
                + ViewConfiguration.getDoubleTapTimeout());
            return;
        }

        Object tag = view.getTag();
        boolean addNaviButton = ActivityUtil.startActivitySafely(Launcher.getLauncher(), view, intent, tag);
        // Bounds are cleared after starting so the same intent does not carry stale bounds into a
        // later launch.
        intent.setSourceBounds(null);

        // Only when startActivitySafely returns true and the view is a BubbleTextView does it stay
        // pressed and the launch get reported.
        if (addNaviButton && (view instanceof BubbleTextView)) {
            ((BubbleTextView) view).setStayPressed(true);
            LauncherReporterUtils.reportForClickToStartActivity(Launcher.getLauncher(), view, intent,
                (ShortcutInfo) tag, null);
        }
    }

    /**
     * updateExitAppAnimation
     *
     * @param animationInfo animationInfo
     * @param packageName packageName
     * @param className className
     * @param findUser findUser
     * @return animationInfo
     */
    public ExitAppAnimationMananger.AnimationInfo updateExitAppAnimation(
        ExitAppAnimationMananger.AnimationInfo animationInfo, String packageName, String className,
        UserHandleCompat findUser) {
        // Returns animationInfo unchanged, even null, on card pages or for a null package;
        // otherwise a missing info is created and handed to setAnimationInfo, which may still
        // leave it unfilled.
        if (mOutsideWorkspace != null && mOutsideWorkspace.getCurrentScreen() != 0) {
            // 小卡片仅支持中心缩放回桌面动画
            Logger.info(TAG, "updateExitAppAnimation card page only support center zoom animation");
            return animationInfo;
        }
        if (packageName == null) {
            Logger.info(TAG, "updateExitAppAnimation packageName or className  null");
            return animationInfo;
        }
        if (animationInfo == null) {
            Logger.info(TAG, "updateExitAppAnimation original animationInfo null");
            animationInfo = new ExitAppAnimationMananger.AnimationInfo();
        } else {
            Logger.info(TAG, "updateExitAppAnimation update original animationInfo");
        }
        setAnimationInfo(animationInfo, packageName, className, findUser);
        return animationInfo;
    }

    /**
     * Finds the app list item for the package, class and user, locates its view, and stores the
     * item, the view and the icon centre in drag-layer coordinates into info. Any missing piece,
     * or an icon outside the visible rows, returns without touching info.
     */
    private void setAnimationInfo(ExitAppAnimationMananger.AnimationInfo info, String packageName,
        String className, UserHandleCompat findUser) {
        if (packageName == null || className == null) {
            Logger.err(TAG, "setAnimationInfo packageName or className null");
            return;
        }
        if (mOutsideHomeAppsContainer == null) {
            Logger.err(TAG, "setAnimationInfo mOutsideHomeAppsContainer null");
            return;
        }
        OutsideHomeAllAppsRecyclerView appsRecyclerView = mOutsideHomeAppsContainer.getAppsRecyclerView();
        if (appsRecyclerView == null) {
            Logger.err(TAG, "setAnimationInfo appsRecyclerView null");
            return;
        }
        List<OutsideAppsList.AdapterItem> adapterItemList = mOutsideHomeAppsContainer.getAppsAdapter()
            .getOutsideAppsList().getAdapterItems();
        if (adapterItemList == null || adapterItemList.size() == 0) {
            Logger.err(TAG, "setAnimationInfo adapterItemList null");
            return;
        }
        String componentPackageName = null;
        String componentClassName = null;
        ShortcutInfo shortcutInfo = null;
        // Linear scan in adapter order; if several items match, the last one wins. Class name
        // matters only for the one hard-coded multi-component package, others match on package and
        // user alone.
        for (int i = 0; i < adapterItemList.size(); i++) {
            OutsideAppsList.AdapterItem adapterItem = adapterItemList.get(i);
            ShortcutInfo appInfo = adapterItem.appInfo;
            if (appInfo == null) {
                continue;
            }
            ComponentName component = appInfo.getComponent();
            if (component == null
                || !packageName.equals(component.getPackageName())
                || !adapterItem.appInfo.getUser().equals(findUser)
                || (packageName.equals("com.hihonor.deskclock")
                && !className.equals(component.getClassName()))) {
                continue;
            }
            componentPackageName = component.getPackageName();
            componentClassName = component.getClassName();
            shortcutInfo = adapterItem.appInfo;
        }
        if (componentPackageName == null || componentClassName == null || shortcutInfo == null) {
            Logger.err(TAG, "setAnimationInfo not find item shortcutInfo in outside launcher");
            return;
        }

        OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo homePage = OutsideLauncherLayoutManager.getInstance()
            .getOutsideLauncherLayoutInfo().getHomePage();
        OutsideLauncherLayoutInfo.OutsideIconLayoutInfo icon = OutsideLauncherLayoutManager.getInstance()
            .getOutsideLauncherLayoutInfo().getIcon();
        // The recycler view may hold no view for the item, for example when it has scrolled out
        // and been recycled; then no target is set.
        View view = appsRecyclerView.getChildByName(componentPackageName, componentClassName, findUser);
        if (view == null) {
            Logger
                .err(TAG, "setAnimationInfo appsRecyclerView get null by:" + componentPackageName
                + " : " + componentClassName);
            return;
        }
        int[] position = new int[2];
        getOutsideDragLayer().getDescendantCoordRelativeToSelf(view, position);
        // 上下2排都可以,超出可见范围则不展示缩放动画
        int minY = (int) (homePage.getVPaddingTop() - icon.getIconToCellPaddingTop());
        int maxY = (int) (homePage.getVPaddingTop() + homePage.getAppRegionHeight()
            - icon.getIconToCellPaddingTop() - icon.getIconSize());

        if (position[1] < minY || position[1] > maxY) {
            return;
        }

        // Moves from the cell's top-left to the icon centre; each float is truncated before
        // adding. Example: top-left (20, 200), cell width 120, padding 10, icon 80 gives (80,
        // 250).
        position[0] += (int) homePage.getCellWidth() / 2; // 期望的X坐标， 单元格中心位置(AppItem:一个cell，一个item)
        position[1] += (int) icon.getIconToCellPaddingTop() + (int) icon.getIconSize() / 2;

        info.setInfo(shortcutInfo);
        info.setShortcut(shortcutInfo);
        info.setView(view);
        info.setX(position[0]);
        info.setY(position[1]);
    }

    /**
     * setOpenPosition
     *
     * @param appView appView
     */
    // 设置打开时的位置
    public void setOpenPosition(View appView) {
        // Uses the same row bounds and centring as setAnimationInfo but writes into the static
        // mPosition. A null view leaves the previous value untouched, since the reset comes after
        // that check; an out-of-range view leaves its raw top-left in the buffer instead of zeros.
        OutsideLauncherLayoutInfo.OutsideHomePageLayoutInfo homePage = OutsideLauncherLayoutManager.getInstance()
            .getOutsideLauncherLayoutInfo().getHomePage();
        OutsideLauncherLayoutInfo.OutsideIconLayoutInfo icon = OutsideLauncherLayoutManager.getInstance()
            .getOutsideLauncherLayoutInfo().getIcon();
        if (appView == null) {
            Logger.err(TAG, "setOpenPosition view get null");
            return;
        }
        resetPosition(); // mPosition初始化为0,0
        // Fills the shared buffer in place with the view's top-left relative to the outside drag
        // layer.
        getOutsideDragLayer().getDescendantCoordRelativeToSelf(appView, OutsideLauncherManager.mPosition);
        // 上下2排都可以,超出可见范围则不展示缩放动画
        int minY = (int) (homePage.getVPaddingTop() - icon.getIconToCellPaddingTop());
        int maxY = (int) (homePage.getVPaddingTop() + homePage.getAppRegionHeight()
            - icon.getIconToCellPaddingTop() - icon.getIconSize());

        if (OutsideLauncherManager.mPosition[1] < minY || OutsideLauncherManager.mPosition[1] > maxY) {
            return;
        }
        OutsideLauncherManager.mPosition[0] += (int) homePage.getCellWidth() / 2;
        OutsideLauncherManager.mPosition[1] += (int) icon.getIconToCellPaddingTop()
            + (int) icon.getIconSize() / 2;
    }

    private void resetPosition() {
        OutsideLauncherManager.mPosition[0] = 0;
        OutsideLauncherManager.mPosition[1] = 0;
    }

    /**
     * getOpenPosition
     *
     * @return mPosition
     */
    public static int[] getOpenPosition() {
        // Returns the live static array, so a later setOpenPosition changes values a caller
        // already holds.
        return OutsideLauncherManager.mPosition;
    }

    /**
     * bindWorkspaceWidgets
     *
     * @param appWidgets appWidgets
     */
    @Override
    public void bindWorkspaceWidgets(List<LauncherAppWidgetInfo> appWidgets) {
        // Each widget is added to the outside workspace by its provider component alone.
        for (LauncherAppWidgetInfo appWidgetInfo : appWidgets) {
            OutsideWidgetUtils.addAppWidgetToWorkspace(appWidgetInfo.providerName,
                mOutsideWorkspace);
        }
    }

    /**
     * setupCustomizeView
     */
    @Override
    public void setupCustomizeView() {
    }

    /**
     * finishBindingItems
     */
    @Override
    public void finishBindingItems() {
        Logger.info(TAG, "finishBindingItems");
        // Rebuilds the app list first; then on the outside display text colors are refreshed,
        // while on the inner screen OUTSIDE_TEXT_COLOR_NEED_CHANGED is stored as true, with commit
        // writing it synchronously.
        setExtScreenAppList();
        if (FoldDeviceManager.isFoldDeviceDecoScreen()) {
            updateOutsideContainerTextColor();
        } else if (FoldDeviceManager.isVerticalFoldDeviceInnerScreen()) {
            SharedPreferences sharedPreferences = getOutsideTextColorChangedSp();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("OUTSIDE_TEXT_COLOR_NEED_CHANGED", true);
            editor.commit();
        }
        // Set even when neither display branch ran.
        mFinishBindingItems = true;
    }

    public boolean isFinishBindingItems() {
        return mFinishBindingItems;
    }

    /**
     * Calls a public no-argument method by name through reflection; lookup, access and invocation
     * failures all yield null, as does a method that returns null. Other exceptions, such as one
     * from a null obj, still propagate.
     */
    private Object getInvoke(String methodName, Object obj) {
        try {
            Method getPackageName = obj.getClass().getMethod(methodName);
            return getPackageName.invoke(obj);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            return null;
        }
    }

    private String getInvokeString(String methodName, Object obj) {
        Object packageNameObject = getInvoke(methodName, obj);
        // Exact class check: only a String result is returned, and any other result type gives
        // null.
        if (packageNameObject != null && packageNameObject.getClass() == String.class) {
            return (String) packageNameObject;
        }
        return null;
    }

    /**
     * Shared by finishBindingItems and the user switch observer; rebuilds the app list through
     * setApps once the container exists.
     */
    private void setExtScreenAppList() {
        if (mOutsideHomeAppsContainer == null) {
            Logger.warn(TAG, "finishBindingItems, mOutsideHomeAppsContainer is null");
            return;
        }
        mOutsideHomeAppsContainer.setApps();
    }

    @Override
    public void bindFolders(Map<Long, FolderInfo> folders) {
    }

    /**
     * bindAppWidget
     *
     * @param app app list
     */
    @Override
    public void bindAppWidget(List<LauncherAppWidgetInfo> app) {
    }

    /**
     * bindAppsAddedToDock
     *
     * @param info info
     */
    @Override
    public void bindAppsAddedToDock(ShortcutInfo info) {
    }

    /**
     * deleteCardCallback
     *
     * @param cardWidgetModel cardWidgetModel
     */
    @Override
    public void deleteCardCallback(CardWidgetModel cardWidgetModel) {
        if (cardWidgetModel == null) {
            return;
        }
        Logger.info(TAG, "deleteCardCallback cardWidgetModel " + cardWidgetModel);
        // A null model is ignored; otherwise every card widget of the model's package is removed
        // from the outside workspace.
        OutsideWidgetUtils.removeAppWidgetFromWorkspace(cardWidgetModel.getPackagename(), mOutsideWorkspace);
    }

    /**
     * addCardCallback
     *
     * @param cardWidgetModel cardWidgetModel
     */
    @Override
    public void addCardCallback(CardWidgetModel cardWidgetModel) {
        Logger.info(TAG, "addCardCallback " + cardWidgetModel);
        // The provider component is built from the model's package and class names before the card
        // widget is added.
        OutsideWidgetUtils.addAppWidgetToWorkspace(
            new ComponentName(cardWidgetModel.getPackagename(), cardWidgetModel.getClassName()),
            mOutsideWorkspace);
    }

    /**
     * updateCardCallback
     *
     * @param widgetsModelList widgetsModelList
     */
    @Override
    public void updateCardCallback(List<CardWidgetModel> widgetsModelList) {
        Logger.info(TAG, "updateCardCallback widgetsModelList " + widgetsModelList);
        // Reorders card pages to follow the given list, passing true as the last argument, as
        // onOucUpdate does; onUiModeChanged passes false.
        OutsideWidgetUtils.reOrderAppWidgetFromWorkspace(widgetsModelList, mOutsideWorkspace, true);
    }

    /**
     * Cloud whitelist update path: reorders card pages to the pending show list the same way
     * updateCardCallback does.
     */
    @Override
    public void onOucUpdate(List<CardWidgetModel> pendingShowCardList) {
        Logger.info(TAG, "onOucUpdate pendingShowCardList " + pendingShowCardList);
        OutsideWidgetUtils.reOrderAppWidgetFromWorkspace(pendingShowCardList, mOutsideWorkspace, true);
    }

    /**
     * onUiModeChanged
     */
    public void onUiModeChanged() {
        if (!FoldableState.isVerticalInwardDevice()) {
            Logger.info(TAG, "onUiModeChanged not VerticalInwardDevice return");
            return;
        }
        Logger.info(TAG, "onUiModeChanged");
        // Card order is reapplied from the card manager's current query, then the same preference
        // key finishBindingItems writes on the inner screen is set to true.
        List<CardWidgetModel> cardWidgetModelList = OutsideLauncherCardManager.getInstance().queryCard();
        OutsideWidgetUtils.reOrderAppWidgetFromWorkspace(cardWidgetModelList, mOutsideWorkspace, false);
        SharedPreferences sharedPreferences = getOutsideTextColorChangedSp();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OUTSIDE_TEXT_COLOR_NEED_CHANGED", true);
        editor.commit();
    }

    /**
     * bindWorkspaceComponentsRemoved
     *
     * @param matcher matcher
     */
    @Override
    public void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher) {
    }

    /**
     * cancelDrag
     */
    @Override
    public void cancelDrag() {
    }

    /**
     * exitDownloadWidgetThread
     *
     * @param appWidgets appWidgets
     */
    @Override
    public void exitDownloadWidgetThread(List<LauncherAppWidgetInfo> appWidgets) {
    }

    /**
     * exitDownloadThread
     *
     * @param needExitThread needExitThread
     */
    @Override
    public void exitDownloadThread(List<ShortcutInfo> needExitThread) {
    }

    /**
     * setLoadOnResume
     *
     * @return setLoadOnResume
     */
    @Override
    public boolean setLoadOnResume() {
        return false;
    }

    /**
     * removeAppWidgetFromWorkspace
     *
     * @param appWidgets appWidgets
     */
    @Override
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> appWidgets) {
    }

    /**
     * removeAppWidgetFromWorkspace
     *
     * @param lastQueryUserId lastQueryUserId
     * @param appWidgets appWidgets
     */
    @Override
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> appWidgets,
        String lastQueryUserId) {
    }

    /**
     * bindDrawerAppBadgeUpdated
     */
    @Override
    public void bindDrawerAppBadgeUpdated() {
    }

    /**
     * bindFolder
     *
     * @param folder folder
     */
    @Override
    public void bindFolder(FolderInfo folder) {
    }

    /**
     * finishInstall
     *
     * @param info info
     */
    public void finishInstall(final ShortcutInfo info) {
        if (!FoldableState.isVerticalInwardDevice()) {
            return;
        }
        Logger.info(TAG, "finishInstall");
        OutsideEditAppList.getInstance().addIfNeeded(info);
    }

    /**
     * startUninstall
     *
     * @param info info
     */
    public void startUninstall(final ShortcutInfo info) {
        // The supported-component list is fetched before the device check, so that lookup runs on
        // every device.
        List<ComponentName> extScreenSupportedAppList =
            OutsideEditAppList.getInstance().getExtSupportedList(info);
        // Nothing happens when the app has no supported component, or when its package is still
        // installed for that user.
        if (!FoldableState.isVerticalInwardDevice() || extScreenSupportedAppList.isEmpty()) {
            return;
        }
        UserAppPackage userItemInfo = new UserAppPackage(info.getComponent().getPackageName(),
            info.getUser());
        if (PackageManagerHelper.isAppInstalled(mLauncher, userItemInfo)) {
            return;
        }
        // List, database and widget changes run on the UI thread; a container that is still null
        // by then only logs.
        mLauncher.runOnUiThread(() -> {
            if (mOutsideHomeAppsContainer == null) {
                Logger.err(TAG, "startUninstall mOutsideHomeAppsContainer is null");
                return;
            }
            Logger.info(TAG, "startUninstall");
            List<ItemInfo> removedAll = mOutsideHomeAppsContainer.removeItemInfo(info);
            // Each removed item is deleted from the outside database, then cell positions are
            // recomputed in memory and written back so stored positions match the shortened list.
            if (removedAll != null && !removedAll.isEmpty()) {
                for (ItemInfo item : removedAll) {
                    mOutsideDatabaseHelper.delAddedApp((ShortcutInfo) item);
                }
                mOutsideHomeAppsContainer.getAppsAdapter().getOutsideAppsList().updateAppCellInfo();
                mOutsideHomeAppsContainer.updateDataBaseCellInfo();
            }
            final ComponentName componentName = info.componentName;
            if (componentName != null) {
                final OutsideLauncherCardManager cardManager = OutsideLauncherCardManager.getInstance();
                // The package's cards are deleted from the card manager and its widget pages
                // removed from the workspace, whether or not any list item was removed.
                cardManager.delCard(componentName.getPackageName(), false, true);
                Logger.info(TAG, "startUninstall componentName " + componentName);
                OutsideWidgetUtils.removeAppWidgetFromWorkspace(componentName.getPackageName(),
                    mOutsideWorkspace);
            }
        });
    }

    /**
     * bindSdApps
     *
     * @param apps apps
     */
    @Override
    public void bindSdApps(List<ShortcutInfo> apps) {
    }

    /**
     * bindPackagesUpdated
     */
    @Override
    public void bindPackagesUpdated() {
    }

    /**
     * customizeAppsUpdated
     *
     * @param apps apps
     */
    @Override
    public void customizeAppsUpdated(List<ShortcutInfo> apps) {
    }

    /**
     * setDownloadStart
     *
     * @param downloadList downloadList
     */
    @Override
    public void setDownloadStart(List<ShortcutInfo> downloadList) {
    }

    /**
     * bindWorkspaceDownloadWidget
     *
     * @param info info
     */
    @Override
    public void bindWorkspaceDownloadWidget(LauncherAppWidgetInfo info) {
    }

    /**
     * bindWorkspaceJsCard
     *
     * @param info info
     */
    @Override
    public void bindWorkspaceJsCard(LauncherAppWidgetInfo info) {
    }

    /**
     * bindWorkspaceWidget
     *
     * @param info info
     */
    @Override
    public void bindWorkspaceWidget(LauncherAppWidgetInfo info) {
    }

    /**
     * setDownloadWidgetStart
     *
     * @param downloadList downloadList
     */
    @Override
    public void setDownloadWidgetStart(List<LauncherAppWidgetInfo> downloadList) {
    }

    /**
     * bindShortcutsChanged
     *
     * @param updated updated
     * @param removed removed
     * @param user user
     */
    @Override
    public void bindShortcutsChanged(List<ShortcutInfo> updated,
        List<ShortcutInfo> removed, UserHandleCompat user) {
    }

    /**
     * bindManualStack
     *
     * @param stackInfo stackInfo
     * @param isNewAddedManualStack isNewAddedManualStack
     */
    @Override
    public void bindManualStack(ManualStackInfo stackInfo, boolean isNewAddedManualStack) {
    }

    /**
     * bindDeepShortcutMap
     *
     * @param map map
     */
    @Override
    public void bindDeepShortcutMap(MultiHashMap<ComponentKey, String> map) {
    }

    /**
     * refreshFolder
     *
     * @param folderInfos folderInfos
     */
    @Override
    public void refreshFolder(ArrayList<FolderInfo> folderInfos) {
    }

    /**
     * bindHiApkAddOrRemove
     *
     * @param packageName packageName
     */
    @Override
    public void bindHiApkAddOrRemove(String packageName) {
    }

    /**
     * bindHwReadUpdate
     *
     * @param packageName packageName
     */
    @Override
    public void bindHwReadUpdate(String packageName) {
    }

    @Override
    public void bindHwReadAddOrRemove(String packageName, boolean isAdd) {
    }

    @Override
    public void bindStudentModeAfterUnlock() {
    }

}
