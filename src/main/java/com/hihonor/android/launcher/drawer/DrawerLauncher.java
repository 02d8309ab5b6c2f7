/*
 * Runs a launcher activity that adds an all-apps drawer and a user-guide flipper on top of the
 * base launcher's drag layer. The model's all-app list is filtered by initAllApps and handed to
 * the drawer view. The add, update and remove callbacks edit that model list and then rebuild the
 * view through bindDrawerAppBadgeUpdated. Moves between workspace and drawer go through
 * mStateTransitionAnimation, and onStateAnimationTransitionEnd then sets flags, focus and
 * accessibility state for whichever side is showing. State shared across calls includes
 * mShouldInitAllApps, set in onClick and consumed in onResume, and mDrawerUsedTimes, stored under
 * "drawer_used_times", which stops the guide once it reaches five.
 */
package com.hihonor.android.launcher.drawer;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.BaseQuickNavigationView;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MarkBitmapUtils;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.UserSearchEnter;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.alphaindex.PopupWindowManager;
import com.hihonor.android.launcher.animutils.DepthAnimator;
import com.hihonor.android.launcher.animutils.LauncherStateTransitionAnimation;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.model.BasicCellLayoutInfo;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.quickstep.util.PendingAnimation;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.work.WorkProfileGuideManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Launcher with an all apps drawer.
 */
public class DrawerLauncher extends HnLauncher {
    /**
     * all app view.
     */
    public AllAppsContainerView mAppsView;

    /**
     * Guide view that setUpUserGuideFlipper adds to the drag layer. It is null once removed, or
     * when the stored drawer use count was already five or more, so every use checks it for null
     * first.
     */
    public DrawerUserGuideFlipper mUserGuideFlipper;

    /**
     * Child found by id inside the guide flipper. removeUserGuideFlipper does not clear it, so
     * showSearchViewAnim can still post to it after the flipper is gone.
     */
    public GuideFlipperView mFlipperView;

    /**
     * Set true by updateViewsState and cleared only through setOrientationChanged; read through
     * isOrientationChanged.
     */
    public boolean mIsOrientationChanged;

    /**
     * Set by onClick when the tapped tag is a ShortcutInfo with id -1 and item type 0. onResume
     * clears it and rebuilds the drawer list once.
     */
    public boolean mShouldInitAllApps = false;

    /**
     * Last animation built by getAnimation; onStateAnimationTransitionEnd resets it to null at the
     * end of each transition.
     */
    public PendingAnimation mPendingAnimation;

    /**
     * manager show workspace from allapps animation.
     */
    public final LauncherStateTransitionAnimation mStateTransitionAnimation = new LauncherStateTransitionAnimation(
            this);

    /**
     * True after a transition ends with the drawer visible and false after one ends with it
     * hidden; changed only through setIsStateIntercept.
     */
    public boolean mIsStateIntercept = false;

    /**
     * True when the flipper was removed or never created because the use limit was reached; false
     * right after setUpUserGuideFlipper inflates a new one.
     */
    public boolean mIsUserGuideFlipperRemove = false;

    // how much times the user has been to the AlLapps
    public int mDrawerUsedTimes = 0;

    /**
     * Drawer views are built after the base views because setupDrawerViews needs the drag layer.
     * Passing false skips filling the list here; finishBindingItems fills it once binding is done.
     */
    @Override
    public void setupViews() {
        super.setupViews();
        setupDrawerViews(false);
    }

    /**
     * The guide flipper is removed before the base configuration change in both outcomes. If the
     * base class returns true, the drawer is not rebuilt. Otherwise it is rebuilt with
     * isConfigChange true, which also refills the list and repositions the flipper.
     */
    @Override
    public boolean doConfigChange(LauncherState state, Configuration newConfig, boolean onCreate) {
        removeUserGuideFlipper();
        if (super.doConfigChange(state, newConfig, onCreate)) {
            return true;
        }
        setupDrawerViews(true);
        return false;
    }

