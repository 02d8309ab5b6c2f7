package com.hihonor.android.launcher;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.card.YoyoCardExistInfoReporter;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.drawer.AllAppsGridAdapter;
import com.hihonor.android.launcher.drawer.AllAppsRecyclerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondAnalyseMgr;
import com.hihonor.android.launcher.recommend.RightSecondBubbleManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.PendingRequestArgs;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetAddFlowHandler;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class Launcher extends StatefulActivity<LauncherState> implements
        View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View,
        HatPanelAbility {

    public static volatile Launcher sLauncher;
    /**
     * Holds adds that arrive while the workspace is locked, as onActivityResult shows.
     */
    public static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<>();

    public boolean mAddWidgetToDesktop = false;
    public PendingRequestArgs mPendingRequestArgs;
    public int mPendingActivityRequestCode;
    public boolean mWaitingForResult;
    public LauncherModel mModel;
    public volatile DragLayer mDragLayer;
    public Hotseat mHotseat;
    public MutilSelectedIcons mMutilSelectedIcons;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public boolean mIsToUninstallApp = false;
    public List<ActivityFollower> mFollowers = new ArrayList<>(8);
    public boolean mIsPaused = true;
    public boolean mStoped;
    public long mLastResumeTime;
    public Set<String> mPackageNames;
    public List<OnResumeCallback> mResumeCallbackLists;
    public GameObserver mGameObserver;
    public QuickNavigationView mQuickNavigation;
    public UserSearchEnter mDesktopSearchEnter;
    public ItemInfo mPendingAddInfo = new ItemInfo();
    public PendingAddWidgetInfo mPendingAddWidgetInfo;
    public LauncherAppWidgetHost mAppWidgetHost;
    public WidgetManagerHelper mAppWidgetManagerHelper;
    public boolean mSwitchHomeMoreSettings = false;
    public HwTextView mHatText;
    public boolean mIsRearrangeAnimationing = false;
    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback;
    public HnStateManager mStateManager;
    public volatile Workspace mWorkspace;
    public OverviewPanel mEditOverviewPanel;

    /**
     * Returns true only for request codes 1 and 5; every other code, including unknown ones,
     * returns false. resetAddInfo() runs after every branch, so the pending add info is always
     * cleared.
     */
    public final boolean completeAdd(PendingAddArguments args) {
        // With 7 entries in the screen order, edit mode reports 5 to the widget-add report.
        int screenCount = LauncherModel.getBgScreenOrder().size();
        if (isInEditMode()) {
            // edit mode shows extra pages that are not real screens
            screenCount = LauncherModel.getBgScreenOrder().size() - 2;
        }
        // The package name is known only when the shortcut intent has an explicit component.
        // Without it the add still happens, but nothing is reported.
        Intent shortcutIntent = (Intent) IntentDataUtils.getIntentParcelableExtra(args.intent,
                "android.intent.extra.shortcut.INTENT", "android.content.Intent");
        String packageName = null;
        if (shortcutIntent != null && shortcutIntent.getComponent() != null) {
            packageName = shortcutIntent.getComponent().getPackageName();
        }
        int appWidgetId = args.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        boolean result = true;
        switch (args.requestCode) {
            case 1:
                if (packageName != null) {
                    LauncherReporterUtils.reportDataOfWidgetAdd(this, args.screenId, screenCount, packageName);
                }
                completeAddShortcut(args.intent, args.container, args.screenId, args.cellX, args.cellY);
                break;
            case 5:
                if (packageName != null) {
                    LauncherReporterUtils.reportDataOfWidgetAdd(this, args.screenId, screenCount, packageName);
                }
                completeAddAppWidget(appWidgetId, args.container, args.screenId);
                PinRequestManager.acceptWidget(appWidgetId);
                break;
            case 9:
                addAppWidgetFromPick(args.intent);
                result = false;
                break;
            case 6:
                completeAddApplication(args.intent, args.container, args.screenId, args.cellX, args.cellY);
                result = false;
                break;
            case 7:
                ActivityUtil.processShortcut(this, args.intent);
                result = false;
                break;
            case 15:
                // Marks the widget with restore status 4, then starts its config activity with
                // request code 16. That result comes back through onActivityResult as request 16
                // and lands in the case below, which sets the status to 0. The config step is
                // skipped if the widget view or its provider info is gone.
                LauncherAppWidgetInfo widgetInfo = completeRestoreAppWidget(appWidgetId, 4);
                if (widgetInfo != null) {
                    LauncherAppWidgetProviderInfo providerInfo =
                            mAppWidgetManagerHelper.getLauncherAppWidgetInfo(appWidgetId);
                    if (providerInfo != null) {
                        new WidgetAddFlowHandler(providerInfo).startConfigActivity(this, widgetInfo, 16);
                    }
                }
                result = false;
                break;
            case 16:
                completeRestoreAppWidget(appWidgetId, 0);
                result = false;
                break;
            default:
                result = false;
                break;
        }
        resetAddInfo();
        return result;
    }

    /**
     * Returns null when no workspace view holds this widget id. Otherwise sets the restore status
     * on the item and writes it to the database.
     */
    public final LauncherAppWidgetInfo completeRestoreAppWidget(int appWidgetId, int restoreStatus) {
        View view = mWorkspace.getWidgetForAppWidgetId(appWidgetId);
        if (view == null) {
            Logger.err("Launcher ", "Widget update called, when the widget no longer exists.");
            return null;
        }
        LauncherAppWidgetInfo launcherInfo = (LauncherAppWidgetInfo) view.getTag();
        launcherInfo.restoreStatus = restoreStatus;
        ModelWriter.updateItemInDatabase(this, launcherInfo);
        return launcherInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(
                "Launcher onActivityResult requestCode = " + requestCode + " resultCode = "
                        + resultCode + " data = " + data);
        mPendingActivityRequestCode = -1;
        mWaitingForResult = false;
        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.unLockCellsForPendingAddWidget();
        }
        if (PermissionManager.getInstance().getRequestCodeList().contains(requestCode)) {
            PermissionManager.CallBack callBack = PermissionManager.getInstance().getCallBack(requestCode);
            // RESULT_CANCELED is 0, so a cancelled permission request never reaches the callback.
            if (callBack != null && resultCode != 0) {
                callBack.afterRequestPermission(requestCode);
            }
            return;
        }
        // Read before setWaitingForResult(null) runs; the widget cancel path below falls back to
        // its widget id.
        PendingRequestArgs pendingArgs = mPendingRequestArgs;
        setWaitingForResult(null);
        // Request 11: cancel clears the add-widget info. OK adds the widget only with a real id
        // and pending widget info; any other result is ignored.
        if (requestCode == 11) {
            int appWidgetId = -1;
            if (data != null) {
                appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                clearAddWidgetInfo();
            } else if (resultCode == Activity.RESULT_OK && appWidgetId != -1
                    && mPendingAddWidgetInfo != null) {
                addAppWidgetImpl(appWidgetId, mPendingAddWidgetInfo);
            }
            return;
        }
        if (requestCode == 16 || requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                PendingAddArguments addArguments = new PendingAddArguments();
                data.putExtra("android.intent.extra.USER", mPendingAddInfo.mUser.getUser());
                addArguments.requestCode = requestCode;
                addArguments.intent = data;
                addArguments.container = mPendingAddInfo.getContainer();
                addArguments.screenId = mPendingAddInfo.getScreenId();
                addArguments.cellX = mPendingAddInfo.getCellX();
                addArguments.cellY = mPendingAddInfo.getCellY();
                completeAdd(addArguments);
            }
            // The dock is reset whether or not the restore result was OK.
            resetDock();
        } else {
            // A pending container of -1 skips the add. While the workspace is locked the add is
            // queued in sPendingAddList instead of applied now.
            if (data != null && resultCode == Activity.RESULT_OK
                    && mPendingAddInfo.getContainer() != -1L) {
                PendingAddArguments addArguments = new PendingAddArguments();
                data.putExtra("android.intent.extra.USER", mPendingAddInfo.mUser.getUser());
                addArguments.requestCode = requestCode;
                addArguments.intent = data;
                addArguments.container = mPendingAddInfo.getContainer();
                addArguments.screenId = mPendingAddInfo.getScreenId();
                addArguments.cellX = mPendingAddInfo.getCellX();
                addArguments.cellY = mPendingAddInfo.getCellY();
                if (isWorkspaceLocked()) {
                    sPendingAddList.add(addArguments);
                } else {
                    mAddWidgetToDesktop = false;
                    completeAdd(addArguments);
                }
                resetDock();
            } else if (requestCode == 9 || requestCode == 5) {
                // A cancelled widget add frees the allocated widget id in the host. The id comes
                // from the result data, or from the saved request when that id is negative. With
                // no data at all, blank screens are removed too. Returning here skips resetDock().
                if (resultCode == Activity.RESULT_CANCELED) {
                    mAddWidgetToDesktop = false;
                    int appWidgetId = -1;
                    if (data != null) {
                        appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    } else {
                        findBlankScreenAndRemove();
                    }
                    if (appWidgetId < 0 && pendingArgs != null) {
                        appWidgetId = pendingArgs.getWidgetId();
                    }
                    if (appWidgetId != -1) {
                        mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                    }
                    return;
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data == null) {
                resetDock();
            }
        }
    }

    public final void findBlankScreenAndRemove() {
        if (getWorkspace() != null) {
            getWorkspace().findAndRemoveBlankScreens();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mGameObserver.updateGameStatusOnResume();
        // 259200000 ms of uptime is 72 hours. Everything below runs only while the device has been
        // up for less than that or the swipe-card guide is not shown. Otherwise only
        // super.onResume() and the game observer run on resume, and the resume callbacks are not
        // called.
        if (SystemClock.uptimeMillis() < 259200000L
                || !BeginnerGuide.isShowSwipeCardBeginnerGuide()) {
            LayoutUtil.reportData();
            IntelligentManager.onResume();
            FeatureManager.getInstance().getLifeCycleWrap().onResume();
            YoyoCardExistInfoReporter.getInstance().onResume();
            RightSecondBubbleManager.getInstance().setBubbleExposureCount();
            WisdomCardSetManager.instance().onResume();
            CardstyleHolders.getLifecycleObserver().onResume();

            SwipeUpReturnHomeSurfaceAnimationManager.getInstance().onResume();
            ExitAppAnimationMananger.getInstance().setHadDeliveredData(false);
            if (mSwitchHomeMoreSettings) {
                mSwitchHomeMoreSettings = false;
            }
            mIsRearrangeAnimationing = false;
            if (mEditOverviewPanel != null && mEditOverviewPanel.getVisibility() == View.VISIBLE
                    && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                Utilities.sendAccessibilityEvent(Launcher.this.getString(R.string.screen_edit_mode));
            }
            LauncherApplication.setIsSimpleLauncher(false);
            LauncherApplication.getActiveInstance().refreshMultiWindowExist(this);
            if (!LauncherApplication.getActiveInstance().isMultiWindowExist()
                    && mDragLayer != null) {
                mDragLayer.setPadding(0, 0, 0, 0);
            }
            long currentMillis = SystemClock.uptimeMillis();
            // A resume within 1000 ms of the previous one only clears the pause flags. It defers
            // the rest by re-posting message 1030 one second later, so a burst of quick resumes
            // leaves one pending run instead of calling doResumeWork() each time.
            if (currentMillis - mLastResumeTime < 1000) {
                mIsPaused = false;
                mStoped = false;
                mHandler.removeMessages(1030);
                mHandler.sendEmptyMessageDelayed(1030, 1000);
            } else {
                doResumeWork();
            }
            // Settles the workspace on its current page when a touch is active but no scroll is
            // running.
            if (mWorkspace.isTouchActive() && !mWorkspace.isScrolling()) {
                mWorkspace.snapToPage(mWorkspace.getCurrentPage());
            }
            // This is updated only after the check above, so the 1000 ms window is measured from
            // the previous resume, not this one.
            mLastResumeTime = currentMillis;
            if (!mWorkspace.isSwitchingState()) {
                checkAndUpdateNavigationBar();
            }
            Logger.info("Launcher onResume mIsToUninstallApp = " + mIsToUninstallApp);
            // Oversea builds always clear the uninstall flag, so the edit-mode tip below is shown.
            if (VersionUtil.isOversea()) {
                mIsToUninstallApp = false;
            }
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && !mIsToUninstallApp) {
                // The multi-select tip takes precedence over the hat tip.
                if (mMutilSelectedIcons != null && mMutilSelectedIcons.size() > 0) {
                    showMultiSelectedIconTip(mMutilSelectedIcons.size(), false);
                } else {
                    showCardHatTip();
                }
            }
            if (mHatText != null) {
                mHatText.setVisibility(View.VISIBLE);
            }
            if (mOnRefreshCallback != null) {
                mOnRefreshCallback.refreshRecent(false);
            }
            callbackOnResume();
            mWorkspace.updateTransitionEdgeState();
            // Removing first keeps only one 1032 message pending, 500 ms after the latest resume.
            mHandler.removeMessages(1032);
            mHandler.sendEmptyMessageDelayed(1032, 500L);
            setNeedCloseFloderOnSaveState(true);
            mModel.loadWidgetsAfterUserUnlockIfNeeded();
            mFollowers.stream().forEach((follower) -> {
                follower.onResume();
            });
            mStateManager.onWindowFocusChanged(true);
            setCouldToDoHoverAnim(true);
            // Child views are refreshed once per recorded package set; clearing the set stops a
            // repeat on the next resume.
            if (mPackageNames != null) {
                invalidateChildView(false);
                mPackageNames = null;
            }
            HandoffTipsManager.getInstance().updateShowStatus();
            if (GlobalSearchManager.getInstance().isReturnFromGlobalSearch()) {
                Logger.info("Launcher ", "GlobalSearch return from globalSearch by launcher resume");
                GlobalSearchAnimator.getInstance().playExitSearchAnimation(1.0f);
                GlobalSearchManager.getInstance().setReturnFromGlobalSearch(false);
                GlobalSearchAnimator.getInstance().resetLayer();
            }
            // The display or rotate flag is kept while in OVERVIEW or BACKGROUND_APP and cleared
            // only outside them.
            if (ExitAppAnimationMananger.getInstance().isDisplayOrRotateChanged()
                    && !isInState(HnLauncherState.OVERVIEW)
                    && !isInState(HnLauncherState.BACKGROUND_APP)) {
                ExitAppAnimationMananger.getInstance().setDisplayOrRotateChanged(false);
            }
            RightSecondAnalyseMgr.getInstance().onResume();
            if (mWorkspace != null) {
                LayoutUtil.setCurrentPageType(mWorkspace.getCurrentPage());
            }
            RecommendCardManager.getInstance().checkRightScreen();
            OutsideLauncherManager.getInstance().onResume();
        }
    }

    /**
     * Runs the pending resume callbacks once, newest first. The list is copied and cleared before
     * any callback runs, so a callback that registers another during onLauncherResume() adds it to
     * the emptied list for the next resume, not to this loop. mResumeCallbackLists must not be
     * null.
     */
    public final void callbackOnResume() {
        if (!mResumeCallbackLists.isEmpty()) {
            final List<OnResumeCallback> callbackLists = new ArrayList<>(mResumeCallbackLists);
            mResumeCallbackLists.clear();
            for (int i = callbackLists.size() - 1; i >= 0; i--) {
                callbackLists.get(i).onLauncherResume();
            }
            callbackLists.clear();
        }
    }

    /**
     * Makes the drag layer visible only when it exists and is not yet visible, and only when every
     * listed condition allows it. Otherwise it just logs.
     */
    public final void showHomeView() {
        if (mDragLayer == null || mDragLayer.getVisibility() == View.VISIBLE
                || LauncherApplication.getActiveInstance().getSettings().getCreateNewDbWithOutUnlock()
                || !TranslateLauncherDatabases.getIsDefaultLauncher()
                || !(this instanceof HnLauncher)
                || ((HnLauncher) this).isLauncherHidingInPendingRotate()
                || FoldDeviceManager.isFoldDeviceDecoScreen()) {
            Logger.info("Launcher ", "showHomeView not set mDragLayer Visible.");
            return;
        }
        mDragLayer.setVisibility(View.VISIBLE);
        Logger.info("Launcher ", "showHomeView Visible draglayer.");
    }

    /**
     * The cast requires sLauncher to be a DrawerLauncher whenever it is non-null.
     */
    public final void setTextViewTranslationXInAllAppsRecyclerView(float translationX) {
        DrawerLauncher target = (DrawerLauncher) Launcher.sLauncher;
        if (target == null) {
            return;
        }
        Logger.info("Launcher ", "set translationX of textView");
        AllAppsRecyclerView allAppsRecyclerView = target.getAppsView().getRecyclerView();
        if (allAppsRecyclerView == null) {
            Logger.err("Launcher ", "AllAppsRecyclerView is null.");
            return;
        }
        // Adapter position of the last attached child. The loop stops before it, so that child is
        // never examined.
        int lastChildPosition = allAppsRecyclerView.getChildAdapterPosition(
                allAppsRecyclerView.getChildAt(allAppsRecyclerView.getChildCount() - 1));
        int count = 0;
        // Positions without a bound holder are skipped. The loop stops after two holders of view
        // type 64 or 128 have been moved.
        for (int i = 0; i < lastChildPosition; ++i) {
            RecyclerView.ViewHolder holder = allAppsRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && (holder.getItemViewType() == 64
                    || holder.getItemViewType() == 128)) {
                if (holder instanceof AllAppsGridAdapter.ViewHolder) {
                    ((AllAppsGridAdapter.ViewHolder) holder).setTextViewTranslationX(translationX);
                    count++;
                }
            }
            if (count == 2) {
                break;
            }
        }
    }

    /**
     * Moving right with direction 0 shifts the text by quinary_margin. Moving right with any other
     * direction leaves it as it is. Moving left resets it to 0.
     */
    public final void moveTextViews(boolean moveRight, int directionState) {
        if (moveRight && directionState == 0) {
            setTextViewTranslationXInAllAppsRecyclerView(
                    sLauncher.getResources().getDimension(R.dimen.quinary_margin));
        } else {
            if (!moveRight) {
                setTextViewTranslationXInAllAppsRecyclerView(0f);
            }
        }
    }

    /**
     * set all views' translationX in Draglayer
     *
     * @param translationX translationX be set to current Views
     */
    public void setViewsTranslationXInDragLayer(float translationX) {
        if (mWorkspace != null) {
            Logger.info("Launcher ", "get current translationX is:"
                    + mWorkspace.getTranslationX() + ". Views' translation would be set to "
                    + translationX + "if needed");
            mWorkspace.setTranslationX(translationX);
        }
        if (mQuickNavigation != null) {
            mQuickNavigation.setTranslationX(translationX);
        }
        if (mDesktopSearchEnter != null) {
            mDesktopSearchEnter.setTranslationX(translationX);
        }
        if (mHotseat != null) {
            mHotseat.setTranslationX(translationX);
        }
        // Only a DrawerLauncher has a user guide flipper to move.
        if (sLauncher instanceof DrawerLauncher) {
            View userGuideFlipper = ((DrawerLauncher)sLauncher).getUserGuideFlipper();
            if (userGuideFlipper != null) {
                userGuideFlipper.setTranslationX(translationX);
            }
        }
    }

    /**
     * Null views are skipped by createTranslationXAnimation, so the set holds only existing views.
     * If start fails, the set is cancelled and only the exception class name is logged.
     */
    public final void createAndPlayQuitSplitScreenStateAnimation(float startValue, float endValue) {
        AnimatorSet set = new AnimatorSet();
        createTranslationXAnimation(set, mWorkspace, startValue, endValue);
        createTranslationXAnimation(set, mQuickNavigation, startValue, endValue);
        createTranslationXAnimation(set, mDesktopSearchEnter, startValue, endValue);
        createTranslationXAnimation(set, mHotseat, startValue, endValue);
        if (sLauncher instanceof DrawerLauncher) {
            createTranslationXAnimation(set,
                    ((DrawerLauncher)sLauncher).getUserGuideFlipper(), startValue, endValue);
        }
        try {
            set.start();
        } catch (Exception e) {
            set.cancel();
            Logger.err("Launcher ", e.getClass().getSimpleName()
                    + " when playing quiting split screen state animation.");
        }
    }

    public final void createTranslationXAnimation(AnimatorSet set, View view,
            float startValue, float endValue) {
        if (view != null && set != null) {
            set.play(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startValue, endValue));
        }
    }

    /**
     * Scale is written only when either axis differs from 1.
     */
    public void resetDragLayerScale() {
        if (mDragLayer == null) {
            Logger.err("Launcher ", "Draglayer is null");
        } else {
            if (mDragLayer.getScaleX() != 1 || mDragLayer.getScaleY() != 1) {
                mDragLayer.setScaleX(1);
                mDragLayer.setScaleY(1);
            }
        }
    }
}
