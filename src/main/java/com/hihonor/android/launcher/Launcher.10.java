package com.hihonor.android.launcher;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Advanceable;
import android.widget.Toast;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.popup.PopupDeleteWidgetDialogHelper;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.InternalStateHandler;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import java.util.HashMap;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener,
        LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {

    /**
     * The layer build waits for the longest return-home animation plus 500 ms.
     */
    public static final long BUILD_LAYER_DELAY = AnimConstants.sMaxDurationReturnHome + 500;

    /**
     * Saved with the instance state under dock_size_drag_before.
     */
    public int mDockSizeDragBefore = 4; // Dock icon count saved before a drag

    /**
     * Workspace loading flags.
     */
    public boolean mWorkspaceLoading = true;

    /**
     * Item waiting to be added once an activity result comes back.
     */
    public ItemInfo mPendingAddInfo = new ItemInfo();

    /**
     * Set while a widget is being added to the desktop.
     */
    public boolean mAddWidgetToDesktop = false;

    /**
     * A value of -1 means no interval time is saved.
     */
    public long mAutoAdvanceTimeLeft = -1;

    public long mAutoAdvanceSentTime;

    public boolean mAutoAdvanceRunning = false;

    public boolean mVisible = false;

    public HashMap<View, AppWidgetProviderInfo> mWidgetsToAdvance =
            new HashMap<View, AppWidgetProviderInfo>();

    /**
     * Saved instance state restored by onRestoreInstanceState.
     */
    public Bundle mSavedInstanceState;

    public LauncherModel mModel;
    public LauncherAppWidgetHost mAppWidgetHost;
    public ClingController mClingController;
    public HnStateManager mStateManager;


    public boolean mUserPresent = true;

    public boolean mHasFocus;

    public boolean mWaitingForResult;

    public boolean mIsToUninstallApp = false;

    // Whether the launcher is in multi choice mode
    public boolean mIsMultiChoiceMode = false;

    public int mPendingActivityRequestCode;

    public boolean mSwitchHomeMoreSettings = false;
    public boolean mBackHomeMoreSettings = false;

    public boolean mFromNewIntent = false;

    public boolean mNeedMoveDefaultScreen = false;
    public boolean mIsHiboardShowing = false;
    public volatile boolean mShouldCloseOverlay = false;

    public volatile DragLayer mDragLayer;
    public volatile Workspace mWorkspace;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public WidgetCustomizeHostView mWidgetCustomizeHostView;
    public View mRecentOverviewPanel;

    public MutilSelectedIcons mMutilSelectedIcons;

    public boolean isNeedUpdateNavigationBar = false;


    public Runnable mBuildLayersRunnable;

    @Override
    public void onDetachedFromWindow() {
        Logger.info("Launcher  onDetachedFromWindow");
        IntelligentManager.onDetachedFromWindow();
        super.onDetachedFromWindow();
        // Clearing mVisible lets updateRunning stop auto-advance once the window is detached.
        mVisible = false;

        mDragLayer.clearAllResizeFrames();
        updateRunning();

    }

    public void onWindowVisibilityChanged(int visibility) {
        // Both INVISIBLE and GONE count as hidden.
        mVisible = visibility == View.VISIBLE;
        updateRunning();
        if (mVisible) {
            // The layers are built only once the workspace has finished loading.
            if (!mWorkspaceLoading) {
                if (mWorkspace == null) {
                    return;
                }
                // Build the layers once, on the first draw after becoming visible
                final ViewTreeObserver observer = mWorkspace.getViewTreeObserver();
                observer.addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                    public boolean mStarted = false;
                    public void onDraw() {
                        if (mStarted) {
                            return;
                        }
                        mStarted = true;
                        if (mWorkspace == null) {
                            Logger.warn("Launcher  mWorkspace is null, return");
                            return;
                        }
                        postBuildLayer();
                        // ViewTreeObserver does not allow removing an OnDrawListener from inside
                        // onDraw. The listener is therefore removed in a posted runnable, and
                        // mStarted keeps later draws before that removal from building the layers
                        // again.
                        final ViewTreeObserver.OnDrawListener listener = this;
                        mWorkspace.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWorkspace != null
                                        && mWorkspace.getViewTreeObserver() != null) {
                                    mWorkspace.getViewTreeObserver().removeOnDrawListener(listener);
                                }
                            }
                        });
                    }
                });

            }
        } else {
            // Hiding the window leaves edit mode, subject to the conditions in
            // exitEditModeAfterInvisible.
            if (exitEditModeAfterInvisible()) {
                Logger.info("Launcher  onWindowVisibilityChanged()   exitEditMode ");
            }
        }
    }

    public final boolean exitEditModeAfterInvisible() {
        Folder folder = null;
        if (mWorkspace != null) {
            folder = mWorkspace.getOpenFolder();
        }
        boolean isNoCanCloseRecommendFolder = true;
        // drawer recommend folder and forbid close folder, no need to exit edit mode.
        if (folder != null && folder.isRecommendApps() && !folder.isCanCloseFolder()) {
            isNoCanCloseRecommendFolder = false;
        }
        // Leaves edit mode only when no loading, widget adding or home-settings transition is in
        // progress. Returns true only if edit mode was actually exited.
        if (getWorkspace() != null
                && getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE
                && isNoCanCloseRecommendFolder
                && !mWorkspaceLoading
                && !mSwitchHomeMoreSettings
                && !mAddWidgetToDesktop
                && !mBackHomeMoreSettings) {
            setNeedUpdateNavigationBar(true);
            exitEditMode(false);
            return true;
        }
        return false;
    }

    /**
     * Schedules mBuildLayersRunnable on the workspace after BUILD_LAYER_DELAY, replacing any pending one.
     */
    public final void postBuildLayer() {
        if (mWorkspace != null) {
            // Removing the pending runnable first means repeated calls leave only one build
            // scheduled, counted from the latest call.
            mWorkspace.removeCallbacks(mBuildLayersRunnable);
            mWorkspace.postDelayed(mBuildLayersRunnable, BUILD_LAYER_DELAY);
        } else {
            Logger.warn("Launcher ", "Null workspace when build layer.");
        }
    }

    public void setSwitchHomeMoreSettings(boolean hasSwitch) {
        mSwitchHomeMoreSettings = hasSwitch;
    }

    public boolean getSwitchHomeMoreSettings() {
        return mSwitchHomeMoreSettings;
    }

    public void setBackHomeMoreSettings(boolean hasBack) {
        mBackHomeMoreSettings = hasBack;
    }

    public boolean getBackHomeMoreSettings() {
        return mBackHomeMoreSettings;
    }

    /**
     * Replaces any pending auto-advance message with one sent after the given delay.
     */
    public final void sendAdvanceMessage(long delay) {
        // Removing the pending message first leaves at most one auto-advance message queued.
        mHandler.removeMessages(1);
        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg, delay);
        // The send time is what updateRunning later subtracts to work out the time left.
        mAutoAdvanceSentTime = System.currentTimeMillis();
    }

    public final void sendTransluentFlagMessage(long delay) {
        // Skipped while the after-unlock exit animation is pending. Any queued 1035 message is
        // replaced, so only one stays pending.
        if (!ExitAppAnimationMananger.getInstance().isDoAniAfterUnlock()) {
            mHandler.removeMessages(1035);
            mHandler.sendEmptyMessageDelayed(1035, delay);
        }
    }

    @SuppressLint("AvoidMax/Min")
    public void updateRunning() {
        // Auto-advance runs only while the window is visible, the user is present and at least one
        // widget is registered.
        boolean autoAdvanceRunning = mVisible && mUserPresent && !mWidgetsToAdvance.isEmpty();
        // Only a change between running and stopped reschedules anything, so calling this again
        // with nothing changed never restarts the interval.
        if (autoAdvanceRunning != mAutoAdvanceRunning) {
            mAutoAdvanceRunning = autoAdvanceRunning;
            if (autoAdvanceRunning) {
                // A value of -1 means no remaining time was saved, so the full 20000 ms interval
                // is used. Otherwise the interval resumes with the time saved at the last pause.
                long delay = mAutoAdvanceTimeLeft == -1 ? 20000L
                        : mAutoAdvanceTimeLeft;
                sendAdvanceMessage(delay);
            } else {
                if (!mWidgetsToAdvance.isEmpty()) {
                    // Pausing keeps what is left of the 20000 ms interval, clamped at zero. For
                    // example, if the last message was sent 15000 ms ago, 5000 ms remain; if it
                    // was sent 25000 ms ago, 0 remains.
                    mAutoAdvanceTimeLeft = Math.max(0, 20000L
                            - (System.currentTimeMillis() - mAutoAdvanceSentTime));
                    sendAdvanceMessage(mAutoAdvanceTimeLeft);
                }
            }
        }
    }

    public void addWidgetToAutoAdvanceIfNeeded(View hostView, AppWidgetProviderInfo appWidgetInfo) {
        // An autoAdvanceViewId of -1 means the widget has no view to advance.
        if (appWidgetInfo == null || appWidgetInfo.autoAdvanceViewId == -1) {
            return;
        }
        View v = hostView.findViewById(appWidgetInfo.autoAdvanceViewId);
        // Only widgets whose advance view implements Advanceable are registered. The widget is
        // told the host will advance it.
        if (v instanceof Advanceable) {
            mWidgetsToAdvance.put(hostView, appWidgetInfo);
            ((Advanceable) v).fyiWillBeAdvancedByHostKThx();
            updateRunning();
        }
    }

    public void removeWidgetToAutoAdvance(View hostView) {
        // updateRunning is called only when an entry was actually removed.
        if (mWidgetsToAdvance.containsKey(hostView)) {
            mWidgetsToAdvance.remove(hostView);
            updateRunning();
        }
    }

    /**
     * The auto-advance entry is keyed by hostView, so it must be removed before hostView is
     * cleared.
     */
    public void removeAppWidget(LauncherAppWidgetInfo launcherInfo) {
        // Remove the auto advance on the widget
        removeWidgetToAutoAdvance(launcherInfo.hostView);

        // Remove the container
        launcherInfo.hostView = null;
    }

    public void showOutOfSpaceMessage() {
        LauncherApplication.showToast(getString(R.string.out_of_space), Toast.LENGTH_SHORT);
    }

    public LauncherAppWidgetHost getAppWidgetHost() {
        return mAppWidgetHost;
    }

    public WidgetCustomizeHostView getWidgetCustomizeHost() {
        return mWidgetCustomizeHostView;
    }

    public  WidgetCustomizeContainer getWidgetCustomizeContainer() {
        return mWidgetCustomizeContainer;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    /**
     * Asks the HiBoard client to hide the search view and show HiBoard.
     */
    public void hideSearchViewToShowHiboard() {
        HiBoardClientManager.getInstance().invoke(-333, null);
    }

    /**
     * Dismisses all dialogs and panels.
     */
    @Override
    public void closeSystemDialogs() {
        ProductivityFocusUtilities.dismissFocusViewBackground();
        ProductivityDeskFocusHelper.clearPrevIcon();
        getWindow().closeAllPanels();
        UninstallDialogHelper.dismissUninstallDialog(this);
        PopupDeleteWidgetDialogHelper.clearAlertDialog();
        ManualStackDialogHelper.clearAlertDialog();
        GlobalSearchAnimator.getInstance().onInterrupt();
        mWaitingForResult = false;
        FeatureManager.getInstance().getLauncherCallbackWrap().dismissDialogs();
    }

    public boolean getNeedUpdateNavigationBar() {
        return this.isNeedUpdateNavigationBar;
    }

    public void setNeedUpdateNavigationBar(boolean isNeedHide) {
        this.isNeedUpdateNavigationBar = isNeedHide;
    }

    /**
     * Returns the first open one in this order: shortcuts container, then workspace folder, then
     * opened manual stack. Returns null when none is open.
     */
    public View getTopFloatingView() {
        ViewGroup openShortcutsContainer = getOpenShortcutsContainer();
        if (openShortcutsContainer == null) {
            openShortcutsContainer = getWorkspace().getOpenFolder();
        }
        return openShortcutsContainer == null ? ManualStackManager.getInstance().getOpenedManualStack()
                : openShortcutsContainer;
    }

    public void setNeedMoveDefaultScreen(boolean needMove) {
        mNeedMoveDefaultScreen = needMove;
    }

    /**
     * Hides the soft input of the decor view on a background thread.
     */
    public void hideSoftInputMethod() {
        Window window = getWindow();
        // Nothing is done if there is no window, no decor view yet, or the decor view is not
        // attached to a window.
        if (window == null) {
            return;
        }
        Logger.info("Launcher  hideSoftInputMethod");
        final View view = window.peekDecorView();
        if (view != null && view.getWindowToken() != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                        RoPropConstant.IS_LAUNCHER_FORCE_HIDE_SOFT ? 1000 : 0);
                }
            };
            // The soft input is hidden on a pool thread, not on the calling thread.
            ThreadPoolManager.getInstance().executeRunnable(task);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every return below leaves the intent unhandled, so their order decides which condition
        // takes priority.
        if (mBackHomeMoreSettings) {
            Logger.info("Launcher ", "is From HomeMoreSettings");
            return;
        }

        if (SwitchLayoutManager.getInstance().isSwitchingLayout()) {
            Logger.warn("Launcher ", "performing switch layout animation, onNewIntent return");
            return;
        }


        if (intent == null) {
            return;
        }

        if (CardstyleHolders.getLifecycleObserver().onNewIntent(intent)) {
            return;
        }

        if (mDragLayer != null) {
            Logger.ii("Launcher onNewIntent() DragLayer visibility = " + mDragLayer.getVisibility()
                    + ", alpha = " + mDragLayer.getAlpha());
        }

        if (mMutilSelectedIcons != null && mMutilSelectedIcons.isAnimating()) {
            Logger.info("Launcher press home button, mutilSelectedIcons is animating, return");
            return;
        }

        if (isLocatingView()) {
            return;
        }
        // Ignore a second home press that comes too quickly.
        long lastTimeInterval = System.currentTimeMillis() - ExitAppAnimationMananger.getInstance().getLastTime();
        // The press is ignored if the previous one was less than 700 ms ago. For example, a press
        // 500 ms after the last is dropped, but one after 800 ms is handled.
        if ((mHasFocus || isInState(HnLauncherState.BACKGROUND_APP)) && lastTimeInterval < 700) {
            Logger.info("Launcher  onNewIntent  press home twice quickly" + "  time=" + lastTimeInterval);
            return;
        }

        Logger.info("Launcher ", "onNewIntent mIsToUninstallApp = " + mIsToUninstallApp
                 + ",mIsLoading = " + mWorkspaceLoading);
        // Skip while an uninstall is waiting for the user's confirmation.
        if (mIsToUninstallApp) {
            return;
        }

        if (mClingController != null && mClingController.onNewIntent()) {
            Logger.info("Launcher press home onNewIntent wait cling");
            return;
        }

        // The open folder is captured before the intent is handled, so later steps still see the
        // folder that was open when the intent arrived, even after it is closed.
        Folder openFolder = mWorkspace.getOpenFolder();
        if (FolderAnimationHelper.getInstance().isFolderAnimateClosing()) {
            Logger.info("Launcher press home button folder closing animating");
            return;
        }
        ManualStackExpandGroup openManualStack = ManualStackManager.getInstance().findManualStackExpandGroup().orElse(null);

        InternalStateHandler.handleNewIntent(this, intent, isStarted());
        // Hide the recents panel when coming back from an app or a quick switch.
        if (this.isInState(HnLauncherState.BACKGROUND_APP) || this.isInState(LauncherState.QUICK_SWITCH_FROM_HOME)) {
            if (mRecentOverviewPanel instanceof RecentsView && mRecentOverviewPanel.getVisibility() == View.VISIBLE) {
                mRecentOverviewPanel.setVisibility(View.INVISIBLE);
            }
            RecentsAnimUtils.cleanBlurAnimAndBackground(this);
        }

        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            doMainActionIntent(intent, openFolder, openManualStack);
        }

        // Check to enter HiBoard
        checkToHiBoard(intent);

        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }
        boolean startFromRecents = intent.getBooleanExtra("isFromRecents", false);
        HnRecentsView recentsView = (HnRecentsView) getRecentOverviewPanel();
        boolean isTaskDismissing = recentsView != null && recentsView.getTaskDissmissAniming();
        // No state change is made when the intent comes from recents, the launcher is already
        // normal, or a task dismiss animation is running.
        if (startFromRecents || this.isInState(HnLauncherState.NORMAL) || isTaskDismissing) {
            if (recentsView != null && recentsView.getVisibility() == View.VISIBLE
                    && isInState(HnLauncherState.NORMAL)) {
                Logger.info("Launcher  normal status and recentview is visible.");
                recentsView.setVisibility(View.INVISIBLE);
            }
            return;
        }
        // Switches without animation when returning from an app or when a folder was open.
        // Otherwise the switch to normal is animated.
        if (this.isInState(HnLauncherState.BACKGROUND_APP) || openFolder != null) {
            mStateManager.goToState(HnLauncherState.NORMAL, false);
        } else {
            mStateManager.goToState(HnLauncherState.NORMAL);
        }
        Logger.info("Launcher  isFromRecents =" + startFromRecents);
    }

    public final void doMainActionIntent(Intent intent, Folder openFolder, ManualStackExpandGroup openManualStack) {
        hideSoftInputMethod();
        closeSystemDialogs();

        final boolean alreadyOnHome;
        // Counts as already on home only if the launcher has focus, or HiBoard is showing and the
        // overlay should close. It also requires that the intent lacks
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT, which marks an intent that brought the task forward from
        // elsewhere.
        alreadyOnHome = (mHasFocus || (mIsHiboardShowing && mShouldCloseOverlay))
                && ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mWorkspace.exitWidgetResizeMode();
        final boolean touchActive = mWorkspace.isTouchActive();
        Logger.info("Launcher onNewIntent alreadyOnHome = " + alreadyOnHome + ", touchActive = " + touchActive);
        // Moves to the default screen only when idle in normal mode, with no touch in progress,
        // the apps view hidden, no floating view open, and a page existing at the default index.
        if (alreadyOnHome && mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE && !touchActive
                && !isAppsViewVisible() && getTopFloatingView() == null
                && mWorkspace.getChildCount() > mWorkspace.getDefaultPageIndex()) {
            mFromNewIntent = true;
            moveToDefaultScreen();
        }
        closeShortcutsContainer(alreadyOnHome);
        doShowWorkspaceAnim(alreadyOnHome, openFolder, openManualStack);
        // Reset the widget customize host when not already on home.
        if (!alreadyOnHome && mWidgetCustomizeHostView != null) {
            mWidgetCustomizeHostView.reset();
        }

        Logger.info("Launcher onNewIntent end");
    }

    public final void moveToDefaultScreen() {
        // When hidePiflowNewsIfNecessary returns true, the move is posted to the handler instead
        // of running now. mWorkspace is checked again inside the runnable because it may be null
        // by then.
        if (hidePiflowNewsIfNecessary(
                mWorkspace.getSnapDurationDelayed(), "Launcher.onNewIntent")) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (mWorkspace != null) {
                        if (HiBoardClientManager.getInstance().isGoogleHiboard()) {
                            mWorkspace.moveToDefaultScreen(false, false);
                        } else {
                            mWorkspace.moveToDefaultScreen(true, true);
                        }
                    }
                }
            });
        } else {
            mWorkspace.moveToDefaultScreen(true);
        }
    }

    public final void doShowWorkspaceAnim(boolean shouldShowDrawerWorkSpace,
                                          Folder openFolder, ManualStackExpandGroup openManualStack) {
        // When DISABLE_LAUNCHER_EXIT_ANIM is set, this is always true whatever the caller passed.
        shouldShowDrawerWorkSpace(Utilities.DISABLE_LAUNCHER_EXIT_ANIM || shouldShowDrawerWorkSpace);
        boolean finalAlreadyOnHome = shouldShowDrawerWorkSpace;
        Runnable showWorkSpaceRunnable = () -> {
            // The runnable may run 350 ms later, so mWorkspace is checked again at that point.
            if (mWorkspace == null) {
                Logger.err("Launcher ", "doShowWorkspaceAnim, mWorkspace is null");
                return;
            }
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                setNeedUpdateNavigationBar(true);
                exitEditMode(finalAlreadyOnHome);
            }
            showWorkspace(finalAlreadyOnHome);
        };
        // The folder close animation runs first, and the workspace is shown 350 ms later.
        if (openFolder != null) {
            closeFolder(openFolder, shouldShowDrawerWorkSpace);
            // Show the workspace after the close animation.
            mHandler.postDelayed(showWorkSpaceRunnable, 350);
        } else if (null != openManualStack) {
            closeOpenedManualStack(openManualStack, shouldShowDrawerWorkSpace);
            mHandler.postDelayed(showWorkSpaceRunnable, 350);
        } else {
            showWorkSpaceRunnable.run();
        }
    }

    public final void checkToHiBoard(Intent intent) {
        Bundle opts = intent.getExtras();
        // An intent with no extras cannot ask for HiBoard, so nothing is checked.
        if (opts == null) {
            Logger.warn("Launcher checkToHiBoard bundle is null");
            return;
        }
        Boolean args = Boolean.valueOf(false);
        try {
            // Extras that cannot be unparcelled fall back to false instead of failing the whole
            // intent.
            args = IntentDataUtils.getIntentBooleanExtra(intent, "toHiboard", false);
        } catch (BadParcelableException e) {
            Logger.warn("Launcher checkToHiBoard :" + e.getMessage());
        }
        if (args) {
            Logger.info("Launcher  checkToHiBoard() jump to hiboard");
            HiBoardClientManager.getInstance().openOverlay(true, opts);
            mWorkspace.moveToDefaultScreen(true, false, 0);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The bundle is only stored here; nothing is read from it in this method.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("launcher.request_code", mPendingActivityRequestCode);
        outState.putInt("launcher.current_screen", mWorkspace.getCurrentPage());
        super.onSaveInstanceState(outState);

        // Closed after the state has been saved, so the saved bundle is unaffected.
        closeShortcutsContainer(false);
        // The pending add target is saved only while a result is awaited, with a set container and
        // a screen id of 0 or more.
        if (mPendingAddInfo.getContainer() != -1L
                && mPendingAddInfo.getScreenId() > -1
                && mWaitingForResult) {
            outState.putLong("launcher.add_container", mPendingAddInfo.getContainer());
            outState.putLong("launcher.add_screen", mPendingAddInfo.getScreenId());
            outState.putInt("launcher.add_cell_x", mPendingAddInfo.getCellX());
            outState.putInt("launcher.add_cell_y", mPendingAddInfo.getCellY());
            outState.putInt("launcher.add_span_x", mPendingAddInfo.getSpanX());
            outState.putInt("launcher.add_span_y", mPendingAddInfo.getSpanY());
        }
        if (mWidgetCustomizeContainer != null) {
            outState.putInt("apps_customize_currentIndex", mWidgetCustomizeContainer.getSaveInstanceStateIndex());
        }

        // save the num of dock icons before dragging
        outState.putInt("dock_size_drag_before", mDockSizeDragBefore);
    }
}