    /**
     * Rebuilds the drawer from scratch: it records the old view's visibility, removes the old
     * view, and picks the tabbed layout only when a managed user exists. It then inflates,
     * restores the visibility, attaches a search controller and adds the view to the drag layer,
     * and finally recreates the guide flipper.
     */
    public final void setupDrawerViews(boolean isConfigChange) {
        Logger.info("DrawerLauncher ", "Setup drawer views.");
        ViewGroup dragLayer = getDragLayer();
        // Carrying the visibility over keeps a drawer that was open across a configuration change
        // open. On first creation there is no old view, so the new one starts INVISIBLE.
        int allAppVisibility = mAppsView != null ? mAppsView.getVisibility() : View.INVISIBLE;

        if (mAppsView != null) {
            dragLayer.removeView(mAppsView);
            mAppsView = null;
        }

        // The managed-user lookup decides tabs and is stored in DrawerUtils before inflation.
        // checkWorkProfileGuide later reads the same getIsUsingTabs flag.
        UserHandleCompat managedUser = DrawerUtils.getManagedUser(this);
        boolean enableWorkProfile = managedUser != null;
        DrawerUtils.setIsUsingTabs(enableWorkProfile);
        DrawerUtils.setWorkUser(managedUser);
        int resource = enableWorkProfile ? R.layout.honor_all_apps2_tabs : R.layout.honor_all_apps2;

        // Inflating with the drag layer as parent but attachToRoot false gives the view the drag
        // layer's kind of layout params; the addView below then attaches it.
        mAppsView = (AllAppsContainerView) LayoutInflater.from(this).inflate(resource, dragLayer, false);
        mAppsView.setVisibility(allAppVisibility);
        mAppsView.setSearchBarController(mAppsView.newDefaultAppSearchController());
        dragLayer.addView(mAppsView);
        // With the productivity dock enabled, clicks on the drawer's own background go to the
        // shared shadow click listener.
        if (Settings.isProductivityDockEnable()) {
            mAppsView.setOnClickListener(AllAppsListFocusHelper.ALL_APPS_SHADOW_CLICK_LISTENER);
            // 设置不显示焦点高亮边框
            mAppsView.setDefaultFocusHighlightEnabled(false);
        }

        // flipper
        setUpUserGuideFlipper();

        // On first setup the list is filled later by finishBindingItems. After a configuration
        // change no binding follows, so the list and the flipper layout must be redone here.
        if (isConfigChange) {
            reSetupViews_2();
        }

    }

    /**
     * Refills the drawer list, sizes the guide flipper to its content when the dock is not
     * vertical, and lets it flip only while the drawer is hidden.
     */
    private void reSetupViews_2() {
        initAllApps();

        Logger.info("DrawerLauncher ",
                "Setup drawer views. AppsViewVisible:" + isAppsViewVisible());
        if (mUserGuideFlipper != null) {
            if (!Utilities.isVerticalDock(this)) {
                // set user guide flipper height to its measured height
                ViewGroup.LayoutParams lp = mUserGuideFlipper.getLayoutParams();
                // MeasureSpec value 0 means UNSPECIFIED, so the measured height is the flipper's
                // natural content height, which then becomes its fixed layout height.
                mUserGuideFlipper.measure(0, 0);
                lp.height = mUserGuideFlipper.getMeasuredHeight();
                mUserGuideFlipper.setLayoutParams(lp);
                updateMarginLayoutParamsForView(mUserGuideFlipper, new Rect(0, -1, 0, -1));

            }

            // A guide that flips behind an open drawer would be hidden anyway, so it is made
            // INVISIBLE instead of started.
            if (!isAppsViewVisible()) {
                // start flipper
                mUserGuideFlipper.startFlipping();
            } else {
                // set UserGuideFlipper Invisible
                mUserGuideFlipper.setVisibility(View.INVISIBLE);
            }
        }
    }

    public AllAppsContainerView getAppsView() {
        return mAppsView;
    }

    @Override
    public void enterSpringLoadedDragMode(boolean isConfigChange) {
        // Does nothing unless the drawer is showing. Otherwise it animates to edit mode, enters
        // the base spring-loaded state, then announces the workspace page.
        if (isAppsViewVisible()) {
            mStateTransitionAnimation.animateToSpringLoaded(GridPagedWorkspace.State.EDIT_MODE);
            enterSpringLoaded(isConfigChange);
            announceExitDrawList();
        }
    }

    /**
     * Sends the workspace name followed by the current page description, so accessibility users
     * hear which page they landed on after leaving the drawer.
     */
    public final void announceExitDrawList() {
        String workspaceName = getString(R.string.workspace_name);
        String currentScreen = mWorkspace.getCurrentPageDescription(false);
        String info = workspaceName + currentScreen;
        Utilities.sendAccessibilityEvent(info);
    }

    @Override
    public boolean animatingToAllApps() {
        return mStateTransitionAnimation.isAnimateToAllApps();
    }

    @Override
    public boolean animatingToWorkspace() {
        return mStateTransitionAnimation.isAnimateToWorkSpace();
    }

