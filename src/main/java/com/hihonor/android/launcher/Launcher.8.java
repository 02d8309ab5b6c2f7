package com.hihonor.android.launcher;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.util.SplitSelectStateController;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.onestep.HnOneStepWindow;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProdutivityFocusSwitchUtilities;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.resizeview.ResizeManager;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract launcher activity driven by LauncherState. It owns the workspace, hotseat and
 * quick-navigation views, wires them into the DragController, builds shortcut views and routes
 * typed keys into a search buffer.
 */
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener,
        EditableAbility.View, HatPanelAbility {
    /**
     * Shared across threads. setupViews hands this static, not the current instance, to
     * HandoffTipsManager.
     */
    public static volatile Launcher sLauncher;
    /**
     * Starts at 4. restoreState always overwrites it, with 0 when the bundle lacks the key.
     */
    public int mDockSizeDragBefore = 4;
    public DragController mDragController;
    public boolean mRestoring;
    public boolean mWaitingForResult;
    public LayoutInflater mInflater;
    /**
     * Cleared on every setupViews, so entries do not survive a full view rebuild.
     */
    public List<DynamicBindIcon> mDynamicBindIcon = new ArrayList<>(16);
    public volatile Workspace mWorkspace;
    public volatile DragLayer mDragLayer;
    public QuickNavigationView mQuickNavigation;
    public int mPendingActivityRequestCode;
    public UserSearchEnter mDesktopSearchEnter;
    public Hotseat mHotseat;
    public IconCache mIconCache;
    public boolean mHasFocus;
    public View mRecentOverviewPanel;
    public OverviewContainer mOverviewContainer;
    public View mNotchTopBlackView;
    public ViewGroup mCapsuleHandOffView;
    public List<View> mBottomPanelViews = new ArrayList<>(16);
    public RelativeLayout mRecentClear;
    public LinearLayout mRecentHandoffTips;
    public LauncherStateInfo mLauncherStateInfo = null;
    /**
     * Filled by restoreState only when both a container and a screen were saved.
     */
    public ItemInfo mPendingAddInfo = new ItemInfo();
    /**
     * Collects characters typed on the workspace. Once it is non-empty after a key, onKeyDown
     * opens search.
     */
    public SpannableStringBuilder mDefaultKeySsb = null;
    public boolean mIsHiboardShowing = false;
    public DepthController mDepthController;
    public DesktopVisibilityController mDesktopVisibilityController;
    public ColorBackground mColorBackground;
    public HnStateManager mStateManager;
    public HnOneStepWindow mHnOneStepWindow;
    public SplitSelectStateController mSplitSelectStateController;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public WidgetCustomizeHostView mWidgetCustomizeHostView;


    /**
     * A dynamic icon wins over a plain bubble. The current workspace page is only the inflation
     * parent and the view is not attached, so mWorkspace must already be set.
     */
    public View createShortcut(@NonNull ShortcutInfo info) {
        DynamicIcon dynamicIcon = tryCreateDynamiIcon(info, false);
        if (dynamicIcon != null) {
            return dynamicIcon;
        }
        int currentScreen = mWorkspace.getCurrentPage();
        ViewGroup parent = (ViewGroup) mWorkspace.getChildAt(currentScreen);
        View favorite = createShortcut(2131492922, parent, info);
        CellNumCalculator.getInstance(Launcher.this).setBubbleTextSize((BubbleTextView) favorite);
        return favorite;
    }

    /**
     * An id of -1 means no explicit id, which lets createDynamic fall back to the item's own id.
     */
    public DynamicIcon tryCreateDynamiIcon(ShortcutInfo info, boolean isFolderApp) {
        return tryCreateDynamiIcon(info, isFolderApp, -1);
    }

    /**
     * The lookup key is "className#packageName", for example "a.b.Main#a.b". Returns null when the
     * item has no component or the key is not registered as dynamic.
     */
    public DynamicIcon tryCreateDynamiIcon(ShortcutInfo info,
                                           boolean isFolderApp, long id) {
        ComponentName componentName = info.componentName;
        if (componentName != null) {
            String pkgName = componentName.getPackageName();
            String className = componentName.getClassName();
            StringBuilder strBuilder = new StringBuilder()
                    .append(className).append("#").append(pkgName);
            String key = strBuilder.toString();
            if (!DynamicIconManager.isDynamicIcon(key)) {
                return null;
            }
            return createDynamic(info, isFolderApp, key, id);
        } else {
            return null;
        }
    }

    /**
     * Returns null when there is no workspace or no updater for the key. In the second case the
     * view inflated here is dropped. Folder apps get the folder icon size, others the bubble text
     * size.
     */
    public final DynamicIcon createDynamic(ShortcutInfo info, boolean isFolderApp,
                                      String key, long id) {
        int showStyle = isFolderApp ? 2131492982 : 2131492980;
        if (mWorkspace == null) {
            return null;
        }
        int currentScreen = mWorkspace.getCurrentPage();
        ViewGroup parent = (ViewGroup) mWorkspace.getChildAt(currentScreen);
        DynamicIcon favorite = (DynamicIcon) createShortcut(showStyle, parent, info);
        if (isFolderApp) {
            CellNumCalculator.getInstance(Launcher.this).setFolderAppIconSize(favorite);
        } else {
            CellNumCalculator.getInstance(Launcher.this).setBubbleTextSize(favorite);
        }
        DynamicUpdater updater = DynamicIconManager.getDynamicUpdater(key, this);
        if (updater == null) {
            return null;
        }
        // Without an explicit or stored id, fall back to the policy's max id to build a unique key
        long predictId = id == -1 ? info.getId() : id;
        predictId = predictId == -1 ? LauncherApplication.getLauncherPolicy().getMaxId() : predictId;
        // Appending the id, as in "a.b.Main#a.b" + 42 giving "a.b.Main#a.b42", keeps separate
        // updater entries for the same component placed more than once.
        String uniqueKey = key + predictId;
        updater.putDynamicIcon(uniqueKey, favorite);
        return favorite;
    }

    /**
     * The layout root must be a BubbleTextView. The parent supplies only layout params, and the
     * caller attaches the view.
     */
    public View createShortcut(int layoutResId, ViewGroup parent, ShortcutInfo info) {
        BubbleTextView favorite = (BubbleTextView) mInflater.inflate(layoutResId,
                parent, false);
        createShortcut(favorite, info);
        return favorite;
    }

    public View createShortcut(BubbleTextView favorite, ShortcutInfo info) {
        favorite.applyFromShortcutInfo(info, mIconCache);
        favorite.setOnClickListener(this);
        // The content description is replaced only when the intent carries a non-empty extra.
        // Otherwise applyFromShortcutInfo's value stays.
        if (info.getIntent() != null) {
            String contentDescription = info.getIntent()
                    .getStringExtra("EXTRA_SHORTCUT_CONTENT_DESCRIPTION");
            if (!TextUtils.isEmpty(contentDescription)) {
                favorite.setContentDescription(contentDescription);
            }
        }
        // Download items keep a link to their view.
        if (info instanceof DownloadCutInfo) {
            DownloadCutInfo dinfo = (DownloadCutInfo) info;
            dinfo.setIconView(favorite);
        }
        return favorite;
    }

    /**
     * Returns null until both the workspace and the inflater exist. Each call inflates a fresh
     * view and replaces the cached one.
     */
    public ViewGroup createCapsuleHandOffView() {
        if (mWorkspace != null && mInflater != null) {
            int currentScreen = mWorkspace.getCurrentPage();
            ViewGroup parent = (ViewGroup) mWorkspace.getChildAt(currentScreen);
            mCapsuleHandOffView = (ViewGroup) mInflater.inflate(2131492924,
                    parent, false);
            return mCapsuleHandOffView;
        }
        return null;
    }

    public ViewGroup getCapsuleHandOffView() {
        return mCapsuleHandOffView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Posted, so the gesture-navigation mode is applied after this callback returns rather
        // than inside it.
        mHandler.post(() -> WindowManagerEx.setGestureNavMode(getLauncher(), 1, 1, 0));
        mHasFocus = hasWindowFocus;
        if (mHasFocus) {
            displayWorkProfileGuideDialog();
        }
        mStateManager.onWindowFocusChanged(true);
        ProductivityFocusUtilities.setLauncherFocus(hasWindowFocus);
        if (hasWindowFocus) {
            ProductivityAnimationUtilities.setCouldGoToHoverState(mWorkspace, true);
            ProductivityAnimationUtilities.setNegationToLauncherAnimEnd(true);
            if (mDragLayer != null && mWorkspace != null && mHotseat != null) {
                Logger.info("Launcher ",
                        "mDragLayer Alpha=" + mDragLayer.getAlpha()
                                + " Visibility:" + mDragLayer.getVisibility()
                                + ", mWorkspace Alpha=" + mWorkspace.getAlpha()
                                + " Visibility:" + mWorkspace.getVisibility()
                                + ", mHotseat Alpha=" + mHotseat.getAlpha()
                                + " Visibility:" + mHotseat.getVisibility());
            }
            // Outside overview the workspace alpha is always protected. The system UI state is
            // reset only when edit mode is not active.
            if (!isInState(HnLauncherState.OVERVIEW)) {
                if (!isInEditMode()) {
                    LauncherAnimUtils.resetSysUiState(3);
                }
                ViewUtils.protectWorkspaceAlpha();
            }
        }
        Logger.info("Launcher  hasWindowFocus:" + hasWindowFocus);
        RotationLockUtil.onLauncherFocused(hasWindowFocus);
        // Desktop visibility is reported only on gaining focus while no app-back animation is
        // running.
        if (hasWindowFocus && !LauncherAnimUtils.isAppBackAnimationDoing()) {
            DeskVisibleListenMgr.getInstance().onVisible();
        }
        if (hasWindowFocus && RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()) {
            GestureAnimationController gestureAnimationController = this.getGestureAnimationController();
            // The blur is left alone while the icon-back remote animator runs. Otherwise it is
            // reset to 0.
            if (gestureAnimationController != null && gestureAnimationController.isIconBackRemoteAnimatorRunning()) {
                Logger.info("Launcher ",
                        "cannot resetBlurFraction for onWindowFocusChanged cause IconBackRemoteAnimatorRunning");
            } else {
                Logger.info("Launcher ", "onWindowFocusChanged resetBlurFraction");
                LevelAnimationMgr.instance().resetBlurFraction(0, false);
            }
        }
    }

    /**
     * Typed characters go to the search buffer only while the input method is not in fullscreen
     * mode.
     */
    public final boolean acceptFilter() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return !imm.isFullscreenMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key consumed by the empty-screen focus handling never reaches the activity or the
        // search buffer.
        if (ProdutivityFocusSwitchUtilities.setDefaultFocusForEmptyScreen(keyCode, event)) {
            return true;
        }
        // The character is read before super handles the event. Only printable, non-whitespace
        // keys that super left unprocessed are fed to the buffer.
        int uniChar = event.getUnicodeChar();
        final boolean processed = super.onKeyDown(keyCode, event);
        final boolean isKeyNotWhitespace = uniChar > 0
                && !Character.isWhitespace(uniChar);
        if (!processed && acceptFilter() && isKeyNotWhitespace) {
            boolean gotKey = TextKeyListener.getInstance().onKeyDown(
                    mWorkspace, mDefaultKeySsb, keyCode, event);
            if (gotKey && mDefaultKeySsb != null && mDefaultKeySsb.length() > 0) {
                return onSearchRequested();
            }
        }
        // A long-press MENU, or MENU while the workspace is in edit mode, is consumed with nothing
        // closed.
        if (keyCode == KeyEvent.KEYCODE_MENU
                && (event.isLongPress() || getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // This check comes before closing, so a MENU press while hiboard shows leaves folders
            // and stacks open.
            if (mIsHiboardShowing) {
                return true;
            }
            closeFolder();
            closeOpenedManualStack();
            // After folders and stacks close, MENU is still consumed while the widget customize
            // view is visible or mid-transition.
            if (mWidgetCustomizeHostView != null) {
                if (mWidgetCustomizeHostView.isTransitioning()) {
                    return true;
                }
                boolean customize = mWidgetCustomizeHostView.getVisibility() == View.VISIBLE;
                if (customize) {
                    return true;
                }
            }
        }
        return processed;
    }
    /**
     * mDefaultKeySsb must be non-null. Text, spans and the cursor are reset so the next key starts
     * a new query.
     */
    public final void clearTypedText() {
        mDefaultKeySsb.clear();
        mDefaultKeySsb.clearSpans();
        Selection.setSelection(mDefaultKeySsb, 0);
    }

    /**
     * A null bundle is a no-op. Defaults of -1 mark values that were never saved.
     */
    public final void restoreState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        mPendingActivityRequestCode = savedState.getInt("launcher.request_code");
        final int currentScreen = savedState.getInt("launcher.current_screen", -1);
        if (currentScreen > -1) {
            mWorkspace.setCurrentPage(currentScreen);
        }
        final long addContainer = savedState.getLong("launcher.add_container", -1L);
        final int addScreen = savedState.getInt("launcher.add_screen", -1);
        // A pending add is restored only when both container and screen were saved. It then marks
        // the activity as waiting for a result and restoring.
        if (addContainer != -1L && addScreen > -1) {
            mPendingAddInfo.setContainer(addContainer);
            mPendingAddInfo.setScreenId(addScreen);
            mPendingAddInfo.setCellX(savedState.getInt("launcher.add_cell_x"));
            mPendingAddInfo.setCellY(savedState.getInt("launcher.add_cell_y"));
            mPendingAddInfo.setSpanX(savedState.getInt("launcher.add_span_x"));
            mPendingAddInfo.setSpanY(savedState.getInt("launcher.add_span_y"));
            mWaitingForResult = true;
            mRestoring = true;
        }
        if (mWidgetCustomizeHostView != null) {
            int currentIndex = savedState.getInt("apps_customize_currentIndex");
            mWidgetCustomizeContainer.restorePageForIndex(currentIndex);
        }
        mDockSizeDragBefore = savedState.getInt("dock_size_drag_before");
    }

    public static void initStatusAndNavBarSize(Context context) {
        BaseActivity.calcNavigationBarSize(context);
        BaseActivity.calcStatusBarHeight(context);
    }


    /**
     * The root must be inflated before any findViewById here. Views are looked up first, and drag
     * wiring happens after the drag layer and workspace exist.
     */
    public void setupViews() {
        TraceController.traceBegin("inflateRootView");
        inflateRootView(2131493168);
        TraceController.traceEnd();
        mOverviewContainer = (OverviewContainer) findViewById(R.id.overview_container);
        mRecentOverviewPanel = findViewById(R.id.drag_layer_3d);
        OneStepWindowMgr.release();
        mHnOneStepWindow = (HnOneStepWindow) findViewById(R.id.drag_layer_1step);
        Logger.info("Launcher  setupViews mRecentOverviewPanel: " + mRecentOverviewPanel);
        if (mRecentOverviewPanel instanceof LauncherRecentsView) {
            ((LauncherRecentsView) mRecentOverviewPanel).setOverviewContainer(mOverviewContainer);
            mSplitSelectStateController = new SplitSelectStateController(this,
                    mHandler, getStateManager(),
                    getDepthController(),
                    null, SystemUiProxy.INSTANCE.get(this),
                    RecentsModel.INSTANCE.get(this));
            ((LauncherRecentsView) mRecentOverviewPanel).init(null, mSplitSelectStateController);
        }
        mColorBackground = (ColorBackground) findViewById(R.id.launcher_background);
        mDepthController = new DepthController(this);
        mDesktopVisibilityController = new DesktopVisibilityController(this);
        // Runs after the depth and desktop-visibility controllers are replaced.
        mStateManager.resetStateHandlers();
        BaseActivity.calcNavigationBarSize(this);
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) mDragLayer.findViewById(R.id.workspace);
        Logger.info("Launcher  setupViews mWorkspace = " + mWorkspace);
        mRecentClear = (RelativeLayout) findViewById(R.id.btn_clear_all);
        mDragLayer.setup(this);
        // Memory figures are pushed only when state info is already available.
        if (mRecentClear instanceof HnRecentsClearBox && mLauncherStateInfo != null) {
            ((HnRecentsClearBox) mRecentClear).refreshMemInfo(
                    mLauncherStateInfo.getFreeMemSize(), mLauncherStateInfo.getTotalMemSize());
        }
        if (mRecentClear instanceof HnRecentsClearBox) {
            ((HnRecentsClearBox) mRecentClear).setRecentsView((HnLauncherRecentsView) mRecentOverviewPanel);
            ((HnRecentsClearBox) mRecentClear).setLongClickDoEvent(this::exitOverView);
        }
        HandoffTipsManager.getInstance().setLauncher(sLauncher);
        mRecentHandoffTips = (LinearLayout) findViewById(R.id.recent_handoff_tips);
        mDragLayer.setup(this, mDragController);
        mHotseat = (Hotseat) findViewById(R.id.hotseat);
        if (mHotseat != null) {
            mHotseat.setup(this);
        }
        mWorkspace.setHapticFeedbackEnabled(false);
        mWorkspace.setOnLongClickListener(this);
        // The workspace serves as drag listener, scroller, move target and drop target. The drag
        // layer is the scroll view.
        mWorkspace.setup(mDragController);
        mDragController.addDragListener(mWorkspace);
        mDragController.setDragScoller(mWorkspace);
        mDragController.setScrollView(mDragLayer);
        mDragController.setMoveTarget(mWorkspace);
        mDragController.addDropTarget(mWorkspace);
        mQuickNavigation = (QuickNavigationView) findViewById(R.id.navi_bar);
        mQuickNavigation.setLauncher(this);
        // Quick navigation takes part in drag and drop only in portrait.
        if (!isLand()) {
            mDragController.addDragListener(mQuickNavigation);
            mDragController.addDropTarget(mQuickNavigation);
        }
        // Cleared so a repeated setup does not keep views from the previous layout.
        mBottomPanelViews.clear();
        mDynamicBindIcon.clear();
        // The notch cover view is added only when the notch status refresh reports true.
        if (HnNotchUtils.getInstance(this).refreshDisplayNotchStatus()) {
            setupNotchTopBlackView();
        }
        setWindowTransparent();
        setUserSearchEnter();
    }

    public QuickNavigationView getQuickNaviView() {
        return mQuickNavigation;
    }
    public UserSearchEnter getDesktopSearchEnter() {
        return mDesktopSearchEnter;
    }

    /**
     * In new simple mode the search entry is removed from layout with GONE. When the search icon
     * is enabled, quick navigation is hidden with INVISIBLE instead. Otherwise the entry is hidden
     * with INVISIBLE, so its space is kept.
     */
    public final void setUserSearchEnter() {
        mDesktopSearchEnter = findViewById(R.id.iv_desktop_user_search);
        if (isNewSimpleMode()) {
            mDesktopSearchEnter.setVisibility(View.GONE);
        } else if (GlobalSearchUtils.isEnableSearchIcon()) {
            mQuickNavigation.setVisibility(View.INVISIBLE);
        } else {
            mDesktopSearchEnter.setVisibility(View.INVISIBLE);
        }
    }

    public final void clearViewStatus() {
        cleanLastOrientationState();
        clearEditModeViews();
        TrustSpaceAppManager.clearTrustSpaceBitmapData();
        SatelliteModeManager.getInstance().clearIcon();
        MaliciousAppHelper.clearMaliciousBitmapData();
    }

    public final void resetTempViews() {
        closeFolder(false);
        closeOpenedManualStack(false);
    }

    public final void relayoutViews() {
        mInflater = getLayoutInflater();
        TraceController.traceBegin("relayoutQuickNaviView");
        relayoutQuickNaviView();
        TraceController.traceEnd();
    }

    public final void resetQuickNaviViewLayout() {
        // The bottom margin depends on orientation. The other three sides are passed as -1.
        int bottomMargin = isLand() ? getResources().getDimensionPixelSize(2131165809)
                : getResources().getDimensionPixelSize(2131167000);
        updateMarginLayoutParamsForView(mQuickNavigation, new Rect(-1, -1, -1, bottomMargin));
    }

    public final void relayoutQuickNaviView() {
        resetQuickNaviViewLayout();
        if (mQuickNavigation == null) {
            return;
        }
        mQuickNavigation.initialize(this);
        checkAndUpdateNavigationBar();
        updateNaviBarTranslucentFlag();
    }

    /**
     * Notch config is re-read first. The old notch view is removed before a new one is set up, so
     * at most one is attached.
     */
    public final void refreshViewStatus() {
        HnNotchUtils.getInstance(this).initConfig(this);
        if (mNotchTopBlackView != null && mDragLayer != null) {
            mDragLayer.removeView(mNotchTopBlackView);
        }
        mNotchTopBlackView = null;
        setupNotchTopBlackView();
        // The recent panel returns to unit scale and zero vertical offset.
        if (isValidRecentPanel()) {
            mRecentOverviewPanel.setScaleX(1.0f);
            mRecentOverviewPanel.setScaleY(1.0f);
            mRecentOverviewPanel.setTranslationY(0);
        }
        ResizeManager.getInstance().clearCache();
        updateViewsState();
    }

    /**
     * Reuses the existing DragController and re-registers the workspace with it, mirroring the
     * wiring in setupViews.
     */
    public final void reSetupViews() {
        Logger.info("Launcher ", "Re-setup views.");
        updateLauncherStateInfo();
        final DragController dragController = mDragController;
        // The drag layer background is cleared only when low-performance animation is not needed.
        if (!LowPerfAnimationHelper.needLowPerfAnimation()) {
            mDragLayer.setBackground(null);
        }
        mDragLayer.setVisibility(View.VISIBLE);
        mDragLayer.setup(this, dragController);
        // The drag layer is shown and set up even without a workspace. Everything after this point
        // needs one.
        if (mWorkspace == null) {
            return;
        }
        mWorkspace.setup(dragController);
        mWorkspace.reSetCellLayoutPadding();
        dragController.addDragListener(mWorkspace);
        dragController.setDragScoller(mWorkspace);
        dragController.setScrollView(mDragLayer);
        dragController.setMoveTarget(mWorkspace);
        dragController.addDropTarget(mWorkspace);
        if (!isLand()) {
            mDragController.addDragListener(mQuickNavigation);
            mDragController.addDropTarget(mQuickNavigation);
        }
        if (HnNotchUtils.getInstance(this).refreshDisplayNotchStatus()) {
            setupNotchTopBlackView();
        }
        setWindowTransparent();
        setupCustomizeView();
        if (mRecentOverviewPanel instanceof HnRecentsView) {
            ((HnRecentsView) mRecentOverviewPanel).refreshCurrentPage();
        }
    }

}
