package com.hihonor.android.launcher;

import android.animation.Animator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popupmenu.PopupMenuContainer;
import com.hihonor.android.launcher.quickstep.anim.IAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.utils.MultiHashMap;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.PendingRequestArgs;
import com.hihonor.android.launcher.utils.ReflectUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.RunnableWithId;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
        View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
        InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * Static, so one value is shared by every Launcher instance; the corner radius getters return
     * these.
     */
    public static int mCornerRadius = 100;
    public static int mSmallCornerRadius = 70;
    public GestureAnimationController mAnimationController;
    public DepthController mDepthController;
    public UserSearchEnter mDesktopSearchEnter;
    /**
     * Volatile so that a view assigned on one thread is seen by reads on another, such as the
     * posted badge task.
     */
    public volatile DragLayer mDragLayer;
    public IconCache mIconCache;
    public boolean mIsNeedCheckWorkSpace;
    public LauncherWallpaperManager mLauncherWallpaperManager;
    public LauncherModel mModel;
    public PendingRequestArgs mPendingRequestArgs;
    public PopupDataProvider mPopupDataProvider;
    public PreviewIconSizeActivity.ActivityCallback mPreviewIconSizeActivityCallback;
    public QuickNavigationView mQuickNavigation;
    public RelativeLayout mRecentClear;
    public View mRecentOverviewPanel;
    public RotationHelper mRotationHelper;
    public RotationObserver mRotationObserver;
    public HnStateManager mStateManager;
    public volatile Workspace mWorkspace;
    /**
     * Starts true and is set true again when the two-column layout reloads.
     */
    public boolean mWorkspaceLoading = true;
    public boolean mUnlockFlag = true;
    public boolean mIsLoadAppInMultiWindow = false;
    public boolean mIsHiboardShowing = false;
    public boolean mDragInFolderProgress = false;
    public boolean mIsDragIntoOrDragOutManualStack = false;
    public boolean mIsNewIcon = false;
    public boolean mHasFocus;
    public boolean mIsClickClearBox;
    public boolean mIsTurnscreen;
    public volatile int mLastActivityInfoOrientation;
    public boolean isFromGuideActivity;
    public boolean isFromPreviewIconSizeActivity;
    public boolean isFromSwitchLayout;
    public boolean mIsManualStackGroupDispatchActionDown;
    public boolean mIsRestoringInstanceState;

    public void updateIconBadges(final Set<PackageUserKey> updatedBadges) {
        // The work is posted to the main executor because it touches views. Each target is
        // null-checked or looked up here, since the workspace may not be bound and a popup may not
        // be open when the task runs.
        final RunnableWithId task = new RunnableWithId(3) {
            @Override
            public void run() {
                if (mWorkspace != null) {
                    mWorkspace.updateIconBadges(updatedBadges);
                }
                updateDrawerIconBadges(updatedBadges);
                if (FoldableState.isVerticalInwardDevice()) {
                    // Badges on the outside screen are updated only on vertical inward foldables.
                    OutsideLauncherManager.getInstance().updateOutsideIconBadage(updatedBadges);
                }

                final PopupContainerWithArrow openPopup = PopupContainerWithArrow.getOpen(
                        Launcher.this);
                if (openPopup != null) {
                    openPopup.updateNotificationHeader(updatedBadges);
                }
            }
        };
        Executors.MAIN_EXECUTOR.execute(task);
    }

    public final void refreshRecentsViewForOrientationChanged() {
        Logger.info("Launcher  refreshRecentsViewForOrientationChanged with activityFlags:"
                + mActivityFlags);

        // A pending rotation request is dropped before anything else, so a request made for the
        // old orientation is not applied after the change.
        if (mRotationHelper.getPendingRequestFlag()) {
            Logger.info("Launcher ",
                    " refreshRecentsViewForOrientationChanged set current request_none.");
            mRotationHelper.setCurrentStateRequest(0);
            mRotationHelper.setPendingRequestFlag(false);
        }
        if ((mLauncherWallpaperManager != null) && isSupportsFakeLandscapeUI()) {
            if (DisplayRotationListener.isLandscape()) {
                mLauncherWallpaperManager.loadWallPaperForRotation();
            }
            // The wallpaper is cleared only when portrait and stopped; a visible launcher keeps
            // its wallpaper.
            if (DisplayRotationListener.isPortrait() && isStoped()) {
                mLauncherWallpaperManager.clearWallpaper(true);
            }
        }

        // Bit value 2 of mActivityFlags only records mIsTurnscreen here; the rest of the method
        // still runs.
        if ((mActivityFlags & 2) != 0) {
            mIsTurnscreen = true;
            Logger.info("Launcher Launcher not in front, return , then set mIsTurnscreen true");
        }

        // The instanceof check also skips the refresh when the panel is null.
        if (mRecentOverviewPanel instanceof LauncherRecentsView) {
            // Posted so it runs on the panel's thread after the current pass. The panel is checked
            // again inside the task because it may have become invalid by then.
            mRecentOverviewPanel.post(new Runnable() {
                @Override
                public void run() {
                    if (!isValidRecentPanel()) {
                        Logger.err("Launcher mRecentOverviewPanel is invalid");
                        return;
                    }
                    ViewParent viewParent = mRecentOverviewPanel.getParent();
                    if (viewParent instanceof OverviewContainer) {
                        ((OverviewContainer) viewParent).refreshByOrientation();
                    } else {
                        Logger.err("Launcher mRecentOverviewPanel parent is not OverviewContainer");
                    }
                }
            });
        }
        // The toast is shown only when the clear box is an HnRecentsClearBox; a null box is
        // skipped.
        if (mRecentClear instanceof HnRecentsClearBox) {
            ((HnRecentsClearBox) mRecentClear).showRemoveToast();
        }
    }

    public boolean isHiboardShowing() {
        return mIsHiboardShowing;
    }

    /**
     * The rotation observer is created and registered only on tablets. cancelObserveRotation
     * unregisters it under the same condition, so the two must be paired.
     */
    public final void startObserveRotation() {
        if (RoPropConstant.IS_TABLET) {
            mRotationObserver = new RotationObserver();
            mRotationObserver.registerObserver(false);
        }
    }

    public final void cancelObserveRotation() {
        if (RoPropConstant.IS_TABLET) {
            unregisterContentObserver(mRotationObserver);
        }
    }

    public void setLastActivityOrientation(int lastActivityOrientation) {
        mLastActivityInfoOrientation = lastActivityOrientation;
    }

    public int getLastActivityOrientation() {
        return mLastActivityInfoOrientation;
    }

    /**
     * Only 1 means rotate; every other value, including 0, clears the request.
     */
    public void updateActivityRotation(int lastStateRequest) {
        if (lastStateRequest == 1) {
            setActivityRequestRotate();
        } else {
            setActivityRequestNone();
        }
    }

    /**
     * Tablets and pad-like displays go through RotationLockUtil with the current activity
     * orientation; all others take the phone path.
     */
    public final void setActivityRequestRotate() {
        if (FoldDeviceManager.isDisplayLikePad() || RoPropConstant.IS_TABLET) {
            RotationLockUtil.onRequestedOrientationSet(
                    DisplayRotationListener.getCurrentActivityInfoOrientation(), true);
        } else {
            setActivityRequestMobile();
        }
    }

    /**
     * Acts only while the display is landscape. With a live wallpaper, main display mode or a low
     * device the activity is locked to real landscape. Otherwise RotationHelper is given request
     * 3, and nothing is requested if it is null. Self-updating of the config is turned on in every
     * landscape case.
     */
    public final void setActivityRequestMobile() {
        if (DisplayRotationListener.isLandscape()) {
            if ((mLauncherWallpaperManager != null && mLauncherWallpaperManager.isLiveWallpaper())
                    || FoldDeviceManager.isMainDisplayMode()
                    || SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isLowDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (mRotationHelper != null) {
                mRotationHelper.setCurrentStateRequest(3);
            }
            setNeedSelfUpdateConfig(true);
        }
    }

    /**
     * Mirrors setActivityRequestMobile for leaving rotation. Tablets and pad-like displays pass
     * unspecified or portrait to RotationLockUtil, depending on the orientation setting. Phones
     * turn self-updating off first, then either set the orientation directly or give
     * RotationHelper request 0.
     */
    public final void setActivityRequestNone() {
        if (FoldDeviceManager.isDisplayLikePad() || RoPropConstant.IS_TABLET) {
            RotationLockUtil.onRequestedOrientationSet(Settings.getOrientationEnabled()
                            ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        } else {
            setNeedSelfUpdateConfig(false);
            if ((mLauncherWallpaperManager != null && mLauncherWallpaperManager.isLiveWallpaper())
                    || FoldDeviceManager.isMainDisplayMode()
                    || SwipeUpReturnHomeSurfaceAnimationManager.getInstance().isLowDevice()) {
                if (!Settings.getOrientationEnabled()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else if (mRotationHelper != null) {
                mRotationHelper.setCurrentStateRequest(0);
            }
        }
    }

    /**
     * On tablets and pad-like displays the request never reaches the framework; it goes to
     * RotationLockUtil with false instead. Only phones reach super.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad()) {
            RotationLockUtil.onRequestedOrientationSet(
                    requestedOrientation, false);
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void bindAppsAddedToDock(ShortcutInfo componentKey) {
        if (mWorkspace != null) {
            mWorkspace.addIconToDock(componentKey);
        }
    }

    /**
     * to reset flag when exit overview.
     */
    @Override
    public void exitOverView() {
        // Exiting is refused in landscape. mIsClickClearBox stays true to record the refused exit
        // and is cleared only on a successful exit.
        if (DisplayRotationListener.getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info("Launcher  exitOverView fail, beause of LANDSCAPE");
            mIsClickClearBox = true;
            return;
        }
        mIsClickClearBox = false;
        super.exitOverView();
        // The state goes back to NORMAL only after super.exitOverView() has run.
        this.getStateManager().goToState(HnLauncherState.NORMAL, false);
    }

    @Override
    public void dump(@NonNull String prefix, @Nullable FileDescriptor fd, @NonNull PrintWriter writer,
            @Nullable String[] args) {
        // Null writers are rejected before super.dump, so nothing is written at all.
        if (writer == null) {
            Logger.err("Launcher dump writer is null");
            return;
        }
        super.dump(prefix, fd, writer, args);
        writer.println(prefix + "Misc:");
        dumpMisc(prefix, writer);
        writer.println(prefix + "\tmWorkspaceLoading = " + mWorkspaceLoading);
        writer.println(prefix + "\tmPendingRequestArgs = " + mPendingRequestArgs);
        writer.println(prefix + "\tmRotationHelper = " + mRotationHelper);

        if (mDragLayer != null) {
            mDragLayer.dump(prefix, writer);
        }

        if (mWorkspace != null) {
            mWorkspace.dump(prefix, writer);
        }
        // add StateManager dump.
        if (mStateManager != null) {
            mStateManager.dump(prefix, writer);
            // The current state object is dumped through reflection after the state manager
            // itself.
            ReflectUtils.dump(mStateManager.getState(), prefix, writer);
        }
        AppMultiTask.getInstance().dump(prefix, writer);
        if (mRecentOverviewPanel instanceof HnRecentsView) {
            ((HnRecentsView) mRecentOverviewPanel).dump(prefix, writer);
        }
    }

    public boolean hasFocus() {
        return mHasFocus;
    }

    public boolean isUnlock() {
        return mUnlockFlag;
    }

    public void setIsFromGuideActivity(boolean flag) {
        isFromGuideActivity = flag;
    }

    public boolean isFromGuideActivity() {
        return isFromGuideActivity;
    }

    public void setIsFromPreviewIconSizeActivity(boolean flag) {
        isFromPreviewIconSizeActivity = flag;
    }

    public boolean isFromPreviewIconSizeActivity() {
        return isFromPreviewIconSizeActivity;
    }

    public void setIsFromSwitchLayout(boolean flag) {
        isFromSwitchLayout = flag;
    }

    public boolean isFromSwitchLayout() {
        return isFromSwitchLayout;
    }

    /**
     * mDragInFolderProgress.
     * @return mDragInFolderProgress
     */
    public boolean isDragInFolderProgress() {
        return mDragInFolderProgress;
    }

    /**
     * set dragInFolderProgress.
     * @param dragInFolderProgress dragInFolderProgress
     */
    public void setDragInFolderProgress(boolean dragInFolderProgress) {
        mDragInFolderProgress = dragInFolderProgress;
    }

    /**
     * isDragIntoOrDragOutManualStack.
     * @return isDragIntoOrDragOutManualStack
     */
    public boolean isDragIntoOrDragOutManualStack() {
        return mIsDragIntoOrDragOutManualStack;
    }

    /**
     * isNeedBigCorner.
     * @return mIsNewIcon
     */
    public boolean isNeedBigCorner() {
        return mIsNewIcon;
    }

    /**
     * getNewThemeCornerRadius.
     * @return mCornerRadius
     */
    public int getNewThemeCornerRadius() {
        return mCornerRadius;
    }

    /**
     * getNewThemeSmallCornerRadius.
     * @return mSmallCornerRadius
     */
    public int getNewThemeSmallCornerRadius() {
        return mSmallCornerRadius;
    }

    /**
     * set isDragIntoOrDragOutManualStack.
     * @param isDragIntoOrDragOutManualStack isDragIntoOrDragOutManualStack
     */
    public void setIsDragIntoOrDragOutManualStack(boolean isDragIntoOrDragOutManualStack) {
        mIsDragIntoOrDragOutManualStack = isDragIntoOrDragOutManualStack;
    }

    /**
     * set IsNeedCheckWorkSpace.
     * @param needCheck isNeedCheckWorkSpace
     */
    public void setIsNeedCheckWorkSpace(Boolean needCheck) {
        // Passing null throws a NullPointerException when the value is unboxed into the boolean
        // field.
        mIsNeedCheckWorkSpace = needCheck;
    }

    /**
     * get IsNeedCheckWorkSpace.
     * @return isNeedCheckWorkSpace
     */
    public Boolean getIsNeedCheckWorkSpace() {
        return mIsNeedCheckWorkSpace;
    }

    /**
     * Gets iconCache.
     */
    public IconCache getIconCache() {
        return mIconCache;
    }

    /**
     * set LaunchAnimation.
     * @param launchAnimation the launch animation
     */
    public void setLaunchAnimation(IAppLaunchAnimation launchAnimation) {
        // The controller is created lazily and shared with setReturnHomeAnimator,
        // setIconBackAnimator and initAnimationController, so whichever runs first creates it.
        if (mAnimationController == null) {
            mAnimationController = new GestureAnimationController();
        }
        mAnimationController.setLaunchAnimation(launchAnimation);
    }

    /**
     * set ReturnHomeAnimator.
     * @param animator Animator
     * @param isFromRecents isFromRecents
     * @param isFromHome isFromHome
     * @param isFromSwipe isFromSwipe
     * @param isFromGesture isFromGesture
     * @param type type
     */
    public void setReturnHomeAnimator(Animator animator, boolean isFromRecents, boolean isFromHome,
            boolean isFromSwipe, boolean isFromGesture, String type) {
        if (mAnimationController == null) {
            mAnimationController = new GestureAnimationController();
        }
        mAnimationController.setReturnHomeAnim(animator, isFromRecents, isFromHome,
                isFromSwipe, isFromGesture, type);
    }

    /**
     * set IconBackAnimator.
     * Passes the icon back animator and the floating icon view to the animation controller.
     * @param animator animator
     * @param floatingIconView floatingIconView
     * @param isLoadingView isloadingview
     */
    public void setIconBackAnimator(Animator animator, View floatingIconView,
            boolean isLoadingView) {
        if (mAnimationController == null) {
            mAnimationController = new GestureAnimationController();
        }
        mAnimationController.setIconBackRemoteAnimator(animator, floatingIconView, isLoadingView);
    }

    /**
     * To initialize the animation controller.
     */
    public void initAnimationController() {
        // Does nothing unless break animation is needed. The controller reports activity start for
        // 300 ms, then the flag is cleared on the main executor.
        if (!GestureAnimationController.getIsNeedBreakAnim()) {
            return;
        }
        if (mAnimationController == null) {
            mAnimationController = new GestureAnimationController();
        }
        mAnimationController.setIsActivityStart(true);
        Executors.MAIN_EXECUTOR.execute(() -> mAnimationController.setIsActivityStart(false), 300L);
    }

    /**
     * Only foldables are checked. The screen's aspect ratio is compared with that of the first
     * workspace page, and the result is true when they differ by more than 0.5. For example, a
     * 1080x2400 screen (2.22) against a 1000x1000 page (1.0) differs by 1.22 and returns true.
     * Both ratios are long side over short side, so they are always at least 1 and rotation alone
     * does not change them.
     */
    public final boolean checkLayoutIsDiff() {
        if (getWorkspace() == null) {
            return false;
        }
        if (FoldDeviceManager.isFoldable()) {
            Point screenPoint = LayoutUtil.getScreenSize(this, true, true, false);
            if (screenPoint == null) {
                return false;
            }
            // A zero side would divide by zero in the ratio below, so it counts as no difference.
            if (screenPoint.x == 0 || screenPoint.y == 0) {
                return false;
            }
            View currentCellLayout = getWorkspace().getChildAt(0);
            if (!(currentCellLayout instanceof CellLayout)) {
                return false;
            }
            int currentHeight = currentCellLayout.getHeight();
            int currentWidth = currentCellLayout.getWidth();
            // A page that has not been laid out yet has zero size and also counts as no
            // difference.
            if (currentHeight != 0 && currentWidth != 0) {
                float currentRatio =
                        ((float) Math.max(screenPoint.x, screenPoint.y)) / Math.min(screenPoint.x, screenPoint.y);

                float savedRatio =
                        (float) Math.max(currentHeight, currentWidth) / Math.min(currentHeight, currentWidth);

                if (Math.abs(currentRatio - savedRatio) > 0.5f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get the DepthController.
     *
     * @return DepthController
     */
    public DepthController getDepthController() {
        return mDepthController;
    }

    /**
     * get mAnimationController.
     * @return mAnimationController
     */
    public GestureAnimationController getGestureAnimationController() {
        return mAnimationController;
    }

    /**
     * Reloads the workspace for the two-column layout.
     * @param isTwoColumn whether the two panels are shown
     */
    public void restartLoadAppForTwoColumn(final boolean isTwoColumn) {
        // Steps run in order: mark the restart, set the two-panel flag, recompute cell counts,
        // update the window size and split-mode flag, then mark the workspace as loading before
        // the loader starts. mModel must already be set, because unlike isLoaderTaskRunning there
        // is no null check here.
        SwitchLayoutManager.getInstance().setIsRestartLoaderWorkspace(true);
        Logger.info("Launcher  restartLoadApp!");

        LayoutUtil.setLayoutIsNeedShowTwoPanel(isTwoColumn);
        CellNumCalculator.getInstance(this).updateData(this);

        updateWindowSize();
        mIsLoadAppInMultiWindow = LayoutUtil.isSplitMode();

        setWorkspaceLoading(true);

        mModel.startLoaderForTwoColumn(true);
    }

    /**
     * Judging whether loading is in progress.
     * @return boolean
     */
    public boolean isLoaderTaskRunning() {
        // Before the model exists no load can be running, so false is returned.
        if (mModel == null) {
            return false;
        }
        return mModel.isLoaderTaskRunning();
    }

    /**
     * Set the callback of preview icon size.
     * @param callback PreviewIconSizeActivity.ActivityCallback.
     */
    public void setPreviewIconSizeActivityCallback(PreviewIconSizeActivity.ActivityCallback callback) {
        this.mPreviewIconSizeActivityCallback = callback;
    }

    /**
    * Get if manual stack icon drag.
    */
    public boolean isManualStackGroupDispatchActionDown() {
        return mIsManualStackGroupDispatchActionDown;
    }

    /**
     * Is restoring instance state.
     * @return whether restoring instance state.
     */
    public boolean isRestoringInstanceState() {
        return mIsRestoringInstanceState;
    }

    public boolean isNewSimpleMode() {
        // True only for launcher type 5.
        return Settings.getLauncherType() == 5;
    }

    /**
     * to searchDesktopView.
     */
    public void enterEditModeHideSearchView() {
        // Pending search-entry callbacks are removed first. The entry is then made INVISIBLE, not
        // GONE, so it keeps its layout space, and only if it was visible.
        removeTwoSecondCallBack();
        if (GlobalSearchUtils.isEnableSearchIcon()) {
            if ((mDesktopSearchEnter != null) && (mDesktopSearchEnter.getVisibility() == View.VISIBLE)) {
                mDesktopSearchEnter.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * afterEditToDesktopCallBackAnim.
     */
    public void afterEditToDesktopCallBackAnim() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.afterEditToDesktopCallBackAnim();
        }
    }

    /**
     * beforeEditToDesktopShowFlipper.
     */
    public void beforeEditToDesktopShowFlipper() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.beforeEditToDesktopShowFlipper();
        }
    }

    /**
     * startSearchToDotsAnim.
     */
    public void startSearchToDotsAnim() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.startSearchToNaviAnim();
        }
    }

    /**
     * startDotsToSearchAnim.
     */
    public void startDotsToSearchAnim() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.startNaviToSearchAnim();
        }
    }

    /**
     * callBackShowNavigationAnim.
     */
    public void callBackShowNavigationAnim() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.callBackShowNavigationAnim();
        }
    }

    /**
     * removeTwoSecondCallBack.
     */
    public void removeTwoSecondCallBack() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.removeCallBack();
        }
    }

    /**
     * isCancelNaviToSearchAnim.
     * @return boolean
     */
    public boolean isCancelNaviToSearchAnim() {
        if (mDesktopSearchEnter == null) {
            return false;
        }
        // True only while a navi-to-search toggle is in progress and the static animation flag,
        // shared by all instances, reports an animation running.
        return mDesktopSearchEnter.isNaviToggleToSearchAnim() && (UserSearchEnter.isAnimDoing());
    }

    /**
     * endNaviToSearchAnimIfNeeded.
     */
    public void endNaviToSearchAnimIfNeeded() {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.endNaviToSearchAnim();
        }
    }

    /**
     * setIsPageSlide.
     * @param isPageSwitch boolean
     */
    public void setIsPageSlide(boolean isPageSwitch) {
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.setIsPageSwitch(isPageSwitch);
        }
    }

    /**
     * setVisWhenClosePopupWithoutDrag.
     */
    public void setVisWhenClosePopupWithoutDrag() {
        // Swaps the quick navigation back to the search entry only when the search icon is
        // enabled, both views exist and the quick navigation is currently visible.
        if (mWorkspace == null) {
            return;
        }
        if (GlobalSearchUtils.isEnableSearchIcon()) {
            if (mQuickNavigation == null || mDesktopSearchEnter == null) {
                return;
            }
            if (mQuickNavigation.getVisibility() != View.VISIBLE) {
                return;
            }
            mQuickNavigation.setVisibility(View.INVISIBLE);
            mDesktopSearchEnter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindDeepShortcutMap(MultiHashMap<ComponentKey, String> shortcutMapCopy) {
        if (mPopupDataProvider != null) {
            mPopupDataProvider.setDeepShortcutMap(shortcutMapCopy);
        }
    }

    /**
     * Returns the open PopupContainerWithArrow or PopupMenuContainer, if any.
     * @return popupMenuWithIcon or null
     */
    public AbstractFloatingView getOpenShortcutsContainer() {
        // An open arrow popup takes precedence over an open menu container; null means neither is
        // open.
        PopupContainerWithArrow popup =
                PopupContainerWithArrow.getOpen(this);
        if (popup != null) {
            return popup;
        }
        PopupMenuContainer popupMenuWithIcon = PopupMenuContainer
                .getOpen(this);
        if (popupMenuWithIcon != null) {
            return popupMenuWithIcon;
        }
        return null;
    }

    /**
     * Gets launcher from context UI.
     * @param uiContext UI Context
     * */
    public static Launcher getLauncher(@NonNull Context uiContext) {
        // Unwraps a single ContextWrapper level only. A Launcher nested deeper, or any other
        // context, gives null.
        if (uiContext instanceof Launcher) {
            return (Launcher) uiContext;
        }
        if (uiContext instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) uiContext).getBaseContext();
            if (baseContext instanceof Launcher) {
                return (Launcher) baseContext;
            }
        }

        return null;
    }
}