    /**
     * Shows the workspace from all apps.
     */
    public void showWorkspaceFromAllApps(boolean animated) {
        // Guards against starting a second exit while one is running; in that case mUserPresent
        // and the accessibility events are left untouched.
        if (mStateTransitionAnimation.isOutAnimStarted()) {
            Logger.warn("DrawerLauncher ", "showWorkspaceFromAllApps() "
                    + "Out animation is running, return.");
            return;
        }
        mStateTransitionAnimation.startAnimationToWorkspace(
                GridPagedWorkspace.State.NORMAL_MODE, animated);
        // The user counts as present on the workspace. onStateAnimationTransitionEnd sets this
        // back to false when the drawer ends up visible.
        mUserPresent = true;

        // return the accessibility focus to the workspace.
        getWindow().getDecorView().sendAccessibilityEvent(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        Utilities.sendAccessibilityEvent(getString(R.string.workspace_name));
    }

    /**
     * The all apps view.
     */
    public void initAllApps() {
        // Iterates over a copy of the model's all-app list, so the loop does not walk the model's
        // own list.
        List<ShortcutInfo> allAppData = new ArrayList<>(getModel().getAllAppData().size());
        allAppData.addAll(getModel().getAllAppData());
        List<ShortcutInfo> showAppList = new ArrayList<>();
        LauncherModel launcherModel = getModel();
        for (ShortcutInfo cutInfo : allAppData) {
            // Null entries are skipped. DownloadCutInfo entries are kept only if they have a
            // component whose package LowFrequencyAppManager reports as a stub app. Any other
            // entry type passes this check, and a download entry with a null componentName is
            // dropped.
            if (cutInfo == null || (cutInfo instanceof DownloadCutInfo && (cutInfo.componentName == null
                    || !LowFrequencyAppManager.getInstance().isStubApp(this, cutInfo.componentName.getPackageName())))) {
                continue;
            }
            // If clone app is not available under primary user, hide it.
            if (cutInfo.isCloneApp && launcherModel != null &&
                    launcherModel.findIllegalCloneApp(cutInfo.getComponent(),
                            LauncherAppsCompat.getInstance(this), cutInfo.getUser())) {
                Logger.info("DrawerLauncher  clone app is not available under " +
                        "primary user, so hide icon., info =" + cutInfo);
                continue;
            }
            showAppList.add(cutInfo);
        }
        // Without a drawer view the filtering still runs, but the result is discarded.
        if (mAppsView != null) {
            mAppsView.setApps(showAppList);
        }
    }

    @Override
    public void finishBindingItems() {
        // Binding is complete at this point, so the drawer list is filled and the guide starts
        // flipping before the base class finishes its own binding work.
        initAllApps();
        if (mUserGuideFlipper != null) {
            mUserGuideFlipper.startFlipping();
        }
        super.finishBindingItems();
    }

    @Override
    public void updateViewsState() {
        super.updateViewsState();
        // Read later through isOrientationChanged; it stays true until setOrientationChanged
        // clears it.
        mIsOrientationChanged = true;

        // 设置屏幕切换后恢复显示allapps
        if (mStateTransitionAnimation.isShowing() && Settings.getOrientationEnabled()) {
            showAppsViewWithoutAnimation();
        }

    }

    @Override
    public void shouldShowDrawerWorkSpace(boolean animated) {
        // Popups and the search query are cleared on every call; the return to the workspace
        // happens only if the drawer is visible.
        PopupWindowManager.getInstance().callDissmissImmediately();
        resetSearchBarStatus();
        // 当前在AllApps界面，关闭搜索框，直接返回桌面状态
        if (isAppsViewVisible()) {
            showWorkspaceFromAllApps(animated);
        }

    }

    @Override
    public void updateMarginsForViews() {
        super.updateMarginsForViews();

        // Recomputes drawer background, padding, layout and the empty-search background bounds,
        // then realigns the guide flipper for the vertical dock.
        if (mAppsView != null) {
            mAppsView.onUpdateBackgroundAndPaddings(null, true);
            mAppsView.updateLayout();

            AllAppsRecyclerView rv = mAppsView.getRecyclerView();

            if (rv != null) {
                rv.updateEmptySearchBackgroundBounds();
            }
        }
        updateMarginForUserGuideInVerticalDock();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before initAllApps, so each flagged click causes exactly one rebuild
        // on the next resume.
        if (mAppsView != null && mShouldInitAllApps) {
            mShouldInitAllApps = false;
            initAllApps();
        }
        // Second-hand icon updates are resumed for the drawer only while it is the visible screen.
        if (isAppsViewVisible()) {
            DynamicIconManager.resumeUpdateSecondHandAllApps(this);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // window没焦点的时候，去除搜索框的焦点
        if (!hasFocus) {
            resetSearchBarStatus();
        }
    }

    @Override
    public void onClick(View v) {
        // 点击图标进入到应用中，需要重新标识下
        mShouldInitAllApps = false;
        // The flag was cleared just before this call, so a flag left by an earlier click does not
        // survive a click on something else.
        super.onClick(v);

        // 点击的是Application时，标识此时Allapps，需要在返回时，重新更新Allapps
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            ShortcutInfo appInfo = (ShortcutInfo) tag;
            // Only an entry with id -1 and item type 0 arms the rebuild for the next onResume;
            // workspace items with real ids do not.
            if (appInfo.getId() == -1L
                    && appInfo.getItemType() == 0) {
                mShouldInitAllApps = true;
            }
        }
    }

    @Override
    public void updateDrawerIconBadges(Set<PackageUserKey> updatedBadges) {
        // Badge changes go straight to the drawer view; nothing happens when it has not been
        // created.
        if (mAppsView != null) {
            mAppsView.updateIconBadges(updatedBadges);
        }
    }

    public void setIsStateIntercept(boolean isStateIntercept) {
        mIsStateIntercept = isStateIntercept;
    }

    public boolean isStateIntercept() {
        return mIsStateIntercept;
    }

    /**
     * Opens the drawer with no animation. The list is refilled first so the view shows current
     * data, and the end handler is called with false so this entry is not counted toward the
     * guide's five uses.
     */
    public final void showAppsViewWithoutAnimation() {
        Logger.info("DrawerLauncher  show Apps view for orientation change");
        initAllApps();
        mStateTransitionAnimation.goToAllAppsWithoutAnimation(getAppsView());
        onStateAnimationTransitionEnd(false);
    }

    public void setUserControlledAnimation(
            LauncherStateTransitionAnimation.UserControlledAnimationConfig config) {
        mStateTransitionAnimation.setCurrentUserControlledAnimation(config);
    }

    /**
     * A null list is ignored. Matching entries are removed first so re-added apps do not appear
     * twice, then each item is marked with container -1 and appended to the model's all-app list.
     */
    @Override
    public void bindAppsAdded(List<ShortcutInfo> shortcuts, boolean isAddShortcutOnly) {
        if (shortcuts == null) {
            return;
        }
        this.removeFromAllApps(shortcuts);

        int count = shortcuts.size();
        Cursor cursor = null;
        for (int i = 0; i < count; i++) {
            // All items here are in the all apps list.
            shortcuts.get(i).setContainer(-1L);
            getModel().getAllAppData().add(shortcuts.get(i));

            ShortcutInfo info = shortcuts.get(i);
            // For apps that Workspace.isOccAppInstalled accepts, shortcut data is looked up by
            // package. The previous iteration's cursor is closed before a new query, so at most
            // one cursor is open at a time, and the last one is closed after the loop.
            if (Workspace.isOccAppInstalled(info)) {
                if (cursor != null) {
                    cursor.close();
                }
                cursor = mWorkspace.getShortcutData(info.getTargetComponent().getPackageName());
                // The workspace copy is updated only when the query returned rows.
                if (cursor != null && cursor.getCount() > 0) {
                    mWorkspace.updateShortcutData(info, info.getTargetComponent().getPackageName(), cursor);
                }
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        // Rebuilds the visible drawer list from the edited model data.
        bindDrawerAppBadgeUpdated();
    }

    @SuppressLint("PreferForInArrayList")
    @Override
    public void bindAppsAddedOrUpdated(List<ShortcutInfo> apps) {
        // A null list is ignored. The base class runs first, then old drawer entries for the same
        // component and user are dropped before the updated ones are appended.
        if (apps == null) {
            return;
        }
        super.bindAppsAddedOrUpdated(apps);
        // Remove from existing location in all apps list.
        this.removeFromAllApps(apps);

        for (ShortcutInfo info : apps) {
            /*PPS模式下  不显示工作应用*/
            if (!Utilities.isAppIcon(info.intent) && info.getItemType() == 1
                    && WorkUtilities.isManagedProfile(info.getUser())) {
                Logger.info("do not add work profile shortcuts to data " +
                        ",info is :" + info.toString());
            } else {
                // All items here are in the all apps list.
                info.setContainer(-1L);
                info.mCompareStr = "";
                getModel().getAllAppData().add(info);
                if (info.componentName != null) {
                    Logger.info("DrawerLauncher bindAppsAddedOrUpdated: modify low frequency " +
                            "app's shortcut in drawer launcher");

                    // For a low-frequency package, the workspace marks are refreshed using the
                    // app's current stub status.
                    if (LowFrequencyAppManager.getInstance()
                            .isLowFrequencyApp(info.componentName.getPackageName())) {
                        changeLowFrequencyMark(info.componentName.getPackageName(),
                                LowFrequencyAppManager.getInstance().isStubApp(this,
                                        info.componentName));
                    }
                }
            }
        }

        bindDrawerAppBadgeUpdated();
    }

    /**
     * @param shortcuts    The added shortcuts
     * @param removedKeys  The removed shortcuts
     * @param userHandle The user for which the shortcuts have changed
     */
    @Override
    public void bindShortcutsChanged(List<ShortcutInfo> shortcuts,
                                     List<ShortcutInfo> removedKeys,
                                     UserHandleCompat userHandle) {
        // After the base class handles the change, the drawer list is rebuilt so badge state stays
        // in step.
        super.bindShortcutsChanged(shortcuts, removedKeys, userHandle);
        bindDrawerAppBadgeUpdated();
    }

    /**
     * Change the mark of low frequency app for that app,the app may be a stub
     * app or a non stub app.
     */
    public void changeLowFrequencyMark(String pkgName, boolean isStub) {
        // Null or empty package names change nothing.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        // Walks the workspace items rather than the drawer list. The component comes from
        // componentName, or from the intent when that is null, so intent-only shortcuts also
        // match.
        for (ItemInfo info : LauncherModel.getWorkspaceItems()) {
            if (info instanceof ShortcutInfo) {
                ShortcutInfo shortInfo = (ShortcutInfo) info;
                ComponentName componentName = shortInfo.componentName;

                if (componentName == null) {
                    if (shortInfo.intent != null) {
                        componentName = shortInfo.intent.getComponent();
                    }
                }

                if (componentName != null && pkgName.equals(componentName.getPackageName())) {
                    // Every workspace entry of the package gets the isStub value as its frequency
                    // flag, and the mark flag is applied to that entry.
                    shortInfo.setIsFrequencyApp(isStub);

                    MarkBitmapUtils.addOrRemoveMarkIconInContainer(shortInfo, "add_low_frequency_mark_flag");
                }
            }
        }
    }

    /**
     * For each shortcut with a component, removes every all-app entry whose component is equal and
     * whose user is the same object (compared with ==). For example, two entries for the same
     * component and user are both removed. Shortcuts without a component are skipped, and the list
     * must not be null; every caller in this class checks for null first.
     */
    @SuppressLint("PreferForInArrayList")
    public final void removeFromAllApps(List<ShortcutInfo> shortcuts) {
        // Remove from existing location in the the all apps list
        int count = shortcuts.size();
        for (int i = 0; i < count; i++) {
            ComponentName cn = shortcuts.get(i).getComponent();
            if (cn != null) {
                // 删除AllApps当前的信息
                List<ShortcutInfo> appCutInfos = new ArrayList<>(getModel().getAllAppData().size());
                appCutInfos.addAll(getModel().getAllAppData());
                List<ShortcutInfo> removeInfos = new ArrayList<>();
                for (ShortcutInfo info : appCutInfos) {
                    if (cn.equals(info.getComponent()) && shortcuts.get(i).getUser() == info.getUser()) {
                        removeInfos.add(info);
                    }
                }
                getModel().getAllAppData().removeAll(removeInfos);
            }
        }
    }

    @SuppressLint("PreferForInArrayList")
    @Override
    public void bindAppsRemoved(List<ShortcutInfo> apps, boolean isRemoveShortcutOnly) {
        // A null list is ignored. The base class runs first, then removeFromAllApps drops the
        // drawer entries by component and user.
        if (apps == null) {
            return;
        }
        super.bindAppsRemoved(apps, isRemoveShortcutOnly);
        // Remove from existing location in all apps list.
        this.removeFromAllApps(apps);
        // All items here are in the all apps list.
        for (ShortcutInfo info : apps) {
            if (info.getComponent() != null) {
                getModel().getAllAppData().remove(info.getComponent());
            }
        }
        // Rebuilds the visible drawer list after the removals.
        bindDrawerAppBadgeUpdated();
    }

    /**
     * Only rebuilds when the drawer view exists; before setupDrawerViews this does nothing.
     */
    @Override
    public void bindDrawerAppBadgeUpdated() {
        if (getAppsView() != null) {
            initAllApps();
        }
    }

    @Override
    public void updateMarkBitmapForApps(String markFlag, String addedRemovedOrUpdated) {
        // All Apps界面显示时，不再走添加、删除图标的流程
        if (!isAppsViewVisible()) {
            // With the drawer hidden, the base class's icon add and remove flow handles the mark.
            super.updateMarkBitmapForApps(markFlag, addedRemovedOrUpdated);
            return;
        }

        if (getModel() == null) {
            return;
        }

        // The satellite-mode flag updates marks in place. Any other flag hands the model's whole
        // list to the view as is, unlike initAllApps, which filters it first.
        if ("add_satellite_mode_flag".equals(addedRemovedOrUpdated)) {
            mAppsView.updateMark(markFlag, addedRemovedOrUpdated);
        } else {
            mAppsView.setApps(getModel().getAllAppData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application, the model and the drawer policy are set up before super.onCreate, so
        // the base creation path finds them ready. The policy is replaced only when it is not
        // already a DrawerLauncherPolicy.
        application = this.getApplication();
        mApp = (LauncherApplication) application;
        mModel = mApp.setLauncher(this);
        if (!(ModelWriter.getLauncherPolicy() instanceof DrawerLauncherPolicy)) {
            ModelWriter.setLauncherPolicy(new DrawerLauncherPolicy());
        }

        Intent intent = getIntent();
        String launcherName = this.getClass().getName();
        if (intent != null) {
            // The extra is a boolean keyed by this class's own name. When it is true, it is
            // removed so a later read of the same intent sees false, and cell counts are
            // reassigned.
            boolean isFromSimpleUiLauncher = IntentDataUtils.getIntentBooleanExtra(intent, launcherName, false);
            Logger.info("DrawerLauncher " + "isFromSimpleUiLauncher :" + isFromSimpleUiLauncher);
            if (isFromSimpleUiLauncher) {
                intent.removeExtra(launcherName);
                CellNumCalculator.getInstance(this).reassignedCellIfNeeded(true);
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * update title in AllAppsContainerView.
     */
    @Override
    public void updatTitleInDrawerLauncher(String title) {
        // Title updates before the drawer exists are dropped.
        if (mAppsView == null) {
            return;
        }
        mAppsView.updateTitle(title);
    }

    @Override
    public boolean isAppsViewVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both mean the drawer is hidden.
        return mAppsView != null && mAppsView.getVisibility() == View.VISIBLE;
    }

    /**
     * The no-argument form counts the entry toward the guide's use limit.
     */
    public void onStateAnimationTransitionEnd() {
        onStateAnimationTransitionEnd(true);
    }

    /**
     * Called on End of Transition between All apps and workspace screens.
     *
     * @param addFlipperDrawerUsedTimes whether to count this entry into all apps
     */
    public void onStateAnimationTransitionEnd(boolean addFlipperDrawerUsedTimes) {
        // Drawer side: pinyin is prepared for search, the user no longer counts as present, the
        // state is intercepted, the home-press flag is cleared, guide usage is counted, drawer
        // icons resume, and the work-profile guide may show.
        if (isAppsViewVisible()) {
            initHanziToPinyinIfNeeded();
            mUserPresent = false;
            setIsStateIntercept(true);
            ExitAppAnimationMananger.getInstance().setIsHomePressed(false);
            checkUserGuideFlipper(addFlipperDrawerUsedTimes);
            DynamicIconManager.resumeUpdateSecondHandAllApps(this);
            checkWorkProfileGuide();

            Logger.info("DrawerLauncher  onStateAnimationEnd appView visible");

            // 上报进入抽屉的情况
            LauncherReporter.reportData(DrawerLauncher.this, 872);

        } else {
            // Workspace side: search is reset, interception is cleared, workspace icons resume,
            // the workspace is announced, the search and navigation depth flags are cleared, and
            // the navigation show animation is triggered.
            Logger.info("DrawerLauncher  onStateAnimationEnd appView not visible");
            resetSearchBarStatus();
            setIsStateIntercept(false);
            DynamicIconManager.resumeUpdateSecondHand(this);
            Utilities.sendAccessibilityEvent(getString(R.string.workspace_name));
            DepthAnimator.setIsSearchViewVis(false);
            DepthAnimator.setIsNaviVis(false);
            callBackShowNavigationAnim();
        }
        // Sent on both sides so accessibility services re-read the window after every transition.
        getWindow().getDecorView().sendAccessibilityEvent(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        mPendingAnimation = null;
    }


    public final void checkWorkProfileGuide() {
        // The guide needs the tabbed layout and its view pager. The last argument is true only
        // when the first page, index 0, is selected.
        if (DrawerUtils.getIsUsingTabs() && getAppsView() != null && getAppsView().getViewPager() != null) {
            WorkProfileGuideManager
                    .getInstance()
                    .showWorkProfileGuideDialog(this,
                            getAppsView().getViewPager(),
                            true,
                            getAppsView().getViewPager().getCurrentItem() == 0);
        }
    }

    /**
     * 增加Launcher进入AllApps的次数，并根据此时的次数，判断是否需要移除userguideFlipper.
     */
    public final void checkUserGuideFlipper(boolean addFlipperDrawerUsedTimes) {
        // Counts an entry only when the guide still exists and counting was requested, and saves
        // the count each time. For example, a stored 4 becomes 5 and is saved, the flipper is
        // removed, and the next setUpUserGuideFlipper reads 5 and skips inflation.
        if (mUserGuideFlipper != null && addFlipperDrawerUsedTimes) {
            // Remove userguide flipper after used five times
            mDrawerUsedTimes = mDrawerUsedTimes + 1;
            Logger.info("DrawerLauncher  stateAnimationEnd mDrawerUserTimes:"
                    + mDrawerUsedTimes);
            LauncherApplication.getActiveInstance().getSettings().saveIntValueToSettingsSp(
                    "drawer_used_times", mDrawerUsedTimes);

            if (mDrawerUsedTimes >= 5) {
                Logger.info("DrawerLauncher  stateAnimationEnd mDrawerUserTimes > 5, do not show user guide anymore");
                removeUserGuideFlipper();
            }
        }
    }

    @Override
    public void workspaceStateChange(boolean isNormalState) {
        // Without a guide there is nothing to show or hide. In normal state it is VISIBLE,
        // otherwise GONE, so it takes no space in edit mode.
        if (mUserGuideFlipper == null) {
            return;
        }
        Logger.info("DrawerLauncher  workspace state change, isNormalMode:" + isNormalState);

        if (isNormalState) {
            mUserGuideFlipper.setVisibility(View.VISIBLE);
        } else {
            mUserGuideFlipper.setVisibility(View.GONE);
        }
    }

    public View getUserGuideFlipper() {
        return mUserGuideFlipper;
    }

    public GuideFlipperView getDrawerFlipperView() {
        return mFlipperView;
    }

    public boolean isFlipper() {
        return mUserGuideFlipper == null ? false : mUserGuideFlipper
                .isFlipping();
    }

    public void showSearchViewAnim() {
        if (mFlipperView != null) {
            mFlipperView.postMessageToShowSearchView();
        }
    }

    /**
     * Stops and empties the guide and detaches it from the drag layer. It then gives the guide a
     * copy of its layout params, because setUpUserGuideFlipper may have given it the same params
     * object the quick navigation view uses. Finally it restores whichever bottom entry the guide
     * had been replacing.
     */
    public final void removeUserGuideFlipper() {
        if (mUserGuideFlipper != null) {
            mUserGuideFlipper.stopFlipping();
            mUserGuideFlipper.removeAllViews();
            if (getDragLayer() != null) {
                getDragLayer().removeView(mUserGuideFlipper);
            }

            mUserGuideFlipper.setLayoutParams(new FrameLayout
                    .LayoutParams(mUserGuideFlipper.getLayoutParams()));
            mUserGuideFlipper = null;
            mIsUserGuideFlipperRemove = true;
            // 当移除了Flipper之后，查询图标也需要进行显示
            if (GlobalSearchUtils.isEnableSearchIcon() && !SplitScreenMgr.getInstance().isInSplitScreenState()) {
                UserSearchEnter desktopSearchEnter = getDesktopSearchEnter();
                if (desktopSearchEnter != null) {
                    desktopSearchEnter.setVisibility(View.VISIBLE);
                    // 这里需要设置icon背景
                    desktopSearchEnter.setDrawable(null);
                    desktopSearchEnter.updateSearchViewBg();
                    desktopSearchEnter.changeTextColorIfNeeded();
                }
            } else {
                if (getQuickNaviView() != null) {
                    getQuickNaviView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void refreshQuickNavView(int style) {
        // The guide keeps its own navigation view, so it receives the same style refresh as the
        // base one.
        super.refreshQuickNavView(style);
        if (mUserGuideFlipper != null) {
            mUserGuideFlipper.refreshQuickNavView(style);
        }
    }

    /**
     * Reads the persisted use count. At five or more it marks the guide removed and creates
     * nothing. Otherwise it inflates the guide, hides the desktop search icon, lays the guide out
     * for the current dock orientation, adds it to the drag layer and sets its flip timing and
     * animations.
     */
    public final void setUpUserGuideFlipper() {
        // Get how many times the drawer has been used
        mDrawerUsedTimes = LauncherApplication.getActiveInstance().getSettings().getIntValueFromSettingsSp(
                "drawer_used_times", 0);
        // 当超过5次之后，引导页就不显示了
        if (mDrawerUsedTimes >= 5) {
            mIsUserGuideFlipperRemove = true;
            return;
        }

        mUserGuideFlipper = (DrawerUserGuideFlipper)
                getLayoutInflater().inflate(R.layout.user_guide_layout, mDragLayer,
                        false);
        mIsUserGuideFlipperRemove = false;
        mFlipperView = mUserGuideFlipper.findViewById(R.id.guide_flipper_view);

        if (getDesktopSearchEnter() != null) {
            // 当引导页显示的时候，让查询图标不显示
            getDesktopSearchEnter().setVisibility(View.INVISIBLE);
        }

        if (!Utilities.isVerticalDock(this)) {
            // If the quick navigation view is missing, the guide keeps its inflated layout params
            // and no navigation view is wired.
            if (getQuickNaviView() == null) {
                Logger.err("DrawerLauncher ", "quick navi view is null");
            } else {
                // The guide takes the same LayoutParams object as the quick navigation view so it
                // sits in that spot. The guide's own navigation view is wired to this launcher,
                // and the bottom view is hidden in its place.
                FrameLayout.LayoutParams navParams = (FrameLayout.LayoutParams) getQuickNaviView()
                        .getLayoutParams();
                // Quick navigation
                mUserGuideFlipper.setLayoutParams(navParams);
                BaseQuickNavigationView guideQuickNaviView = mFlipperView.getFlipperNavigationView();
                if (guideQuickNaviView != null) {
                    guideQuickNaviView.setLauncher(this);
                    mUserGuideFlipper.setQuickNavView(guideQuickNaviView);
                }
                // 只需要隐藏底部的QuickNaviView即可
                getQuickNaviView().setVisibility(View.GONE);
            }
        } else {
            // In a vertical dock the content text and the guide's navigation view are removed, and
            // the guide is placed beside the workspace cells instead.
            HwTextView content = mUserGuideFlipper.findViewById(R.id.guide_content_text);
            mUserGuideFlipper.removeView(content);
            UserGuideNavigationView guideQuickNaviView = mFlipperView.getFlipperNavigationView();
            if (guideQuickNaviView != null) {
                mUserGuideFlipper.removeView(guideQuickNaviView);
            }
            // 更新显示位置，使其在桌面上对齐
            updateMarginForUserGuideInVerticalDock();

            FrameLayout.LayoutParams userGuideFlipperParams = (FrameLayout.LayoutParams) mUserGuideFlipper.
                    getLayoutParams();
            // Left gravity makes the left margin set by updateMarginForUserGuideInVerticalDock
            // measure from the screen's left edge.
            userGuideFlipperParams.gravity = Gravity.LEFT;
        }

        // The guide was assigned above, so this check always passes here. The guide is added to
        // the drag layer with a flip interval of 2000 and its in and out animations.
        if (mUserGuideFlipper != null) {
            getDragLayer().addView(mUserGuideFlipper);
            mUserGuideFlipper.setFlipInterval(2000);
            mUserGuideFlipper.setInAnimation(this,
                    R.anim.user_guide_flipper_in_anim);
            mUserGuideFlipper.setOutAnimation(this,
                    R.anim.user_guide_flipper_out_anim);
        }

    }

    /**
     * This method update mUserGuideFlipper's margins from launcher.
     */
    public final void updateMarginForUserGuideInVerticalDock() {
        // Applies only in a vertical dock and only while the guide exists.
        if (mUserGuideFlipper == null || !Utilities.isVerticalDock(this)) {
            return;
        }

        BasicCellLayoutInfo layoutInfo = LauncherLayoutManager
                .getInstance()
                .getCurrentLayoutModel()
                .getWorkspace();

        // The left margin is the width of all workspace cells plus the horizontal padding, and
        // fractions are truncated by the int cast. For example, 4 cells of width 200 with padding
        // 30 give a left margin of 830.
        float horizonPadding = layoutInfo.getHorizonPadding();

        // place the flipper right after the workspace cells
        float endPaddingLeft = layoutInfo.getCellNumX() * layoutInfo.getCellWidth()
                + horizonPadding;

        updateMarginLayoutParamsForView(mUserGuideFlipper,
                new Rect((int) endPaddingLeft, 0, 0, 0));

        // update the arrow view
        mUserGuideFlipper.refreshArrowViewMarginInVerticalDock();
    }

    /**
     * edit mode,need to hide UserGuideFlipper's QuickNavigationView.
     */
    public boolean needHideNavgationView() {
        // True only in a horizontal dock while the guide is visible, because only that layout puts
        // the guide where the quick navigation view was.
        boolean isTrue = !Utilities.isVerticalDock(this) && mUserGuideFlipper != null && mUserGuideFlipper
                .getVisibility() == View.VISIBLE;
        String msg = String.format(Locale.ENGLISH, "needHideNavgationView: %b", isTrue);
        Logger.info("DrawerLauncher ", msg);
        return isTrue;
    }

    public boolean isOrientationChanged() {
        return mIsOrientationChanged;
    }

    public void setOrientationChanged(boolean orientationChanged) {
        mIsOrientationChanged = orientationChanged;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the activity resumes flipping for a visible guide while the drawer is hidden,
        // and cancels any pending flip while the drawer is shown.
        if (mUserGuideFlipper != null && mUserGuideFlipper.getVisibility() == View.VISIBLE) {
            if (!isAppsViewVisible()) {
                mUserGuideFlipper.startFlipping();
            } else {
                mUserGuideFlipper.cancelPendingFlipping();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public PendingAnimation getAnimation(boolean isAppsToWorkspace, long duration) {
        // The returned animation is also kept in mPendingAnimation until the next transition ends.
        mPendingAnimation = mStateTransitionAnimation.getAppAnimation(isAppsToWorkspace, duration);
        return mPendingAnimation;
    }

    public boolean isAllAppsOutAnimationExecuted() {
        return mStateTransitionAnimation.isOutAnimStarted();
    }

    @Override
    public int getAppWidgetHostId() {
        return 1027;
    }

    /**
     * Reset the search bar focus and clear its query.
     */
    public final void resetSearchBarStatus() {
        // Without a drawer there is no search bar. Otherwise focusability is turned off before
        // focus is cleared, and the query is emptied with the submit flag false.
        if (mAppsView == null) {
            return;
        }
        HwSearchView searchBar = mAppsView.getSearchBarView();
        if (searchBar != null) {
            Logger.info("DrawerLauncher ", "clear searchView focus");
            searchBar.setFocusable(false);
            searchBar.clearFocus();
            searchBar.setQuery("", false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The home-layout extra is read before super.onNewIntent. Only the exact value
        // "action_home_layout" turns the switch on, and a missing extra leaves it off.
        boolean goToHomeLayout = false;
        if (intent != null) {
            String action = intent.getStringExtra("extra_home_layout");
            if (action != null) {
                goToHomeLayout = action.equals("action_home_layout");
            }
        }
        super.onNewIntent(intent);
        if (intent != null) {
            // 从work profile进入的情况，直接显示all apps
            if ("android.intent.action.SHOW_WORK_APPS".equals(intent.getAction())) {
                ExitAppAnimationMananger.getInstance().deliverExitAppData(false, false, false);
                showAppsViewWithoutAnimation();
                if (mAppsView != null && mAppsView.getViewPager() != null) {
                    mAppsView.getViewPager().setCurrentItem(1, false);
                }
            }

            // The extra is removed after use so the same intent does not trigger the switch again.
            // Edit mode is entered before showSwitchLayout, and the task id defaults to -1 when
            // the extra is absent.
            if (goToHomeLayout) {
                SwitchLayoutManager.getInstance().setIsHomeLayoutSwitchMode(true);
                intent.removeExtra("extra_home_layout");
                Logger.info("DrawerLauncher ", "ACTION GO TO HOME LAYOUT DrawerLauncher");
                enterEditMode("HOME_LAYOUT");
                int taskId = intent.getIntExtra("extra_home_setting_taskid", -1);
                showSwitchLayout(taskId);
            }
        }
    }

    public boolean isUserGuideFlipperRemove() {
        return mIsUserGuideFlipperRemove;
    }
}
