/*
 * Runs the home-screen edit mode for launcher subclasses and owns the views it needs: the top hat
 * tip and drop-target bar, and the bottom panels for overview, effects, widgets, floating icons
 * and layout switching. Entering goes through enterEditMode, then initPanelAndBindAnim, which
 * builds views lazily through setupHatViews, initEditModeViews and setupFloatingIconsPanel and
 * adds them to mDragLayer. Exiting goes through exitEditMode, which calls workspaceExitEdit,
 * hotseatExitEdit and editModelPanelExit; clearEditModeViews later detaches those views and nulls
 * them so the next entry rebuilds them. Hat tip text comes from mHatTipTable by integer id, so
 * initHatTipTable must run before any tip text is set. mEnterEditModeFlag, set in setupHatViews,
 * changes every hat height calculation, and the static mExitEditToDesktop is shared by all
 * instances.
 */
package com.hihonor.android.launcher;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchOverViewPanel;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.newsimpleui.NewSimpleLauncher;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 所有支持编辑模式的Launcher子类应继承此抽象类，用于进入退出编辑模式时的通用行为.
 */

public abstract class EditableLauncher extends Launcher {
    /**
     * Static flag shared by every instance. exitEditMode sets it to true on each call, before its
     * uninstall early return; it is read and reset through isFromEditToDesktop and
     * setFromEditToDesktop.
     */
    public static boolean mExitEditToDesktop;

    /**
     * Task id saved by showSwitchLayout; onBackPressed moves this task to the front when it leaves
     * home-layout switch mode.
     */
    public int mTaskid;

    /**
     * Top bar shown during layout switching. setupSwitchLayoutHatBar creates it once;
     * clearSwitchLayoutHatBar removes it from the drag layer and sets it back to null.
     */
    public RelativeLayout mSwitchLayoutHatBar;

    /**
     * Layout-switch panel built by setupSwitchLayoutPanel. initEditModeViews keeps it INVISIBLE
     * until showSwitchLayout shows it.
     */
    public SwitchOverViewPanel mSwitchOverViewPanel;

    /**
     * Maps hat tip ids to display strings. initHatTipTable fills ids 1, 2, 3, 5, 6, 7, 8 and 9; a
     * lookup of any other id, such as 4 or -1, returns null.
     */
    public Map<Integer, String> mHatTipTable = new HashMap<>(8);

    /**
     * True while a hat tip counts as shown. dismissCardHatTip(false) does nothing while it is
     * false, so a non-immediate dismiss only acts after showCardHatTip, showDeleteHatTip or
     * showMultiSelectedIconTip has set it.
     */
    public boolean mHasShownCardHatTip = false;

    /**
     * Slides the hat text in by the tip's current height, then resets the text to tip id 5 unless
     * TalkBack is on. showMultiSelectedIconTip and dismissCardHatTip remove it from mHandler, so a
     * pending run cannot overwrite a count tip or act on a hidden tip.
     */
    public Runnable mHatTextRunnable = () -> {
        int height = mHatTip.getHeight();
        AnimationSet tranlateUp = AnimationHelper.getTranslateDownAnimation(mHatTip, height);
        mHatText.setAnimation(tranlateUp);
        if (!TalkBackUtils.isTalkbackEnabled()) {
            setContentForHatTip(5);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass sets up the activity first; the tip table is filled right after, so it is
        // ready before edit mode can show any tip.
        super.onCreate(savedInstanceState);

        initHatTipTable();
    }

    @Override
    public void enterEditMode(String isEnlem) {
        // Entry is refused while the rotation is transposed, while animating to all apps, or in
        // split screen. In those cases no listener is told about edit mode and back-home settings
        // stay unchanged.
        if (getRotationMode().isTransposed || animatingToAllApps()) {
            Logger.info(LAUNCHER_TAG,
                    " isTransposed true or is animating to all apps, enterEditMode return.");
            return;
        } else if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info(LAUNCHER_TAG,
                    " is in splitScreenState, enterEditMode return.");
            return;
        }
        // Any running return-home gesture animation is ended before the workspace switches to its
        // edit layout.
        Launcher launcher = getLauncher();
        if (launcher != null && launcher.getGestureAnimationController() != null) {
            launcher.getGestureAnimationController().endReturnHomeAnim();
        }
        // Delegates with animation on; showWorkspace is then the opposite of split mode. The
        // plugin callback and the card lifecycle observer receive true here, and
        // exitEditMode(boolean, boolean) sends them false.
        enterEditMode(isEnlem, true);
        setBackHomeMoreSettings(false);

        LauncherPluginManager.getInstance().getLauncherCallbackWrap().onEditModeChanged(true);
        CardstyleHolders.getLifecycleObserver().onEditModeChanged(true);
    }

    @Override
    public void exitSpringLoaded() {
        // Acts only while spring loaded, and exits without the panel exit animation but with the
        // workspace shown.
        if (isSpringLoaded()) {
            exitEditMode(false, true);
        }
    }

    @Override
    public void exitEditMode() {
        // Chains to exitEditMode(true, true): the bottom panel animates out and the workspace is
        // shown.
        exitEditMode(true);
    }

    @Override
    public void exitEditMode(boolean showWorkspace) {
        // The panel exit animation is always requested here; only the workspace visibility is left
        // to the caller.
        exitEditMode(true, showWorkspace);
    }

    /**
     * 判断ui是否处于编辑状态
     *
     * @return 是否处于编辑状态
     */
    @Override
    public boolean isInEditMode() {
        // A missing workspace reads as "not in edit mode" instead of throwing, so early callers
        // see normal mode.
        if (mWorkspace == null) {
            Logger.warn(LAUNCHER_TAG, "isInEditMode() mWorkspace = null.");
            return false;
        }
        return mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE;
    }

    /**
     * Spring-loaded entry passes an empty origin, so announceEnterEditMode matches none of its
     * origin strings and says nothing. isShowAnimation false skips the card hat tip and the
     * overview panel animation.
     */
    public void enterSpringLoaded(boolean showWorkspace) {
        enterEditMode("", false, showWorkspace);
    }

    public final void enterEditMode(String from, boolean isShowAnimation) {
        // In split mode the workspace is not shown; otherwise it is.
        enterEditMode(from, isShowAnimation, !LayoutUtil.isSplitMode());
    }

    public final void enterEditMode(String from, boolean isShowAnimation, boolean showWorkspace) {
        Logger.info(LAUNCHER_TAG + " enterEditMode mIsToUninstallApp = " + mIsToUninstallApp);
        // These three steps run before the uninstall check. Even an entry that returns early ends
        // the drag animation, builds the widget customize view and clears both flags.
        getDragLayer().endDragEndAnimator();
        setupCustomizeView();
        mAddWidgetToDesktop = false;

        mNeedRefreshNavigationBar = false;
        if (mIsToUninstallApp) {
            return;
        }
        if (mWorkspace == null) {
            Logger.ii(LAUNCHER_TAG + " enterEditMode: mWorkspace is null");
            return;
        }
        // The right second screen is removed when it is supported, added and the recommend card is
        // abnormal, and only if the background workspace screens still hold its id.
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && mWorkspace.isRightSecondScreenAdded()
                && RecommendCardManager.getAbnormal()) {
            if (LauncherModel.getBgWorkspaceScreens().containsKey(
                    GridPagedWorkspace.getRightSecondScreenId())) {
                mWorkspace.removeSideRightSecondScreen();
            }
        }
        // Panels and hat views are bound before the workspace layout is updated; the per-page
        // marking below runs last, on the final children.
        initPanelAndBindAnim(from, isShowAnimation, showWorkspace);
        updateWorkspaceLayout();
        // Each CellLayout child gets its operational view resources. Its home image is marked
        // selected only if it is the default screen, so exactly one page shows the selected home
        // mark when the default screen is among the children.
        for (int i = 0; i < mWorkspace.getChildCount(); i++) {
            if (mWorkspace.getChildAt(i) instanceof CellLayout) {
                ((CellLayout) mWorkspace.getChildAt(i)).setOperationalViewsRes();
                ((CellLayout) mWorkspace.getChildAt(i)).getHomeImageView()
                    .setSelected(mWorkspace.getChildAt(i) == mWorkspace.getDefaultScreenCellLayout());
            }
        }

