package com.hihonor.android.launcher;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.animutils.FirstFrameAnimatorHelper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.onestep.OneStepWindowState;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.popup.PopupDeleteWidgetDialogHelper;
import com.hihonor.android.launcher.popup.SetShortcutPopWindowHelper;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.splitscreen.SplitScreenAnimatorHelper;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.yoyo.dialog.YOYORecDialogHelper;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.launcher.cust.CustStartAppManager;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * Home screen activity that drives the desktop views, the recents panel and split-screen moves,
 * and fans its pause and stop events out to followers, plugins and card managers.
 */
public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public DragController mDragController;

    public LauncherApplication mApp;

    public float mTranslationXInHalfSplitScreenState = 40.0F;

    public boolean mIsMultiChoiceMode = false;

    public List<ActivityFollower> mFollowers = new ArrayList<>(8);
    public boolean mStoped;
    public boolean mIsPaused = true;
    public boolean mRestoring;
    public boolean mMinNavigationBar = false;
    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<Runnable>();
    public boolean mOnResumeNeedsLoad;
    public Runnable mRemoveNotificationsRunnable;
    public boolean mFromNewIntent = false;
    public boolean mIsLoadAppInMultiWindow = false;

    public MotionManager mMotionManager;

    public MotionManager.IMotionResultListener mShakeWallpaperMotionResultListener = new MotionResultListener();

    public int mDistanceFromOverviewPanel = 0;
    public boolean mCouldToDoHoverAnim = true;
    public boolean mNeedCloseFolderOnSaveState;
    public boolean mNeedCloseFolderWhenGoingLazyMode;
    public int mLastOrientation;

    /**
     * 桌面容器
     */
    public volatile Workspace mWorkspace;

    /**
     * 一个透明的层，覆盖在桌面上，主要用来拖拽IconView和WidgetView
     */
    public volatile DragLayer mDragLayer;

    public WidgetCustomizeHostView mWidgetCustomizeHostView;

    public WidgetCustomizeContainer mWidgetCustomizeContainer;

    public UserSearchEnter mDesktopSearchEnter;

    /**
     * QuickNavigationView
     */
    public QuickNavigationView mQuickNavigation;

    /**
     * recents 页面下的全部清除按钮
     */
    public RelativeLayout mRecentClear;

    /**
     * Launcher 底部dock栏
     */
    public Hotseat mHotseat;
    public DepthController mDepthController;
    public View mRecentOverviewPanel;
    public OverviewPanel mEditOverviewPanel;
    public HwTextView mHatText;
    public HwCustLauncher mHwCustLauncher;
    public HnStateManager mStateManager;
    public OnStopCallback mOnStopCallback;

    public static volatile Launcher sLauncher;

    public LauncherModel mModel;
    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback;


    /**
     * Used to create animation that scale cellLayout and other views in DragLayer with split screen.
     */
    public void createCellZoomAnimation() {
        // Nothing is built or signalled when either is missing, so a thread waiting on the
        // split-screen latch gets no count-down from this path.
        if (SplitScreenMgr.getInstance() == null || sLauncher == null) {
            Logger.err("Launcher ", "SplitScreenMgr or sLauncher is null");
            return;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.info("Launcher ", "isInSplitScreenState");
            AnimatorSet blurDismissAnimatorSet = new AnimatorSet();
            createCellZoomAnimation(blurDismissAnimatorSet, mDragLayer);
            AnimationManager.registerAnim(blurDismissAnimatorSet,
                    8192, AnimationManager.InterruptType.END);
            blurDismissAnimatorSet.setInterpolator(Interpolators.ZOOM_OUT_FOR_WORKSPACE);
            blurDismissAnimatorSet.setDuration(400L);
            SplitScreenAnimatorHelper.getHelper().setSplitBlurDismissAnimator(blurDismissAnimatorSet);
            // The animator is registered and handed to the helper before the latch is counted
            // down, so the waiting side can use it as soon as it is released.
            CountDownLatch countDownLatch = SplitScreenAnimatorHelper.sCountDownLatch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }

    /**
     * Adds a 0.92 to 1.0 grow on both axes, played together; does nothing if the set or the view
     * is null.
     */
    public final void createCellZoomAnimation(AnimatorSet blurAndDismissAnmSet, View view) {
        if (view == null || blurAndDismissAnmSet == null) {
            return;
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.92F, 1.0F);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.92F, 1.0F);

        blurAndDismissAnmSet.play(animatorX).with(animatorY);
    }

    /**
     * One set holds the X moves of the workspace, quick navigation, search entry, hotseat and, for
     * the drawer launcher, the user-guide flipper. The DragLayer zoom is added to the same set, so
     * all of them share the 400 ms duration and the interpolator.
     */
    public final void createTranslationXAndCellZoomAnimation(float from, float to) {
        AnimatorSet blurAndDismissAnmSet = new AnimatorSet();

        createTranslationXAnimation(blurAndDismissAnmSet, mWorkspace, from, to);
        createTranslationXAnimation(blurAndDismissAnmSet, mQuickNavigation, from, to);
        createTranslationXAnimation(blurAndDismissAnmSet, mDesktopSearchEnter, from, to);
        createTranslationXAnimation(blurAndDismissAnmSet, mHotseat, from, to);
        if (sLauncher instanceof DrawerLauncher) {
            createTranslationXAnimation(blurAndDismissAnmSet,
                    ((DrawerLauncher) sLauncher).getUserGuideFlipper(), from, to);
        }
        // The same set is also stored as the split blur-dismiss animator below, so the helper
        // holds it in both slots.
        SplitScreenAnimatorHelper.getHelper().setTranslationXAnimator(blurAndDismissAnmSet);
        Logger.info("Launcher ", "create cell zooming animation");
        createCellZoomAnimation(blurAndDismissAnmSet, mDragLayer);
        AnimationManager.registerAnim(blurAndDismissAnmSet,
                8192, AnimationManager.InterruptType.END);
        blurAndDismissAnmSet.setInterpolator(Interpolators.ZOOM_OUT_FOR_WORKSPACE);
        blurAndDismissAnmSet.setDuration(400L);
        SplitScreenAnimatorHelper.getHelper().setSplitBlurDismissAnimator(blurAndDismissAnmSet);
        CountDownLatch countDownLatch = SplitScreenAnimatorHelper.sCountDownLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    public final void moveViewsInDragLayer(final boolean isInSplitScreen,
            final int shrunkDirection, final boolean needAnimation) {
        // Posted to the DragLayer, so the move runs later on the UI thread; mDragLayer must
        // already be non-null when this is called.
        mDragLayer.post(new Runnable() {
            @Override
            public void run() {
                float lastTranslationX = 0;
                float nextTranslationX = 0;
                lastTranslationX = mWorkspace != null ? mWorkspace.getTranslationX() : 0;

                // Direction 0 gives +40 (the default offset), 1 gives -40, and any other direction
                // gives 0. For example, direction 1 with the workspace at 0 animates from 0 to
                // -40.
                if (isInSplitScreen) {
                    if (shrunkDirection == 0) {
                        nextTranslationX = mTranslationXInHalfSplitScreenState;
                    } else if (shrunkDirection == 1) {
                        nextTranslationX = 0 - mTranslationXInHalfSplitScreenState;
                    }
                } else {
                    nextTranslationX = 0;
                }

                Logger.info("Launcher ", "Get last translationX is:" + lastTranslationX
                      + ", next translationX is:" + nextTranslationX);
                // The start point is read from the workspace only. When that already equals the
                // target, nothing is animated or set.
                if (nextTranslationX == lastTranslationX) {
                    Logger.err("Launcher ", "Unexpected situation.");
                    return;
                }

                if (needAnimation) {
                    if (isInSplitScreen) {
                        createTranslationXAndCellZoomAnimation(lastTranslationX, nextTranslationX);
                        SplitScreenAnimatorHelper.getHelper().playBackupAnimatorIfNecessary();
                    } else {
                        createAndPlayQuitSplitScreenStateAnimation(lastTranslationX, nextTranslationX);
                    }
                } else {
                    setViewsTranslationXInDragLayer(nextTranslationX);
                }
                Logger.info("Launcher ", "Views in DragLayer translation animation finish");
            }
        });
    }

    /**
     * Used to move views in DragLayer with split screen.
     *
     * @param needAnimation flag
     */
    public void moveViewsInDragLayer(boolean needAnimation) {
        SplitScreenMgr mgr = SplitScreenMgr.getInstance();
        boolean isInSplitScreen = mgr.isInSplitScreenState();
        int direction = mgr.readAppShrunkDirection();

        if (sLauncher == null) {
            Logger.err("Launcher ", "launcher is null");
            return;
        }
        int cellNumX =
                LauncherLayoutManager.getInstance().getCurrentLayoutModel().getWorkspace().getCellNumX();

        // The X shift applies only to a two-column layout with 5 columns. Other layouts get only
        // the zoom, and then only when animation is requested; without it they do not move.
        if (LayoutUtil.isTwoColumnLayout() && cellNumX == 5) {
            moveViewsInDragLayer(isInSplitScreen, direction, needAnimation);
        } else {
            if (needAnimation) {
                // Clears any translation set from an earlier two-column move, so the helper holds
                // only the zoom built next.
                SplitScreenAnimatorHelper.getHelper().setTranslationXAnimator(null);
                createCellZoomAnimation();
            }
        }
        // Drawer text views follow split screen in every layout, whether or not animation is
        // requested.
        if (sLauncher instanceof DrawerLauncher) {
            moveTextViews(isInSplitScreen, direction);
        }
    }

    /**
     * reset DragLayer state
     */
    public void resetDragLayerState() {
        if (mDragLayer == null) {
            Logger.warn("Launcher " + " resetDragLayerState, but DragLayer is null");
            return;
        }
        mDragLayer.resetTranslationX();
        mDragLayer.resetAlpha();
    }

    /**
     * Gets the value of whether can to do hover animation.
     *
     * @return True or false
     */
    public boolean couldToDoHoverAnim() {
        return mCouldToDoHoverAnim;
    }

    /**
     * Sets the value of whether can to do hover animation.
     *
     * @param flag True or false
     */
    public void setCouldToDoHoverAnim(boolean flag) {
        mCouldToDoHoverAnim = flag;
    }

    public void checkAndUpdateNavigationBar() {
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            // A missing setting counts as 0, meaning not minimized; any non-zero value marks the
            // bar as minimized.
            int isMin = android.provider.Settings.Global.getInt(getContentResolver(),
                    "navigationbar_is_min", 0);
            mMinNavigationBar = isMin != 0;
            updateMarginsForViews();
        } else {
            updateMarginForQuickNaviView();
        }
    }

    public final void updateMarginForQuickNaviView() {
        int height = 0;
        // Only the bottom margin gets a computed value; the other sides are passed as -1. In
        // landscape the bottom margin is 0.
        if (isLand()) {
            updateMarginLayoutParamsForView(mQuickNavigation,
                   new Rect(0 - 1, 0 - 1, 0 - 1, height));
        } else {
            ViewGroup.LayoutParams lp = mHotseat.getLayoutParams();
            int offset = mQuickNavigation.getNaviBottomMarginOffset();

            int badgeIconHeight = NaviBarCalculator.getHeightDisplayBadgeIcon(this);
            if (mWorkspace != null && mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
                // For example, a hotseat height of 300, an offset of 20, a badge height of 40 and
                // a navigation bar of 120 give 300 - 20 - 40 + 30 = 270. The division by 4 is
                // integer and truncates.
                height = lp.height - offset - badgeIconHeight + BaseActivity.sNavigationBarSize / 4;
                updateMarginLayoutParamsForView(mQuickNavigation,
                        new Rect(0 - 1, 0 - 1, 0 - 1, height));
            } else if (mWorkspace != null && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && mEditOverviewPanel != null) {
                // In edit mode the margin follows the overview panel instead. In any other
                // workspace state the view is left unchanged.
                height = mEditOverviewPanel.getHeight() + mDistanceFromOverviewPanel - offset;
                updateMarginLayoutParamsForView(mQuickNavigation,
                        new Rect(0 - 1, 0 - 1, 0 - 1, height));
            }
        }
    }

    public final void doResumeWork() {
        // Returning here leaves the paused and stopped flags as they were.
        if (mWorkspace == null) {
            Logger.err("Launcher launcher destroyed workspace is NULL doResmueWork");
            return;
        }
        Logger.info("Launcher doResumeWork() start");
        LauncherLayoutManager.getInstance().dump();

        cancelDrag();
        mWorkspace.setWallpaperDimension();
        // Cleared before the queued callbacks run, so they see the activity as resumed.
        mIsPaused = false;
        mStoped = false;
        // Both flags are cleared once the loader has started, so the next resume does not reload
        // again.
        if (mRestoring || mOnResumeNeedsLoad) {
            setWorkspaceLoading(true);
            mModel.startLoader(true);
            mRestoring = false;
            mOnResumeNeedsLoad = false;
        }

        if (mOnResumeCallbacks.size() > 0) {
            // The size is read once. Callbacks added while the loop runs are removed by the clear
            // below without ever running.
            for (int i = 0, size = mOnResumeCallbacks.size(); i < size; i++) {
                mOnResumeCallbacks.get(i).run();
            }
            mOnResumeCallbacks.clear();
        }

        if (mWidgetCustomizeHostView != null) {
            mWidgetCustomizeHostView.preInit();
        }

        clearTypedText();


        if (mMotionManager != null) {
            mMotionManager.addProxyDetectionListener();
            mMotionManager.addResultListener(mShakeWallpaperMotionResultListener);
        }

        mWorkspace.checkCellLayoutScale();

        if (mFromNewIntent) {
            mFromNewIntent = false;
        }

        notifyChildrenAnimateForNewAppIfNeeded();

        // Set true on each resume; a folder is closed on stop only while this and the lazy-mode
        // flag are both true.
        mNeedCloseFolderOnSaveState = true;

        if (mHwCustLauncher != null) {
            mHwCustLauncher.launchVdfStartOne(this);
        }

        CustStartAppManager.getInst().startCustAppOrDialog(this);
        Logger.info("Launcher doResumeWork() end, workspaceAlpha = " + mWorkspace.getAlpha());
    }


    @Override
    public void onPause() {
        super.onPause();
        IntelligentManager.onPause();
        YOYOCardManager.getInstance().onPause();
        DeskVisibleListenMgr.getInstance().onPause();
        CardstyleHolders.getLifecycleObserver().onPause();
        WisdomCardSetManager.instance().onPause();
        LauncherGenericMotionListener.getInstance(this).closeProductivityMenu();
        
        setCouldToDoHoverAnim(false);
        ExitAppAnimationMananger exitAnimMgr = ExitAppAnimationMananger.getInstance();
        exitAnimMgr.setIsHomePressed(false);
        // A touched widget with a package name registers and resets its touch flag. A card widget
        // registers but its flag is not reset here.
        if (!TextUtils.isEmpty(exitAnimMgr.getWidgetPackageName()) && exitAnimMgr.isTouchWidget()) {
            exitAnimMgr.registerHwActivityNotifierForWidget();
            exitAnimMgr.setIsTouchWidget(false);
        } else if (exitAnimMgr.isWidgetCard()) {
            Logger.info("Launcher ", "registerHwActivityNotifierForWidget from card");
            exitAnimMgr.registerHwActivityNotifierForWidget();
        }
        // Paused but not stopped; onStop sets the stopped flag afterwards.
        mIsPaused = true;
        mStoped = false;
        mHandler.removeMessages(1032);
        mDragController.cancelDrag();

        // Records the orientation at pause time.
        mLastOrientation = getResources().getConfiguration().orientation;

        if (mMotionManager != null) {
            mMotionManager.removeProxyDetectionListener();
            mMotionManager.removeResultListener(mShakeWallpaperMotionResultListener);
        }
        if (mHatText != null) {
            mHatText.setVisibility(View.INVISIBLE);
        }

        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }

        // Every follower gets onPause; plugins below get it only when their optional holds a
        // lifecycle.
        mFollowers.stream().forEach(follows -> {
            follows.onPause();
        });

        mStateManager.onWindowFocusChanged(true);

        SetShortcutPopWindowHelper.getInstance().release();

        PluginManager.getSupportBlockLifeCycles().ifPresent(lifeCycles -> {
            for (Optional lifecycleOption : lifeCycles) {
                lifecycleOption.ifPresent((Consumer<IPlugin.ILifeCycle>) IPlugin.ILifeCycle::onPause);
            }
        });

        // Refresh the recent apps 250ms after the pause.
        if (isClickRecentAppAndAppLauncherAnimEnd()) {
            Executors.MAIN_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked when the delayed task runs, not when it is posted.
                    if (mOnRefreshCallback != null) {
                        mOnRefreshCallback.refreshRecent(false);
                    }
                }
            }, 250);
        }


        FeatureManager.getInstance().getLifeCycleWrap().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCouldToDoHoverAnim = false;
        Logger.info("Launcher ", "onStop");
        if (mRecentClear instanceof HnRecentsClearBox) {
            ((HnRecentsClearBox) mRecentClear).cancelRemoveToast();
        }
        if (OneStepWindowMgr.getInstance().getState() != OneStepWindowState.GONE) {
            OneStepWindowMgr.getInstance().setUpGone();
        }
        setShouldCloseOverlay(false);

        if (mOnRefreshCallback != null) {
            mOnRefreshCallback.refreshRecent(true);
        }

        DynamicIconManager.stopUpdateSecondHand(this);
        // The stop callback is used once and dropped; without one, the state manager returns to
        // its rest state.
        if (mOnStopCallback != null) {
            mOnStopCallback.exitOverViewState();
            mOnStopCallback = null;
        } else {
            mStateManager.moveToRestState();
        }
        FirstFrameAnimatorHelper.setIsVisible(false);
        mStoped = true;

        if (mNeedCloseFolderOnSaveState && mNeedCloseFolderWhenGoingLazyMode) {
            closeFolder(false);
        }

        closeWorkProfileGuideDialog();
        // Re-armed after the check above, so the next stop may close a folder again.
        mNeedCloseFolderWhenGoingLazyMode = true;

        UninstallDialogHelper.dismissUninstallDialog(this);
        PopupDeleteWidgetDialogHelper.clearAlertDialog();
        ManualStackDialogHelper.clearAlertDialog();
        YOYORecDialogHelper.dismissAlertDialog();

        IntelligentManager.onStop();
        YOYOCardManager.getInstance().onStop();
        WisdomCardSetManager.instance().onStop();
        CardstyleHolders.getLifecycleObserver().onStop();
        // clear notification when onStop
        LauncherModel.runOnWorkerThread(mRemoveNotificationsRunnable);

        LauncherAnimUtils.setBackHomeAnimationStatus(false);

        mStateManager.onWindowFocusChanged(true);

        PluginManager.getSupportBlockLifeCycles().ifPresent(lifeCycles -> {
            for (Optional lifecycleOption : lifeCycles) {
                lifecycleOption.ifPresent((Consumer<IPlugin.ILifeCycle>) IPlugin.ILifeCycle::onStop);
            }
        });
        FeatureManager.getInstance().getLifeCycleWrap().onStop();
        mDepthController.setActivityStarted(false);
        // In full-screen card mode, split-screen offsets are reset to 0 when the launcher stops.
        if (CardUtils.isFullScreenMode()) {
            setViewsTranslationXInDragLayer(0);
            if (sLauncher instanceof DrawerLauncher) {
                setTextViewTranslationXInAllAppsRecyclerView(0);
            }
        }
        resetDragLayerScale();
        if (Utilities.isPermanentLauncher() && exitEditModeAfterInvisible()) {
            Logger.info("Launcher " + " onStop() exitEditMode");
        }
        OutsideLauncherManager.getInstance().onStop();
    }

    public final boolean isValidRecentPanel() {
        // The instanceof test alone already rejects null.
        return (mRecentOverviewPanel != null) && (mRecentOverviewPanel instanceof LauncherRecentsView);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        Logger.info("Launcher ", "onMultiWindowModeChanged:" + isInMultiWindowMode);
        // A pending 1037 message is dropped first; it is posted again below, 3 s later, only when
        // leaving multi-window while an app load flag is set.
        mHandler.removeMessages(1037);
        if (mApp == null) {
            Logger.warn("Launcher " + "mApp is null");
            return;
        }
        // when enter multi-window and double screen mode, ignore this change
        if (isInMultiWindowMode && FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("Launcher " + "ignore enter multi window mode when double screen mode");
            return;
        }
        // The settings flags are raised only when the mode differs from the last recorded one. The
        // record is updated below, after the orientation reset.
        if (isInMultiWindowMode != mApp.isLastMultiWindowChange()) {
            Logger.info("Launcher ",
                    "onMultiWindowModeChanged mLastMultiWindowChange isn't equal exists.");
            Settings.setMutilWindowHasChanged(true);
            Settings.setMultiWindowNeedOverDrawed(true);
        }
        resetOrientationAfterMultiWindowModeChange(isInMultiWindowMode);
        mApp.setIsMultiWindowExist(isInMultiWindowMode);
        mApp.setIsLastMultiWindowChange(isInMultiWindowMode);
        if (!isInMultiWindowMode && mIsLoadAppInMultiWindow) {
            //delay remove the flag in case of loading app
            mHandler.sendEmptyMessageDelayed(1037, 3000L);
        }

        // On leaving multi-window, recents insets are reset to an empty Rect and the icon scale is
        // recomputed from 1.0. The icon scale is skipped when no layout model exists.
        if (!isInMultiWindowMode && isValidRecentPanel()) {
            ((LauncherRecentsView) mRecentOverviewPanel).resetInsets(new Rect());
        }
        if (!isInMultiWindowMode) {
            if (LauncherLayoutManager.getInstance().getCurrentLayoutModel() == null) {
                return;
            }
            LauncherLayoutManager.getInstance().getCurrentLayoutModel()
                    .getIcon().setIconScale(LayoutUtil.getSuitableIconScale(1.0f));
        }
    }

    public final void resetOrientationAfterMultiWindowModeChange(boolean isInMultiWindowMode) {
        // Forces portrait only when leaving multi-window with the rotation preference off;
        // otherwise the requested orientation is kept.
        if (!isInMultiWindowMode && !Settings.getLauncherRotateCheckSharePre()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void cancelDrag() {
        mDragController.cancelDrag();
    }

    public boolean getPauseStatus() {
        return mIsPaused;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Flag the loader to stop early before switching
        if (mModel.isCurrentCallbacks(this)) {
            mModel.stopLoader();
        }
        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.surrender();
            mWorkspace.endLauncherSwitch();
        }
        // The returned value is only a marker; no launcher state is carried in it.
        return Boolean.TRUE;
    }


}