        // 进入编辑模式, 隐藏搜索图标
        Launcher launcher = getLauncher();
        // When the search icon is enabled it is hidden in edit mode; a search-entry animation
        // still running is ended first.
        if (launcher != null && GlobalSearchUtils.isEnableSearchIcon()) {
            if (UserSearchEnter.isAnimDoing()) {
                launcher.endNaviToSearchAnimIfNeeded();
            }
            launcher.enterEditModeHideSearchView();
        }
        // Quick navigation, the wallpaper manager and the manual stacks are switched to edit state
        // here; exitEditMode switches each back with false. Stacks cannot be opened while editing.
        showQuickNavigation();
        mQuickNavigation.setScreenWhenChangeEditMode(true);
        mLauncherWallpaperManager.onEditModeChange(true);
        ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(true);

        // 进入编辑模式上报
        LauncherReporter.reportData(this, 1028,
                "{\"ENLEM\":\"%s\", \"TYPE\":%d}", from, Settings.getLauncherType());

        // Only an animated entry resets the current page type to INVALID_PAGE.
        if (isShowAnimation) {
            LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
        }

        // The announcement comes last, so the page description is read after the workspace has
        // been set up for edit mode.
        announceEnterEditMode(from);
    }

    /**
     * 初始化编辑模式下的图标
     *
     * @param from            是从哪里触发的该操作
     * @param isShowAnimation 编辑模式的出现方式
     * @param isShowWorkspace 加载Workspace
     */
    public final void initPanelAndBindAnim(String from, boolean isShowAnimation, boolean isShowWorkspace) {
        // Only the KNEADING_ENLEM origin gives the enter-edit vibration.
        if ("KNEADING_ENLEM".equals(from)) {
            VibratorUtil.doVibrateExEnterEditMode();
        }
        // A missing widget manager is fetched again and stored in mApp as well, so later widget
        // work does not meet a null manager.
        if (mAppWidgetManager == null) {
            Logger.info(LAUNCHER_TAG, "enterEditMode mAppWidgetManager is null, reload");
            mAppWidgetManager = AppWidgetManager.getInstance(this);
            mApp.setAppWidgetManager(mAppWidgetManager);
        }
        // Hat views come first because setupHatViews(true) sets mEnterEditModeFlag, which the
        // height calculations depend on. The widget container registered as a drop target was
        // created by setupCustomizeView in enterEditMode.
        setupHatViews(true);
        initEditModeViews();
        mDragController.addDropTarget(mWidgetCustomizeContainer);

        setupFloatingIconsPanel();

        // Only an animated entry shows the card hat tip, hides the hotseat and animates the
        // overview panel in.
        if (isShowAnimation) {
            showCardHatTip();

            mHotseat.notifyVisibilityChange(false);
            ViewUtils.changeViewVisibilityWithAnimation(isLand(), mEditOverviewPanel, true);
            // once the panel is laid out and the workspace in edit mode, the page indicator goes above it
            mEditOverviewPanel.post(this::checkAndUpdateNavigationBar);
        }
        // Every panel in mDynamicBindIcon rebinds its items. The overview panel and the effect
        // pane are added to that list when they are created, and clearEditModeViews empties it.
        for (int i = 0, len = mDynamicBindIcon.size(); i < len; i++) {
            mDynamicBindIcon.get(i).bindItems();
        }

        // 编辑模式下全屏
        fullScreen(isShowWorkspace);
    }

    /**
     * 无障碍播报进入编辑模式后，播报当前是第几屏
     *
     * @param from 是从哪进入编辑模式的
     */
    public final void announceEnterEditMode(String from) {
        // Long-click and kneading entries share one message, HOME_LAYOUT uses another, and any
        // other origin is not announced. Each message is a resource string followed by the current
        // page description.
        if ("LONG_CLICK_ENLEM".equals(from) || "KNEADING_ENLEM".equals(from)) {
            String enterEditMode = getString(2131821065)
                    + mWorkspace.getCurrentPageDescription(true);
            Utilities.sendAccessibilityEvent(enterEditMode);
        }
        if ("HOME_LAYOUT".equals(from)) {
            String enterEditModeByHomeLayout = getString(2131821211)
                    + mWorkspace.getCurrentPageDescription(true);
            Utilities.sendAccessibilityEvent(enterEditModeByHomeLayout);
        }
    }

    /**
     * 在退出编辑模式的时候清除编辑模式的相关view
     */
    @Override
    public void clearEditModeViews() {
        // Both lists are emptied first. Each view is then removed from the drag layer and set to
        // null, so the lazy setups on the next entry create fresh views and register them in the
        // lists again.
        mBottomPanelViews.clear();
        mDynamicBindIcon.clear();

        if (mHatTip != null) {
            mDragLayer.removeView(mHatTip);
            mHatTip = null;
        }

        // With the panel set to null, the next setupFloatingIconsPanel call inflates a new host
        // view and panel.
        mFloatingIconsPanel = null;

        mHatNumTipText = null;
        mHatAddtionalText = null;

        if (mEditOverviewPanel != null) {
            mDragLayer.removeView(mEditOverviewPanel);
            mEditOverviewPanel = null;
        }
        if (mEffectCustomizePane != null) {
            mDragLayer.removeView(mEffectCustomizePane);
            mEffectCustomizePane = null;
        }
        if (mWidgetCustomizeContainer != null) {
            // Cells locked for a pending widget add are released before the container is
            // discarded.
            mWidgetCustomizeContainer.unLockCellsForPendingAddWidget();

            mWidgetCustomizeContainer.removeAllViewsInLayout();
            mDragLayer.removeView(mWidgetCustomizeContainer);
            mWidgetCustomizeContainer = null;
        }
        if (mWidgetCustomizeHostView != null) {
            mWidgetCustomizeHostView.removeAllViewsInLayout();
            mDragLayer.removeView(mWidgetCustomizeHostView);
            mWidgetCustomizeHostView = null;
        }

        if (mHatDropTargetBar != null) {
            mHatDropTargetBar.removeAllViewsInLayout();
            mDragLayer.removeView(mHatDropTargetBar);
            mHatDropTargetBar = null;
        }
        // The layout-switch panel and hat bar are cleared too, so the next entry builds them
        // again.
        clearSwitchOverViewPanel();
        clearSwitchLayoutHatBar();
    }

    public final void clearSwitchLayoutHatBar() {
        if (mSwitchLayoutHatBar != null) {
            mSwitchLayoutHatBar.removeAllViewsInLayout();
            mDragLayer.removeView(mSwitchLayoutHatBar);
            mSwitchLayoutHatBar = null;
        }
    }

    public final void clearSwitchOverViewPanel() {
        if (mSwitchOverViewPanel != null) {
            mSwitchOverViewPanel.removeAllViewsInLayout();
            mDragLayer.removeView(mSwitchOverViewPanel);
            mSwitchOverViewPanel = null;
        }
    }

    /**
     * 初始化EditOverviewPanel和EffectCustomizePanel
     */
    public final void initEditModeViews() {
        // Params are built only when the overview panel or the effect pane is missing; otherwise
        // they stay null. Landscape gives a right-side column of fixed width, offset from the
        // navigation bar; portrait gives a full-width strip of fixed height at the bottom. Both
        // use the same dimension.
        FrameLayout.LayoutParams params = null;
        boolean playAnimation = false;

        if (mEditOverviewPanel == null || mEffectCustomizePane == null) {
            playAnimation = true;
            if (isLand()) {
                int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
                params = new FrameLayout.LayoutParams(dimensionPixelSize,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                params.rightMargin = NaviBarCalculator.getRightMarginWhenLand(this);
            } else {
                int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dimensionPixelSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }

        // The overview panel builds its own params through getParamsOfOverviewPanel, so it does
        // not use the ones above.
        getEditOverviewPanel();

        if (mSwitchOverViewPanel == null) {
            setupSwitchLayoutPanel(params);
        }
        // The switch panel and its hat bar stay invisible in plain edit mode; showSwitchLayout
        // makes them visible.
        if (mSwitchOverViewPanel != null) {
            mSwitchOverViewPanel.setVisibility(View.INVISIBLE);
        }

        if (mSwitchLayoutHatBar == null) {
            setupSwitchLayoutHatBar();
        }
        if (mSwitchLayoutHatBar != null) {
            mSwitchLayoutHatBar.setVisibility(View.INVISIBLE);
        }

        EffectCustomizeContainer customPanel = mEffectCustomizePane;
        // A new effect pane is created with the params above; an existing one only refreshes its
        // text.
        if (customPanel == null) {
            setupEffectCustomizePane(params);
        } else {
            customPanel.setHwText();
        }

        // The navigation bar is updated only when a panel was created in this call.
        if (playAnimation) {
            checkAndUpdateNavigationBar();
        }

    }

    /**
     * 生成布局切换面板
     *
     * @param params params
     */
    public final void setupSwitchLayoutPanel(FrameLayout.LayoutParams params) {
        View view = null;
        // The layout is chosen by fold state: foldable and pad-like, foldable but not pad-like, or
        // not foldable.
        if (FoldDeviceManager.isFoldable()) {
            if (FoldDeviceManager.isDisplayLikePad()) {
                view = mInflater.inflate(2131493381, mDragLayer, false);
            } else {
                view = mInflater.inflate(2131493382, mDragLayer, false);
            }
        } else {
            view = mInflater.inflate(2131493380, mDragLayer, false);
        }
        // The view is kept only if the inflated root is a SwitchOverViewPanel. If it is not, the
        // field stays null and the visibility steps in initEditModeViews skip it.
        if (view instanceof SwitchOverViewPanel) {
            mSwitchOverViewPanel = (SwitchOverViewPanel) view;
            mDragLayer.addView(mSwitchOverViewPanel, params);
            mBottomPanelViews.add(mSwitchOverViewPanel);
        }
    }

    /**
     * 生成效果切换容器
     *
     * @param params params
     */
    public final void setupEffectCustomizePane(FrameLayout.LayoutParams params) {
        // Inflated without attaching, then added with the given params. initEditModeViews calls
        // this only while the pane is null, so the pane enters mBottomPanelViews and
        // mDynamicBindIcon once until clearEditModeViews empties both lists.
        mEffectCustomizePane = (EffectCustomizeContainer) mInflater.inflate(
                2131492983, mDragLayer, false);
        mDragLayer.addView(mEffectCustomizePane, params);

        mBottomPanelViews.add(mEffectCustomizePane);

        if (mEffectCustomizePane != null) {
            // mEffectCustomizePane只在首次初始化时加入mDynamicBindIcon
            mDynamicBindIcon.add(mEffectCustomizePane);
            mEffectCustomizePane.setWorkspace(mWorkspace);
        }
    }

    public final void workspaceExitEdit(boolean showWorkspace) {
        // A screen that was due after a scroll is added now from the plus screen for the drop
        // page. Navigation is redrawn, item locations are saved, and the flag is cleared so this
        // runs only once.
        if (mWorkspace.isNeedAddScreenAfterScroll()) {
            CellLayout dropPage = mWorkspace.getDropToLayout();
            mWorkspace.addNewScreenByPlusScreen(dropPage);
            mQuickNavigation.invalidate();
            mWorkspace.updateItemLocationsInDatabase(dropPage);
            mWorkspace.setNeedAddScreenAfterScroll(false);
        }
        if (mWorkspace.isScreenAdded()) {
            mWorkspace.removeSideScreens();
        }
        // The scroller gets the default interpolator back, and a delete-screen animation still
        // running is cancelled.
        mWorkspace.mScroller.setInterpolator(mWorkspace.getDefaultInterpolator());
        if (mInAnimating) {
            mWorkspace.cancelDeleteScreenAnimation();
        }
        // Widget resize mode is closed only when resize frames exist.
        if (getDragLayer().hasResizeFrames()) {
            mWorkspace.exitWidgetResizeMode();
        }
        // Stop any scrolling, move to the current page right away.
        mWorkspace.cancelLongPress();
        mWorkspace.resetTouchState(showWorkspace);
        mWorkspace.resetCurrentPage();
    }

    public final void hotseatExitEdit(boolean showWorkspace) {
        // The hotseat comes back only when the workspace is shown, undoing the hide done on
        // animated entry.
        if (showWorkspace) {
            mHotseat.notifyVisibilityChange(true);
        }
    }

    public final void editModelPanelExit(boolean editOverViewNeedExitAnima, boolean showWorkspace) {
        // The floating panel is snapped to page 0, so it opens on its first page next time.
        if (mFloatingIconsPanel != null) {
            mFloatingIconsPanel.snapToPage(0);
        }

        // Only the visible bottom panel animates out, and only when the exit animation was
        // requested.
        View bottomView = getVisiableBottomView();
        if (editOverViewNeedExitAnima && bottomView != null) {
            ViewUtils.changeViewVisibilityWithAnimation(isLand(), bottomView, false);
        }

        // The effect pane is set back to the effect stored in Settings and its animation is ended.
        if (mEffectCustomizePane != null) {
            mEffectCustomizePane.setEffect(Settings.getEffectIdex());
            mEffectCustomizePane.endAnimation();
        }
        showWorkspace(showWorkspace);
        // A navigation bar refresh left pending during edit mode is done here once, then the flag
        // is cleared.
        if (mNeedRefreshNavigationBar) {
            refreshNavigationBar(true);
            mNeedRefreshNavigationBar = false;
        }

        // With immediate false, the tip is dismissed only if one was marked as shown.
        dismissCardHatTip(false);

        // Widget pages are cleared and their animations ended, but the container stays attached
        // until clearEditModeViews.
        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.endAllAnimation();
            mWidgetCustomizeContainer.clearAllWidgetPages();
        }
    }

    public final void exitEditMode(boolean editOverViewNeedExitAnima, boolean showWorkspace) {
        // These flags are reset before the uninstall check, so even an exit that returns early
        // marks the return to the desktop and leaves home-layout switch mode.
        mExitEditToDesktop = true;
        mAddWidgetToDesktop = false;
        mEnterEditModeFlag = false;
        SwitchLayoutManager.getInstance().setIsHomeLayoutSwitchMode(false);

        Logger.info(LAUNCHER_TAG + " exitEditMode mIsToUninstallApp = " + mIsToUninstallApp);
        if (mDragLayer != null) {
            mDragLayer.endDragEndAnimator();
        }
        if (mIsToUninstallApp) {
            return;
        }

        // Order: stacks are unlocked, the original layout is restored, the workspace leaves edit
        // state, listeners are told, then the hotseat and the panels exit.
        ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(false);
        SwitchLayoutManager.getInstance().origLayout();
        workspaceExitEdit(showWorkspace);
        LauncherPluginManager.getInstance().getLauncherCallbackWrap().onEditModeChanged(false);
        CardstyleHolders.getLifecycleObserver().onEditModeChanged(false);

        hotseatExitEdit(showWorkspace);
        editModelPanelExit(editOverViewNeedExitAnima, showWorkspace);

        // The drag layer fade-out is cancelled only when the productivity dock is enabled.
        if (Settings.isProductivityDockEnable()) {
            mDragLayer.cancelFadeOutAnimation();
        }

        notifyChildrenAnimateForNewAppIfNeeded();

        mLauncherWallpaperManager.onEditModeChange(false);
        // Long-press checks, quick navigation and the navigation bar go back to normal-mode
        // values.
        CheckLongPressHelper.setInEditMode(false);
        mQuickNavigation.setScreenWhenChangeEditMode(false);
        // Back in normal mode, the page indicator leaves the edit-mode margin, as entering laid it out.
        checkAndUpdateNavigationBar();
        mQuickNavigation.requestLayout();

        // Only the switch hat bar is removed here; the other edit views stay until
        // clearEditModeViews.
        clearSwitchLayoutHatBar();

        closeFolder();
        // When the workspace is not shown, cell layout padding is reset here.
        if (!showWorkspace) {
            mWorkspace.reSetCellLayoutPadding();
        }
        // In two-column layout the card blur background is updated, then the handoff tip status is
        // refreshed.
        if (LayoutUtil.isTwoColumnLayout()) {
            CardBlurBackgroundUpdateHelper.instance().updateBackGroundBlur();
        }
        HandoffTipsManager.getInstance().updateShowStatus();
    }

    @Override
    public void showWidgetList() {
        // The uninstall flag and drop animation are cleared. The host view is created if missing;
        // setupCustomizeView returns at once if it already exists.
        mIsToUninstallApp = false;
        mDragLayer.setIsAnimateViewToDrop(false);
        if (mWidgetCustomizeHostView == null) {
            setupCustomizeView();
        }
        mWidgetCustomizeHostView.setVisibility(View.VISIBLE);
        mWidgetCustomizeContainer.setVisibility(View.VISIBLE);
        // The zoom animation builds a hardware layer at start and drops it at end. The scrolling
        // indicator is shown at start and flashed once at end.
        Animation zoomin = AnimationHelper.getZoomOutAnimation(mWidgetCustomizeHostView,
                this instanceof NewSimpleLauncher);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mWidgetCustomizeHostView.enableAndBuildHardwareLayer();
                mWidgetCustomizeContainer.showScrollingIndicator(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mWidgetCustomizeHostView.disableHardwareLayer();
                mWidgetCustomizeContainer.flashScrollingIndicator(false);

            }
        });
        mWidgetCustomizeHostView.selectWidgetsTab();
        mWidgetCustomizeHostView.setAnimationCacheEnabled(true);
        // The overview panel fades out over 400 ms while the widget host zooms in.
        AnimationSet alphaout = AnimationHelper.getFadeOutAnimation(mEditOverviewPanel, 400L);
        showAndInvisibleViews(mEditOverviewPanel, alphaout, mWidgetCustomizeHostView, zoomin);
        mWidgetCustomizeHostView.requestFocus();

        // The user is marked present and running state is updated before the folder closes and the
        // widget list is announced.
        mUserPresent = true;
        updateRunning();
        closeFolder();
        // Locale.ROOT keeps the message format independent of the device locale.
        Utilities.sendAccessibilityEvent(
                String.format(Locale.ROOT, getString(2131820701),
                        getString(2131820984)));
    }

    @Override
    public void showTransitions() {
        // set to the first effect id
        mEffectCustomizePane.setCurrentItem(0, false);
        // The overview panel fades out over 400 ms while the effect pane zooms in; the indicator
        // behaves as in showWidgetList.
        AnimationSet alphaout = AnimationHelper.getFadeOutAnimation(mEditOverviewPanel, 400L);
        Animation zoomin = AnimationHelper.getZoomOutAnimation(mEffectCustomizePane, false);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mEffectCustomizePane.showScrollingIndicator(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEffectCustomizePane.flashScrollingIndicator(false);
            }
        });
        // The current selection is applied whenever the productivity dock is off; with the dock
        // on, only for keyboard events.
        if (!Settings.isProductivityDockEnable() || ProductivityDeskFocusHelper.isKeyboardEvent()) {
            mEffectCustomizePane.setCurrentSelected();
        }
        showAndInvisibleViews(mEditOverviewPanel, alphaout, mEffectCustomizePane, zoomin);
        closeFolder();
        Utilities.sendAccessibilityEvent(
                String.format(Locale.ROOT, getString(2131820701),
                        getString(2131820890)));
    }

    /**
     * 展开FloatingIconsPanel.
     */
    @Override
    public void showFloatingIconsPanel() {
        // Uninstall flags are cleared first. The method then returns without change if the host
        // view is missing, already visible, or no bottom panel is visible to swap with.
        mIsToUninstallApp = false;
        mUninstallFlag = false;
        if (mFloatingPanelHostView == null) {
            return;
        }
        if (mFloatingPanelHostView.getVisibility() == View.VISIBLE) {
            return;
        }
        final View editorPanel = getVisiableBottomView();
        if (editorPanel == null) {
            return;
        }
        // The visible bottom panel fades out over 400 ms as the floating host zooms in. That panel
        // is recorded as the return view, so closing goes back to it.
        AnimationSet hidePanel = AnimationHelper.getFadeOutAnimation(editorPanel, 400L);
        AnimationSet showEffect = AnimationHelper.getZoomOutAnimation(mFloatingPanelHostView, false);
        mFloatingIconsPanel.resetLayoutTransition();
        showAndInvisibleViews(editorPanel, hidePanel, mFloatingPanelHostView, showEffect);
        mFloatingIconsPanel.setReturnBackView(editorPanel);
    }

    /**
     * 创建FloatingIconsPanel.
     */
    public final void setupFloatingIconsPanel() {
        // Runs only while the panel is null, so the host is inflated and registered once per edit
        // session.
        if (mFloatingIconsPanel == null) {
            mFloatingPanelHostView = (FrameLayout) mInflater.inflate(2131493002,
                    null);
            mFloatingIconsPanel = mFloatingPanelHostView.findViewById(
                    R.id.floating_icons_panel);
            int floatingIconHeight = getResources().getDimensionPixelSize(2131165892);
            // Launcher type 5 scales the height by 1.2 and truncates back to int: 100 px becomes
            // 120, 101 px becomes 121.
            if (Settings.getLauncherType() == 5) {
                floatingIconHeight *= 1.2F;
            }
            int gravity = Gravity.BOTTOM;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = floatingIconHeight;
            // In landscape the panel becomes a right-side column as wide as the dock height and
            // full height.
            if (isLand()) {
                gravity = Gravity.RIGHT;
                width = (int) getDeviceProfile().getDeviceResource().getDockHeight();
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
            // The right navigation-bar margin is added only in landscape with SYSTEMUI_HW_NAVI_BAR
            // set.
            if (isLand() && BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
                params.rightMargin = NaviBarCalculator.getRightMarginWhenLand(this);
            }
            // The host is added before its bottom margin is adjusted, and pad-like displays get an
            // extra bottom margin.
            mDragLayer.addView(mFloatingPanelHostView, params);
            updateBottomMarginForBottomView(mFloatingPanelHostView);
            if (FoldDeviceManager.isDisplayLikePad()) {
                ViewUtils.setBottomMarginOnTheDeviceLikePad(mFloatingPanelHostView);
            }

            // The panel is registered as a drop target and starts INVISIBLE;
            // showFloatingIconsPanel reveals it.
            mBottomPanelViews.add(mFloatingPanelHostView);
            mFloatingIconsPanel.setLayoutParams(params);
            mDragController.addDropTarget(mFloatingIconsPanel);
            mFloatingPanelHostView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCardHatTip() {
        // Checks run in this order: layout switch or workspace reload, multi-window (which also
        // hides the tip and clears the shown flag), a showing floating view, then a missing tip.
        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()
                || SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            Logger.info(LAUNCHER_TAG, " isHomeLayoutSwitchMode, do not show cardHatTip");
            return;
        }
        if (mApp.isMultiWindowExist()) {
            mHatTip.setVisibility(View.GONE);
            mHasShownCardHatTip = false;
            Logger.info(LAUNCHER_TAG + " inMultiWindowMode, do not show cardHatTip");
            return;
        }
        if (AbstractFloatingView.isShowing(this)) {
            Logger.info(LAUNCHER_TAG + " AbstractFloatingView is showing, do not show cardHatTip");
            return;
        }
        if (mHatTip == null) {
            Logger.warn("Launcher showCardHatTip : mHatTip is null");
            return;
        }
        // The shown flag and animation are set even under TalkBack, but the tip is made visible
        // with text id 5 only when TalkBack is off.
        mHasShownCardHatTip = true;
        setAnimationForHatTip(true);
        if (!TalkBackUtils.isTalkbackEnabled()) {
            mHatTip.setVisibility(View.VISIBLE);
            setContentForHatTip(5);
        }
    }

    public final void setAnimationForHatTip(boolean animUp) {
        // A whole-tip slide is chosen while the state is switching, in normal mode, or in edit
        // mode when the delete target was marked uninstallable.
        GridPagedWorkspace.State state = mWorkspace.getState();
        boolean deleteSingleTip = mWorkspace.isSwitchingState()
                || state == GridPagedWorkspace.State.NORMAL_MODE
                || (state == GridPagedWorkspace.State.EDIT_MODE
                && getHatDropTargetBar().getDeleteDropTarget().getIsUninstallable());
        animateHatTipWithBgOrNot(animUp, deleteSingleTip);
        // The uninstallable mark is cleared after each use, so it affects only one animation
        // choice.
        getHatDropTargetBar().getDeleteDropTarget().setIsUninstallable(false);
    }

    public final void initHatTipTable() {
        // 头条提示语id与文案的对应表
        mHatTipTable.put(1, getString(2131821507));
        mHatTipTable.put(2, getString(2131821508));
        mHatTipTable.put(3, getString(2131821510));
        mHatTipTable.put(5, getString(2131821373));
        mHatTipTable.put(6, getString(2131821417));
        mHatTipTable.put(7, getString(2131821506));
        mHatTipTable.put(8, getString(2131821433));
        mHatTipTable.put(9, getString(2131820733));
    }

    /**
     * Delete drop target gives 7. Page delete gives 8 with a user restriction, else 3. Otherwise 9
     * only for a restricted, uninstallable, non-clone ShortcutInfo, else -1. Example: page delete,
     * no restriction, gives 3.
     */
    public final int determinDeleteHatTipId(boolean isDeleteDropTarget, boolean isPageDelete,
            Object deleteObject) {
        int hatTipId = -1; // -1 for nothing to do.
        if (isDeleteDropTarget) {
            hatTipId = 7;
        } else if (isPageDelete) {
            hatTipId = Utilities.hasUserRestriction(this, deleteObject) ? 8 : 3;
        } else {
            boolean hasUserRestriction = Utilities.hasUserRestriction(this, deleteObject)
                    && deleteObject instanceof ShortcutInfo && !((ShortcutInfo) deleteObject)
                    .isCloneApp && ((ShortcutInfo) deleteObject).isAppUninstallable();
            hatTipId = hasUserRestriction ? 9 : -1;
        }
        return hatTipId;
    }

    public final void hideHatDropTargetBar() {
        // The bar is hidden only when visible, so repeated calls do nothing.
        if (mHatDropTargetBar != null && mHatDropTargetBar.getVisibility() == View.VISIBLE) {
            mHatDropTargetBar.setVisibility(View.GONE);
        }
    }

    /**
     * 在编辑模式头条删除处提示语的显示逻辑.
     *
     * @param isDeleteDropTarget is delete drop target
     * @param isPageDelete       isPageDelete
     * @param shortcutInfo       shortcutInfo
     */
    @Override
    public void showDeleteHatTip(boolean isDeleteDropTarget, boolean isPageDelete,
            Object shortcutInfo) {
        // The same multi-window and floating-view checks as showCardHatTip apply, but the tip is
        // not hidden here.
        if (mApp.isMultiWindowExist()) {
            Logger.info(LAUNCHER_TAG + " inMultiWindowMode, do not show cardHatTip");
            return;
        }
        if (AbstractFloatingView.isShowing(this)) {
            Logger.info(LAUNCHER_TAG + " AbstractFloatingView is showing, do not show cardHatTip");
            return;
        }

        // On a notched screen without a vertical dock, the tip appears as a toast, and id -1 hides
        // the drop target bar.
        boolean notSmallDock =
                HnNotchUtils.getInstance(this).hasNotchInScreen() && !Utilities.isVerticalDock(this);
        int hatTipId = determinDeleteHatTipId(isDeleteDropTarget, isPageDelete, shortcutInfo);

        if (notSmallDock) {
            if (hatTipId != -1) {
                String textContent = mHatTipTable.get(hatTipId);
                ViewUtils.showToastForHatTipWithContent(this, textContent);
            } else {
                hideHatDropTargetBar();
            }
        } else if (hatTipId != -1) {
            setContentForHatTip(hatTipId);
            mHasShownCardHatTip = true;
            setAnimationForHatTip(true);
            mHatTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在编辑模式选择多个icon时显示提示语的逻辑
     */
    @Override
    public void showMultiSelectedIconTip(int curSelected, boolean animatedWithBg) {
        // A pending text runnable is removed first so it cannot replace the count with tip 5.
        mHandler.removeCallbacks(mHatTextRunnable);
        mHatTip.setVisibility(View.VISIBLE);

        // The number and label views are looked up once per tip view. The number gets one space
        // width of padding on each side, measured with its own paint.
        if (mHatNumTipText == null) {
            mHatNumTipText = mHatTip.findViewById(R.id.multi_hat_number_numerical);
            mHatAddtionalText = mHatTip.findViewById(R.id.multi_hat_number_text);
            mHatAddtionalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(DeviceResourceManager.getDeviceResource(this)
                            .getHatTextSizeResId()));
            float numTxtWidth = mHatNumTipText.getPaint().measureText(" ");
            mHatNumTipText.setPadding((int) numTxtWidth, 0, (int) numTxtWidth, 0);
        }
        mHatNumTipText.setText(String.valueOf(curSelected));
        mHatAddtionalText.setText(2131821416);

        // The selection count is written into the accessibility message with Locale.ROOT
        // formatting.
        Utilities.sendAccessibilityEvent(String.format(Locale.ROOT,
                getString(2131820695), curSelected));

        // animatedWithBg is passed as animUp, so false only clears the tip animation.
        setAnimationForHatTip(animatedWithBg);

        mHatNumTipText.setVisibility(View.VISIBLE);
        mHatAddtionalText.setVisibility(View.VISIBLE);
        mHasShownCardHatTip = true;
        // Id 6 is the only id for which setContentForHatTip leaves the number and label visible.
        setContentForHatTip(6);
    }

    /**
     * 根据设定的页顶居中的提示文字显示的方式，设置头条显示的动画(主要是移动的动画).
     */
    public final void animateHatTipWithBgOrNot(boolean animUp, boolean singleMutil) {
        // getDeleteZoneHeight supplies a resource id, not pixels. Long-screen phones in portrait
        // edit mode use another dimension, and a notch in portrait edit mode overrides both, being
        // checked last.
        int resId = getDeviceProfile().getDeviceResource().getDeleteZoneHeight();
        boolean short_sc = Utilities.isLongScreenPhone(this)
                && mEnterEditModeFlag && !isLand();
        if (short_sc) {
            resId = 2131165737;
        }
        boolean notch = HnNotchUtils.getInstance(this).hasNotchInScreen()
                && mEnterEditModeFlag && !isLand();
        if (notch) {
            resId = 2131167009;
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(resId);
        // Up with singleMutil slides the whole tip. Up with selected icons slides the text, number
        // and label together as one animator set. Up otherwise slides only the text. Down clears
        // the tip animation.
        if (animUp) {
            if (singleMutil) {
                AnimationSet tranlateUp = AnimationHelper.getTranslateDownAnimation(mHatTip,
                        dimensionPixelSize);
                mHatTip.setAnimation(tranlateUp);
            } else if (mMutilSelectedIcons != null && mMutilSelectedIcons.hasSelectedIcons()) {
                AnimatorSet countChange = AnimationHelper.getSyncSlideDownAnimForViews(
                        dimensionPixelSize, mHatText, mHatNumTipText, mHatAddtionalText);
                countChange.start();
            } else {
                AnimationSet tranlateUp = AnimationHelper.getTranslateDownAnimation(mHatText,
                        dimensionPixelSize);
                mHatText.setAnimation(tranlateUp);
            }
        } else {
            mHatTip.setAnimation(null);
        }
    }

    public final String setContentForHatTip(int id) {
        // Returns the looked-up string, which is null for an id not in the table.
        String hateTipString = mHatTipTable.get(id);
        mHatText.setText(hateTipString);
        // Any id except 6 hides the number and label, once they have been created by
        // showMultiSelectedIconTip.
        if (id != 6 && mHatNumTipText != null) {
            mHatNumTipText.setVisibility(View.GONE);
            mHatAddtionalText.setVisibility(View.GONE);
        }
        handleNewSimpleHatTip();
        setContentColorForHatTip(id);
        return hateTipString;
    }

    /**
     * Only launcher type 5 changes size. The text gets the larger size first; the posted check
     * runs after layout and switches to the smaller size if the text wraps beyond one line.
     */
    public final void handleNewSimpleHatTip() {
        // New simple size for HatTip
        int type = Settings.getLauncherType();
        if (type == 5) {
            int newSimpleTextSize = getApplicationContext().getResources()
                    .getDimensionPixelSize(2131167004);
            mHatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSimpleTextSize);
            mHatText.post(() -> {
                if (mHatText.getLineCount() > 1) {
                    int smallerTextSize = getApplicationContext().getResources()
                            .getDimensionPixelSize(2131166043);
                    mHatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerTextSize);
                }
            });
        }
    }

    public final void setContentColorForHatTip(int id) {
        // Every id in the tip table gets the inverse primary text color and loses compound
        // drawables; other ids leave the text unchanged.
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                final ColorStateList textColor = getResources()
                        .getColorStateList(com.hihonor.uikit.hnbubble.R.color.magic_text_primary_inverse);
                mHatText.setTextColor(textColor);
                mHatText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissCardHatTip(boolean immediate) {
        // A non-immediate dismiss is skipped when no tip was marked shown; an immediate one always
        // goes on, unless the workspace is null.
        if (!immediate && !mHasShownCardHatTip) {
            return;
        }
        if (mWorkspace == null) {
            return;
        }
        mHasShownCardHatTip = false;
        if (mHatTip != null) {
            // The tip slides up by its own height only while the workspace state is switching;
            // otherwise it is just hidden.
            if (mWorkspace.isSwitchingState()) {
                int height = mHatTip.getHeight();
                AnimationSet tranlateUp = AnimationHelper.getTranslateUpAnimation(mHatTip,
                        height);
                mHatTip.setAnimation(tranlateUp);
            }
            mHatTip.setVisibility(View.GONE);
        }
        mHandler.removeCallbacks(mHatTextRunnable);
    }

    @Override
    public void setupHatViews(boolean isEditMode) {
        // Only true sets mEnterEditModeFlag here; exitEditMode sets it back to false. The bar is
        // set up before the tip, and both read the flag for their heights.
        if (isEditMode) {
            mEnterEditModeFlag = true;
        }
        setupHatDropTargetBar();
        setupHatTip(isEditMode);
        View deleteDropTarget = mHatDropTargetBar.getDeleteDropTarget();
        View shareDropTarget = mHatDropTargetBar.getShareDropTarget();
        // Without a delete target, the padding below is not applied.
        if (deleteDropTarget == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(2131167299);
        int dockWidth = (int) getDeviceProfile().getDeviceResource().getDockHeight();
        // Padding changes only in landscape. In edit mode, the tip and options background get
        // right padding of dock width plus navigation margin, and the target padding becomes (2 ×
        // padding − dock) / 2: 40 and 60 give 10.
        if (isLand()) {
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE || isEditMode) {
                int rightMarginInLand = dockWidth
                        + NaviBarCalculator.getRightMarginWhenLand(this);
                mHatTip.setPadding(0, 0, rightMarginInLand, 0);
                mHatDropTargetBar.findViewById(R.id.delete_drop_target_options_bg)
                        .setPadding(0, 0, rightMarginInLand, 0);
                padding = (padding * 2 - dockWidth) / 2;
                if (shareDropTarget != null) {
                    shareDropTarget.setPadding(padding, 0, 0, 0);
                }
                deleteDropTarget.setPadding(0, 0, padding, 0);
            } else {
                if (shareDropTarget != null) {
                    shareDropTarget.setPadding(padding, 0, 0, 0);
                }
                mHatTip.setPadding(0, 0, 0, 0);
                mHatDropTargetBar.findViewById(R.id.delete_drop_target_options_bg)
                        .setPadding(0, 0, 0, 0);
                deleteDropTarget.setPadding(0, 0, padding, 0);
            }
        }
    }

    /**
     * 计算DropTargetBar高度
     */
    public final int calculateHatDropTargetBarHeight() {
        // Like calculateHatTipHeight, this starts from the delete zone resource. The notch height
        // in pixels replaces the result only when it is positive, the notch display switch is open
        // and the dock is not vertical.
        int resId = getDeviceProfile().getDeviceResource().getDeleteZoneHeight();
        boolean hasLongScreen = Utilities.isLongScreenPhone(this)
                && mEnterEditModeFlag && !isLand();
        if (hasLongScreen) {
            resId = 2131165737;
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(resId);
        HnNotchUtils instance = HnNotchUtils.getInstance(this);
        if (instance.hasNotchInScreen() && instance.getNotchHeight() > 0
                && instance.isDisplayNotchSwitchOpen() && !Utilities.isVerticalDock(this)) {
            dimensionPixelSize = instance.getNotchHeight();
        }
        return dimensionPixelSize;
    }

    /**
     * set up the bar for the drop spots for the icons not needed any more on
     * the desktop in edit mode: including delete panel, share etc..
     */
    @Override
    public void setupHatDropTargetBar() {
        FrameLayout.LayoutParams hatParams;
        int heightPx = calculateHatDropTargetBarHeight();

        // An existing bar is only resized. Params are created if missing, then the inner params
        // and normal background are refreshed.
        if (mHatDropTargetBar != null) {
            if (mHatDropTargetBar.getLayoutParams() != null) {
                mHatDropTargetBar.getLayoutParams().height = heightPx;
            } else {
                Logger.info(LAUNCHER_TAG, "setupHatDropTargetBar layout params is null, reset it.");
                hatParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, heightPx, Gravity.TOP);
                mHatDropTargetBar.setLayoutParams(hatParams);
            }
            mHatDropTargetBar.updateParams(heightPx);
            mHatDropTargetBar.setNormalBackground();
            return;
        }
        // A new bar is inflated without a parent, added at the top with the computed height, and
        // set up with the drag controller.
        mHatDropTargetBar = (HatDropTargetBar)
                mInflater.inflate(2131493023, null);
        // 创建主桌头条
        hatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx, Gravity.TOP);
        mDragLayer.addView(mHatDropTargetBar, hatParams);
        mHatDropTargetBar.setup(this, mDragController);
        mHatDropTargetBar.updateParams(heightPx);
    }

    /**
     * In portrait edit mode on a notched screen, the notch height is compared with a threshold
     * dimension to choose between two tip heights.
     */
    public final int calculateHatTipHeight() {
        int resId = getDeviceProfile().getDeviceResource().getDeleteZoneHeight();
        boolean hasShortScreen = Utilities.isLongScreenPhone(this)
                && mEnterEditModeFlag && !isLand();
        if (hasShortScreen) {
            resId = 2131165737;
        }
        HnNotchUtils instance = HnNotchUtils.getInstance(this);
        boolean hasNotchScreen = instance.hasNotchInScreen() && mEnterEditModeFlag
                && !isLand();
        if (hasNotchScreen) {
            resId = instance.getNotchHeight() < getResources().
                    getDimensionPixelSize(2131167011)
                    ? 2131167009
                    : 2131167010;
        }

        return getResources().getDimensionPixelSize(resId);
    }

    public final void setupHatTip(boolean isEditMode) {
        LinearLayout.LayoutParams hatParams;
        int heightPx = calculateHatTipHeight();

        // mCellLayoutBottomY is the shrunk page height plus the tip height: 2000 px × 0.8 + 150
        // gives 1750. This runs before the early return, so it is recomputed on every call.
        float shrinkFactor = mWorkspace.getEditModeShrinkFactor();
        CellLayout layout = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        if (layout != null) {
            mCellLayoutBottomY = (int) (layout.getHeight() * shrinkFactor) + heightPx;
            // in edit mode the page's top, with its home mark, stands just below the tip
            mWorkspace.mEditModeTranslateY = heightPx - layout.getTop();
        }

        // An existing tip only gets its new height; its background and padding keep the values
        // from creation.
        if (null != mHatTip) {
            mHatTip.getLayoutParams().height = heightPx;
            return;
        }
        mHatTip = mInflater.inflate(2131493022, null);
        // The background is transparent when the notch display switch is open and the dock is not
        // vertical. Otherwise edit mode gets the drawable and other modes stay transparent.
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()
                && HnNotchUtils.getInstance(this).isDisplayNotchSwitchOpen()
                && !Utilities.isVerticalDock(this)) {
            mHatTip.setBackgroundColor(Color.TRANSPARENT);
        } else if (isEditMode) {
            mHatTip.setBackgroundResource(2131231580);
        } else {
            mHatTip.setBackgroundColor(Color.TRANSPARENT);
        }

        mHatText = mHatTip.findViewById(R.id.hat_text);
        mHatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(DeviceResourceManager.getDeviceResource(this)
                        .getHatTextSizeResId()));
        // 创建编辑模式头条
        hatParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx, Gravity.TOP);
        mDragLayer.addView(mHatTip, hatParams);

        // Side padding is added once, when the tip is created, so it does not build up over
        // repeated calls.
        fixHatTipText();

        // On notched screens without a vertical dock, top padding of the notch height moves the
        // content below the notch.
        if (HnNotchUtils.getInstance(this).hasNotchInScreen() && !Utilities.isVerticalDock(this)) {
            mHatTip.setPadding(0, HnNotchUtils.getInstance(this).getNotchHeight(), 0, 0);
        }
    }

    public final void fixHatTipText() {
        // A side width of zero leaves the padding unchanged; otherwise it is added to both the
        // left and right padding.
        if (LayoutConfigFactory.getMaterial().getRoConfSideWidth() == 0) {
            return;
        }
        mHatText.setPadding(mHatText.getPaddingLeft()
                        + LayoutConfigFactory.getMaterial().getRoConfSideWidth(),
                mHatText.getPaddingTop(),
                mHatText.getPaddingRight()
                        + LayoutConfigFactory.getMaterial().getRoConfSideWidth(),
                mHatText.getPaddingBottom());
    }

    @Override
    public HatDropTargetBar getHatDropTargetBar() {
        // Created on demand, so callers such as setAnimationForHatTip always get a bar.
        if (mHatDropTargetBar == null) {
            setupHatDropTargetBar();
        }
        return mHatDropTargetBar;
    }

    @Override
    public void setupCustomizeView() {
        // Safe to call repeatedly; it does nothing once the host view exists.
        if (mWidgetCustomizeHostView != null) {
            return;
        }
        Logger.info("EditableLauncher start setupCustomizeView.");
        // This call also inflates mWidgetCustomizeHostView, so it must come before the view is
        // added and searched.
        FrameLayout.LayoutParams animParams = getParamsOfWidgetCustomizeHostView();
        mDragLayer.addView(mWidgetCustomizeHostView, animParams);
        mBottomPanelViews.add(mWidgetCustomizeHostView);

        mWidgetCustomizeContainer = mWidgetCustomizeHostView
                .findViewById(R.id.widget_customize_container);
        // The container gets the drag controller, bottom margin and pre-init before the package
        // update fills it.
        mWidgetCustomizeContainer.setup(mDragController);
        setAppsCustomizeLayoutParams();
        mWidgetCustomizeHostView.preInit();
        mWidgetCustomizeContainer.onPackagesUpdated();
    }

    /**
     * Inflates the host view into the field as a side effect and returns params matching the other
     * bottom panels.
     */
    public final FrameLayout.LayoutParams getParamsOfWidgetCustomizeHostView() {
        mWidgetCustomizeHostView = (WidgetCustomizeHostView) mInflater.inflate(
                2131493414, mDragLayer, false);
        FrameLayout.LayoutParams animParams;
        if (isLand()) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
            animParams = new FrameLayout.LayoutParams(dimensionPixelSize,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            animParams.rightMargin = NaviBarCalculator.getRightMarginWhenLand(this);
        } else {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
            animParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dimensionPixelSize, Gravity.BOTTOM);
        }
        return animParams;
    }

    public final void setAppsCustomizeLayoutParams() {
        updateBottomMarginForBottomView(mWidgetCustomizeHostView);
    }

    @Override
    public OverviewPanel getEditOverviewPanel() {
        // Orientation picks the layout when the panel is created. Launcher types 1 and 4 choose
        // the title by card-stack support, and other types use a third title.
        if (mEditOverviewPanel == null) {
            FrameLayout.LayoutParams animParams = getParamsOfOverviewPanel();
            int layoutId = (isLand()) ? 2131493274 : 2131493271;
            mEditOverviewPanel = (OverviewPanel) mInflater.inflate(layoutId, mDragLayer, false);
            TextView appTitle = mEditOverviewPanel.findViewById(R.id.effect_panel_title);
            if (Settings.getLauncherType() == 1
                    || Settings.getLauncherType() == 4) {
                Features.getInstance();
                if (Features.isSupportCardStack()) {
                    appTitle.setText(getResources().getText(2131820984));
                } else {
                    appTitle.setText(getResources().getText(2131820893));
                }

            } else {
                appTitle.setText(getResources().getText(2131820731));
            }

            // Added to both lists only at creation, so it is rebound on each entry until
            // clearEditModeViews.
            mDragLayer.addView(mEditOverviewPanel, animParams);

            mBottomPanelViews.add(mEditOverviewPanel);
            mDynamicBindIcon.add(mEditOverviewPanel);
        }
        return mEditOverviewPanel;
    }

    public final FrameLayout.LayoutParams getParamsOfOverviewPanel() {
        FrameLayout.LayoutParams animParams;
        if (isLand()) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
            animParams = new FrameLayout.LayoutParams(dimensionPixelSize,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            animParams.rightMargin = NaviBarCalculator.getRightMarginWhenLand(this);
        } else {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131167105);
            animParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dimensionPixelSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        return animParams;
    }

    @Override
    public EffectCustomizeContainer getEffectCustomizePanel() {
        // Null before the first edit entry and after clearEditModeViews.
        return mEffectCustomizePane;
    }

    @Override
    public void showWidgetAndCardList() {
        // The card and widget list is shown through the card widget customize manager instead of
        // this class's widget host view.
        mIsToUninstallApp = false;
        mDragLayer.setIsAnimateViewToDrop(false);
        CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_card_list_key", null);
    }

    @Override
    public void showSwitchLayout(int taskid) {
        Logger.info(LAUNCHER_TAG, "showSwitchLayout ");
        // Ignored outside edit mode.
        if (!isInEditMode()) {
            Logger.info(LAUNCHER_TAG, "showSwitchLayout not in EditMode ");
            return;
        }
        // A missing setting counts as 0, which is treated as a virtual navigation bar. The switch
        // panel then gets a bottom margin of the system navigation bar height.
        int flag = android.provider.Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0);
        boolean isVirtualNavigationBar = flag == 0;
        if (isVirtualNavigationBar) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) mSwitchOverViewPanel.getLayoutParams();
            int bottomHeight = LauncherHelper.getSystemDimens(this, "dimen", "navigation_bar_height");
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.rightMargin, bottomHeight);
        }
        // The task id is saved for onBackPressed. The overview panel and hat tip are hidden, and
        // the switch panel shown.
        mTaskid = taskid;
        mEditOverviewPanel.setVisibility(View.GONE);
        mHatTip.setVisibility(View.GONE);
        mSwitchOverViewPanel.setVisibility(View.VISIBLE);
        // On non-foldable devices the space width is set once after the first layout, and the
        // listener removes itself.
        if (!FoldDeviceManager.isFoldable()) {
            ViewTreeObserver viewTreeObserver = mSwitchOverViewPanel.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Logger.info(LAUNCHER_TAG, "onGlobalLayout setSpaceWidth");
                            mSwitchOverViewPanel.setSpaceWidth(EditableLauncher.this);
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        mSwitchLayoutHatBar.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mSwitchLayoutHatBar.getLayoutParams();
        // Safe insets are added to the hat bar margins. On small-pad cells in landscape the top
        // margin is set to zero.
        if (LayoutUtil.isSmallPadCells() && DisplayRotationListener.isLandscape()) {
            params.setMargins(params.leftMargin + mSafeInsetLeft, 0,
                    params.rightMargin + mSafeInsetRight, params.bottomMargin);
        } else {
            params.setMargins(params.leftMargin + mSafeInsetLeft, params.topMargin,
                    params.rightMargin + mSafeInsetRight, params.bottomMargin);
        }

        // Focus goes to the switch panel, and the drop target bar is hidden.
        mSwitchOverViewPanel.requestFocus();

        if (mHatDropTargetBar != null) {
            mHatDropTargetBar.setVisibility(View.GONE);
        }
        // Restore status is set before the workspace is tidied. Two-column layout adds a last
        // screen fill column, which onBackPressed removes.
        SwitchLayoutManager.getInstance().setRestoreLayoutStatues(true);
        resetEditModeEnterSwitchLayout();
        if (LayoutUtil.isTwoColumnLayout()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
    }

    public final void resetEditModeEnterSwitchLayout() {
        // 退出多选模式
        exitMultiChoiceMode();
        // Full screen is set and the folder closed, then blank and side screens are removed.
        fullScreen(true);
        closeFolder();
        mWorkspace.findAndRemoveBlankScreens();
        mWorkspace.removeSideScreens();
    }

    public final void setupSwitchLayoutHatBar() {
        // Created once. The close button calls onBackPressed, so it leaves the same way as the
        // back key.
        if (mSwitchLayoutHatBar == null) {
            mSwitchLayoutHatBar = (RelativeLayout) mInflater
                    .inflate(2131493379, mDragLayer, false);
            HwImageButton imageButton = mSwitchLayoutHatBar
                    .findViewById(R.id.restore_layout_close_hat_image);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            mDragLayer.addView(mSwitchLayoutHatBar);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a layout switch animation runs.
        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            Logger.warn(LAUNCHER_TAG, "performing switch layout animation, onBackPressed return");
            return;
        }
        // In home-layout switch mode, back restores settings, removes the hat bar, brings task
        // mTaskid to the front and removes the fill column before the normal back handling.
        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            setBackHomeMoreSettings(true);
            clearSwitchLayoutHatBar();
            // The instanceof check guards the cast of the system service.
            if (getSystemService(ACTIVITY_SERVICE) instanceof ActivityManager) {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(mTaskid, 0);
            }
            mWorkspace.removeLastScreenFillColumn(true);
            Logger.info(LAUNCHER_TAG, "onBackPressed mTaskid = " + mTaskid);
        }
        super.onBackPressed();
    }

    /**
     * Static reader of the flag that exitEditMode sets.
     */
    public static boolean isFromEditToDesktop() {
        return mExitEditToDesktop;
    }

    /**
     * Static writer; it changes the flag for every instance.
     */
    public static void setFromEditToDesktop(boolean exitEditToDesktop) {
        EditableLauncher.mExitEditToDesktop = exitEditToDesktop;
    }

}
