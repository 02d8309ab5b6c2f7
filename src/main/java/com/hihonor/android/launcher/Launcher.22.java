package com.hihonor.android.launcher;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.util.SplitSelectStateController;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.outsidelauncher.OutsideAppSettingsActivity;
import com.hihonor.android.launcher.outsidelauncher.OutsideCardSettingActivity;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The launcher activity.
 */
public abstract class Launcher extends StatefulActivity<LauncherState> implements View.OnClickListener,
    View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener, PermissionManager.CallBack,
    InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * LauncherApplication
     */
    public LauncherApplication mApp;

    /**
     * On Resume Interface.
     */
    public interface OnResumeCallback {
        /**
         * On Resume Callback function.
         */
        void onLauncherResume();
    }

    /**
     * SplitSelectStateController.
     */
    public SplitSelectStateController mSplitSelectStateController;

    /**
     * Workspace.
     */
    public volatile Workspace mWorkspace;

    /**
     * The instance of QuickNavigationView
     */
    public QuickNavigationView mQuickNavigation;

    /**
     * Kept up to date by ParallelSpaceStatusObserver; true only when the secure setting equals 1.
     */
    public boolean mParallelSpaceStatus = false;

    // the last clicked view
    public View mClickedView = null;

    /**
     * Bottom margins of the quick navigation view in each mode.
     */
    public static class QuickNaviViewPosition {
        public int mBmInEditMode;

        public int mBmInNormalModeNavHide;

        public int mBmInNormalModeNavShow;

        /**
         * The argument order is edit, nav shown, nav hidden, which differs from the field
         * declaration order; callers must pass them in this order.
         */
        public void setQuickNaviViewPosition(int bmInEditMode, int bmInNormalModeNavShow, int bmInNormalModeNavHide) {
            mBmInEditMode = bmInEditMode;
            mBmInNormalModeNavShow = bmInNormalModeNavShow;
            mBmInNormalModeNavHide = bmInNormalModeNavHide;
        }
    }

    /**
     * Arguments saved for a pending add to the workspace.
     */
    public static class PendingAddArguments {
        /**
         * request code
         */
        public int requestCode;

        /**
         * intent
         */
        public Intent intent;

        /**
         * container
         */
        public long container;

        /**
         * screenId
         */
        public long screenId;

        /**
         * cellX location
         */
        public int cellX;

        /**
         * cellY location
         */
        public int cellY;
    }

    /**
     * On stop Interface.
     */
    public interface OnStopCallback {
        /**
         * when stop Callback function.
         */
        void exitOverViewState();
    }

    /**
     * PrivacyModeSwitchContent Observer
     */
    public class PrivacyModeShakeSwitchContent extends ContentObserver {
        public PrivacyModeShakeSwitchContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean isShake;
            // A missing setting counts as on (default 1).
            isShake = Settings.System.getInt(getContentResolver(),
                    "motion_shake_start_privacy", 1) == 1;
            mApp.setIsShakeInHome(isShake);
            Logger.info("Launcher onChange selfChange=" + selfChange + " isShakeOnHome=" + isShake);
        }
    }

    /**
     * Parallel Space Status Observer
     */
    public class ParallelSpaceStatusObserver extends ContentObserver {
        /**
         * The initial read keeps mParallelSpaceStatus correct before the first change notification
         * arrives.
         */
        public ParallelSpaceStatusObserver() {
            super(new Handler());
            updateParallelSpaceStatus();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateParallelSpaceStatus();
        }

        public final void updateParallelSpaceStatus() {
            // A missing setting counts as off (default -1 is not 1).
            mParallelSpaceStatus = Settings.Secure.getInt(getContentResolver(),
                "parallel_space_status", -1) == 1;
        }
    }

    /**
     * IMotionResultListener
     */
    public class MotionResultListener implements MotionManager.IMotionResultListener {
        public boolean mIsChanging = false;

        public boolean mChangeable = true;

        public boolean mIsRearranging = false;

        public boolean mRearrangable = true;

        @Override
        public void resetMotionResultListenerState() {
            mIsChanging = false;
            mChangeable = true;
            mIsRearranging = false;
            mRearrangable = true;
        }

        /**
         * When get motion type notify, send to MotionManager to do the reaction, reaction done success
         * or fail will be returned.
         *
         * @param motionType motion type
         * @param value recognise value, if need
         */
        @Override
        public void notifyMotionRecoSuccessed(final int motionType, int value) {
            Logger.info("Launcher motionType " + motionType);
            // This branch starts privacy mode only from normal mode. After a launch attempt,
            // further shakes are ignored until the delayed task re-enables them 2000 ms later.
            if (motionType == 404) {
                if (mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
                    // workspace not edit mode, support shake to start privacy mode
                    if (mChangeable) {
                        mIsChanging = true;
                        // The gate closes even when the privacy mode package is missing, so a
                        // failed attempt is throttled the same way as a successful one.
                        mChangeable = false;

                        Intent intent = new Intent("android.intent.action.STARTUP_PRIVACY_MODE");
                        if (PackageManagerHelper.checkApkExist(mApp, intent)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                ActivityUtil.startActivitySafely(Launcher.this, null, intent,null);
                            } catch (ActivityNotFoundException exception) {
                                Logger.info("Launcher ", "notifyMotionRecoSuccessed ActivityNotFoundException :" + exception.getMessage());
                            }
                        } else {
                            Logger.info("Launcher PrivacyMode APK does not exist");
                        }
                    }
                    // mIsChanging is set only when this call passed the gate, so only one
                    // re-enable task is posted per accepted shake.
                    if (mIsChanging) {
                        mIsChanging = false;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mChangeable = true;
                            }
                        }, 2000);
                    }
                }
            } else if (motionType == 403) {
                // Rearranging needs edit mode, no rearrange lock, no uninstall in progress, no
                // running rearrange animation and no active drag.
                if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && !mIsLockRearrange
                    && !mUninstallFlag && !mIsRearrangeAnimationing && !mDragController.isDragging()) {
                    // The report is sent whenever these conditions hold, including shakes that the
                    // cooldown below then ignores.
                    LauncherReporter.reportData(Launcher.this, 1003,
                        "{\"shake\":\"%s\"}", "rearrage icons");
                    if (mRearrangable) {
                        mIsRearranging = true;
                        mRearrangable = false;
                        // Only the screen currently shown is rearranged; the child may be null,
                        // and then nothing happens.
                        CellLayout cellLayout = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentScreen());
                        if (cellLayout != null) {
                            cellLayout.reArrangeItems();
                        }
                    }

                    if (mIsRearranging) {
                        mIsRearranging = false;
                        // Rearranging is re-enabled 2000 ms after an accepted shake; shakes before
                        // that only produce the report.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRearrangable = true;
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    /**
     * Performs haptic feedback on touch down when the extended vibration is not used.
     */
    public static class HapticFeedbackTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Masking with ACTION_MASK also catches ACTION_DOWN events that carry pointer index
            // bits. Haptic feedback is used only when the extended page edit vibration did not
            // run.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
                && !VibratorUtil.doVibrateExPageEditClick() && VibratorUtil.VibratorExType.IS_VIBRATE_RESERVE) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            // Returns false so the view still handles the touch normally.
            return false;
        }
    }

    /**
     * Information about a dragged widget.
     */
    public static class DragInfo {
        public int appWidgetId;

        public long container;

        public CellLayout tragetCellLayout;
    }

    /**
     * Static handle to the launcher instance; volatile so that other threads see the latest
     * assignment.
     */
    public static volatile Launcher sLauncher = null;

    /**
     * Kept up to date by AccessibilityObserver.
     */
    public boolean mIsAccessibilityEnable = false;

    /**
     * the destroy flag of Launcher
     */
    public boolean mUninstallFlag;

    /**
     * DragController
     */
    public DragController mDragController;

    /**
     * the flag of lock rearrange
     */
    public boolean mIsLockRearrange = false;

    /**
     * the flag of Rearrange Animationing
     */
    public boolean mIsRearrangeAnimationing = false;

    /**
     * LauncherModel
     */
    public LauncherModel mModel;

    public boolean mIsEnterSearchAnimatorDoing = false;

    // desk enter search
    public UserSearchEnter mDesktopSearchEnter;

    /**
     * is Search Icon EnterSearch
     */
    public boolean isSearchIconEnterSearch = false;

    /**
     * is Need Refresh ConfigChanged
     */
    public boolean mIsNeedRefreshConfigChanged = false;

    public boolean isSupportsFakeLandscapeUI() {
        return false;
    }

    public boolean isSupportsFakeLandscapeUIForWorkspace() {
        return false;
    }

    /**
     * startActivityByClickIcon method
     *
     * @param v the view
     * @param intent the intent
     */
    public abstract void startActivityByClickIcon(View v, Intent intent);

    /**
     * show Force Load Cota Dialog
     */
    public abstract void showForceLoadCotaDialog();

    /**
     * whether Clicked recent app and AppLauncherAnim is end
     *
     * @return boolean true if set
     */
    public abstract boolean isClickRecentAppAndAppLauncherAnimEnd();

    /**
     * show custom Layout Dialog
     */
    public abstract void showCustomLayoutDialog();

    /**
     * wallpaper Offset
     *
     * @return float[] the float[] of wallpaper Offset
     */
    public abstract float[] getWallpaperOffset();

    /**
     * exit MultiChoice Mode
     */
    public abstract void exitMultiChoiceMode();

    /**
     * enter MultiChoiceMode
     *
     * @param info the ShortcutInfo
     */
    public abstract void enterMultiChoiceMode(ShortcutInfo info);

    /**
     * check For LocaleChange method
     */
    public abstract void checkForLocaleChange();

    /**
     * get App Widget HostId
     *
     * @return int the id of AppWidgetHost
     */
    public int getAppWidgetHostId() {
        // Fixed host id; subclasses may override it.
        return 1024;
    }

    /**
     * set Hw Controls
     */
    public abstract void setHwControls();

    /**
     * update Theme Configuration method
     */
    public abstract void updateThemeConfiguration();

    /**
     * close Launcher View method
     */
    public abstract void closeLauncherView();

    /**
     * whether AppsView Visible
     *
     * @return boolean true if Visible
     */
    public boolean isAppsViewVisible() {
        return false;
    }

    /**
     * whether animating To AllApps
     *
     * @return boolean true if AllApp started or stopped
     */
    public boolean animatingToAllApps() {
        return false;
    }

    /**
     * whether getIsInMultiWindowMode
     *
     * @return boolean true if InMultiWindowMode
     */
    public abstract boolean getIsInMultiWindowMode();

    /**
     * whether click AllApps Button
     *
     * @param v the view
     * @param workspaceLocked boolean
     * @return boolean true if AllApps Button be clicked
     */
    public boolean onClickAllAppsButton(View v, boolean workspaceLocked) {
        return false;
    }

    /**
     * should Show Drawer WorkSpace
     *
     * @param shouldShow true if should Show WorkSpace
     */
    public void shouldShowDrawerWorkSpace(boolean shouldShow) {

    }

    /**
     * full Screen method
     *
     * @param activity boolean
     */
    public abstract void fullScreen(boolean activity);

    /**
     * request quick dial
     */
    public abstract void requestQuickDial();

    /**
     * animating To Workspace method
     *
     * @return boolean
     */
    public boolean animatingToWorkspace() {
        return false;
    }

    /**
     * Runs the given task when the list of apps waiting to be added is not empty.
     */
    public static class AppWaitAddRunnable implements Runnable {
        public Runnable mRun;

        public List<ShortcutInfo> mAddList;

        public AppWaitAddRunnable(Runnable run, List<ShortcutInfo> addList) {
            mRun = run;
            mAddList = addList;
        }

        @Override
        public void run() {
            // The wrapped task runs only while at least one app is still waiting to be added.
            if (mRun != null && mAddList.size() > 0) {
                mRun.run();
            }
        }

        /*
         * remove installed applications from the add list
         *
         */
        public void removeFromAddList(List<ShortcutInfo> installedList) {
            if (mAddList == null || installedList == null) {
                return;
            }

            // Matches are collected first and removed afterwards, because removing from mAddList
            // while iterating over it would throw ConcurrentModificationException.
            List<ShortcutInfo> tempList = new ArrayList<ShortcutInfo>(mAddList.size());
            for (ShortcutInfo info : mAddList) {
                compareAndRemove(installedList, info, tempList);
            }

            mAddList.removeAll(tempList);
        }

        /**
         * An entry is added to tempList once for each installed item with the same component name;
         * removeAll still removes it once.
         */
        public final void compareAndRemove(List<ShortcutInfo> installedList, ShortcutInfo info, List<ShortcutInfo> tempList) {
            int len = installedList.size();
            for (int i = 0; i < len; i++) {
                if (PackageManagerHelper.isSameComponentName(info.componentName, installedList.get(i).componentName)) {
                    tempList.add(info);
                    Logger.info("Launcher remove from mList:" + info.componentName);
                }
            }
        }
    }

    /**
     * Called when add to home command completed.
     *
     * @param newlyAdded The added ShortcutInfos.
     */
    public abstract void addedAppsShortcutInfoOnWorkSpace(List<ShortcutInfo> newlyAdded);

    /**
     * Register the AppWidget's listener.
     *
     * @param isFromStaticBroadcast whether called from a static broadcast.
     */
    @Override
    public abstract void startWidgetListening(boolean isFromStaticBroadcast);

    /**
     * Un-Register the AppWidget's listener.
     */
    public abstract void stopWidgetListening();

    /**
     * Enter spring loaded drag mode.
     *
     * @param dragged whether dragged
     */
    public void enterSpringLoadedDragMode(boolean dragged) {
    }

    /**
     * update badges on drawer apps
     */
    @Override
    public void bindDrawerAppBadgeUpdated() {
    }

    /**
     * update badges on drawer apps
     */
    public void updateDrawerIconBadges(Set<PackageUserKey> updatedBadges) {
    }

    /**
     * update drawer launcher title
     *
     * @param showTitle do I have a title
     */
    public void updatTitleInDrawerLauncher(String showTitle) {
    }

    public class AppWidgetResetObserver extends ContentObserver {
        public AppWidgetResetObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change to the observed setting triggers a widget reset, whatever selfChange
            // is.
            onAppWidgetReset();
        }
    }

    public class CloseSystemDialogsIntentReceiver extends BroadcastReceiver {
        /**
         * Set by a recents reason and cleared by the next home key, so that home key is not
         * treated as a home press.
         */
        public boolean mRecentappsPressed = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Logger.warn("Launcher CloseSystemDialogsIntentReceiver The onReceive intent is null");
                return;
            }

            String reason = intent.getStringExtra("reason");
            // A home key that arrives after recents only clears the recents flag and is not
            // recorded as a home press. Every other home key is recorded.
            if ("recentapps".equals(reason)) {
                mRecentappsPressed = true;
            }

            if ("homekey".equals(reason)) {
                if (mRecentappsPressed) {
                    mRecentappsPressed = false;
                } else {
                    ExitAppAnimationMananger.getInstance().setIsHomePressed(true);
                }
            }

            // Dialogs are closed for every reason, including reasons handled by neither branch
            // above.
            Launcher.this.closeSystemDialogs();
        }
    }

    public class AccessibilityObserver extends ContentObserver {
        public AccessibilityObserver() {
            super(new Handler());
            // The initial read sets mIsAccessibilityEnable at registration rather than only after
            // the first change.
            updateAccessibilityEnable();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateAccessibilityEnable();
        }

        public final void updateAccessibilityEnable() {
            ContentResolver contentResolver = getContentResolver();
            // Accessibility is enabled if the screen reader setting is 1 or any enabled service
            // contains an entry of screenreaderAppList.
            boolean aOpenScreenReader = Settings.Secure.getInt(contentResolver,
                "accessibility_screenreader_enabled", 0) == 1;

            boolean isScreenreaderAppOpened = false;
            // The enabled services setting is a colon-separated list, which is why it is split on
            // ':'. A null value leaves isScreenreaderAppOpened false.
            String services = Settings.Secure.getString(getContentResolver(),
                "enabled_accessibility_services");
            if (services != null) {
                TextUtils.SimpleStringSplitter mStringColonSplitter
                    = new TextUtils.SimpleStringSplitter(':');
                mStringColonSplitter.setString(services);
                // Scanning stops at the first service that matches.
                while (!isScreenreaderAppOpened && mStringColonSplitter.hasNext()) {
                    String s = mStringColonSplitter.next();
                    for (String app : screenreaderAppList) {
                        if (s.contains(app)) {
                            Logger.info("Launcher ", "Contain screenreaderApp: " + s);
                            isScreenreaderAppOpened = true;
                            break;
                        }
                    }
                }
            }

            mIsAccessibilityEnable = aOpenScreenReader | isScreenreaderAppOpened;
            LevelAnimationMgr.instance().updateAccessibilityEnable(mIsAccessibilityEnable);
            // When accessibility turns on, any open outside settings activity is asked to move its
            // focal point as well.
            if (mIsAccessibilityEnable && OutsideAppSettingsActivity.getOutsideAppSettingsActivity() != null) {
                OutsideAppSettingsActivity.getOutsideAppSettingsActivity().setFocalPointInBarrierFree();
            }
            if (mIsAccessibilityEnable && OutsideCardSettingActivity.getOutsideCardSettingActivity() != null) {
                OutsideCardSettingActivity.getOutsideCardSettingActivity().setFocalPointInBarrierFree();
            }
        }
    }

    /**
     * navi Toggle To Search.
     */
    public void naviToggleToSearch() {
        // The switch happens only when both views exist, so one of the two always stays visible.
        if (mDesktopSearchEnter != null && mQuickNavigation != null) {
            mDesktopSearchEnter.setVisibility(View.VISIBLE);
            mQuickNavigation.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * search Toggle To Navi.
     */
    public void searchToggleToNavi() {
        // As above, the views are toggled only when both exist.
        if (mDesktopSearchEnter != null && mQuickNavigation != null) {
            mDesktopSearchEnter.setVisibility(View.INVISIBLE);
            mQuickNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * handle Clcik View EnterSearch Event.
     */
    public void handleClickViewEnterSearchEvent() {
        // The static instance is passed to global search below, so nothing starts if it is not
        // set.
        if (sLauncher == null) {
            Logger.info("Launcher " + " handleClickViewEnterSearchEvent.mLauncher == null");
            return;
        }
        Logger.info("Launcher " + " handle click view enter search event");
        removeTwoSecondCallBack();
        // Show GlobalSearch activity by clicking search key.
        isSearchIconEnterSearch = true;
        // Both flags are set before the animation and the search start, so code that checks them
        // sees the search entry as in progress.
        mIsEnterSearchAnimatorDoing = true;
        GlobalSearchAnimator.getInstance().initEnterSearchAnimation();
        // Without window blur the enter animation starts at once; with blur it waits until the
        // animator is ready.
        if (!GlobalSearchUtils.isEnableWindowBlur()) {
            GlobalSearchAnimator.getInstance().startEnterProgressAnim(0);
        } else {
            GlobalSearchAnimator.getInstance().startEnterProgressAnimAfterReady(0);
        }
        GlobalSearchManager.getInstance().startGlobalSearchDirectly(sLauncher,
            GlobalSearchManager.GlobalSearchDirectly.SEARCH_ENTER_ANIMA);
    }

    /**
     * is Enter Search AnimatorDoing.
     *
     * @return boolean return true when enter search animator is doing.
     */
    public boolean isEnterSearchAnimatorDoing() {
        return mIsEnterSearchAnimatorDoing;
    }

    /**
     * isSearchIconEnterSearch.
     *
     * @return boolean true if search icon enter search.
     */
    public boolean isSearchIconEnterSearch() {
        return isSearchIconEnterSearch;
    }

    /**
     * setIsSearchIconEnterSearch.
     *
     * @param isSearchIconEnterSearch true if search icon enter search.
     */
    public void setIsSearchIconEnterSearch(boolean isSearchIconEnterSearch) {
        this.isSearchIconEnterSearch = isSearchIconEnterSearch;
    }

    /**
     * set Is Enter Search Animator Doing.
     *
     * @param isEnterSearchAnimatorDoing true if enter search animator is doing.
     */
    public void setIsEnterSearchAnimatorDoing(boolean isEnterSearchAnimatorDoing) {
        mIsEnterSearchAnimatorDoing = isEnterSearchAnimatorDoing;
    }

    public void startSplitScreenWindow(CombinationShortcutInfo di) {
        // The info is stored on the controller before the launch call, which gets no second app
        // argument.
        mSplitSelectStateController.setCombinationShortcutInfo(di);
        mSplitSelectStateController.launchCombinationShortcut(di, null);
    }

    public void setClickedView(View v) {
        mClickedView = v;
    }

    public View getClickedView() {
        return mClickedView;
    }

    public final void updateCombinationShortcutRestrictedState(List<ShortcutInfo> componentNames) {
        // A null or empty list, or a model with no combination shortcuts, changes nothing.
        if (componentNames == null || componentNames.size() == 0) {
            return;
        }
        List<CombinationShortcutInfo> combinationShortcutInfos = mModel.getAllCombinationShortcuts();
        if (combinationShortcutInfos == null || combinationShortcutInfos.size() == 0) {
            return;
        }

        for (int i = 0, size = componentNames.size(); i < size; i++) {
            ShortcutInfo info = componentNames.get(i);
            String pkg = info.getInfoPackageName();
            // Entries without a package name cannot match any pair and are skipped.
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            for (int j = 0; j < combinationShortcutInfos.size(); j++) {
                CombinationShortcutInfo combinationShortcutInfo = combinationShortcutInfos.get(j);
                if (!CombinationShortcutUtils.isContainPackage(pkg, combinationShortcutInfo)) {
                    continue;
                }

                // When both halves of the pair are the same package, that package's own flag is
                // the whole restricted state.
                if (!TextUtils.isEmpty(combinationShortcutInfo.getPrimPackage()) && combinationShortcutInfo
                    .getPrimPackage().equals(pkg) && !TextUtils.isEmpty(combinationShortcutInfo.getSecPackage()) &&
                    combinationShortcutInfo.getSecPackage().equals(pkg)) {
                    combinationShortcutInfo.setRestrictedState(info.isRetrictedApp);
                } else if (!TextUtils.isEmpty(combinationShortcutInfo.getPrimPackage()) && combinationShortcutInfo
                    .getPrimPackage().equals(pkg)) {
                    // Otherwise the pair is restricted if either half is: this package's flag is
                    // OR-ed with a live check of the other package.
                    combinationShortcutInfo.setRestrictedState(
                        info.isRetrictedApp | (RestrictedAppUtilities.checkIsRestricted(combinationShortcutInfo
                            .getSecPackage()) ? 1 : 0));
                } else if (!TextUtils.isEmpty(combinationShortcutInfo.getSecPackage()) && combinationShortcutInfo
                    .getSecPackage().equals(pkg)) {
                    combinationShortcutInfo.setRestrictedState(
                        info.isRetrictedApp | (RestrictedAppUtilities.checkIsRestricted(combinationShortcutInfo
                            .getPrimPackage()) ? 1 : 0));
                }
            }
        }
    }

    /**
     * set is IsNeedRefresh ConfigChanged.
     *
     * @param isNeedRefreshConfigChanged refresh config changed.
     */
    public void setIsNeedRefreshConfigChanged(boolean isNeedRefreshConfigChanged) {
        mIsNeedRefreshConfigChanged = isNeedRefreshConfigChanged;
    }

    /**
     * is Cached ScreenWidth Match Config method
     *
     * @param newConfig the config
     * @return boolean true if screen Width Dp Match smallSideLength
     */
    public final boolean isCachedScreenWidthMatchConfig(@NonNull Configuration newConfig) {
        // Only vertical inward foldables are checked; every other device always reports a match.
        if (!FoldableState.isVerticalInwardDevice()) {
            return true;
        }

        LayoutConfig currentUsedConfig = LauncherLayoutManager.getInstance().getCurrentUsedConfig();
        // Missing layout data counts as a match rather than a mismatch.
        if (currentUsedConfig == null) {
            Logger.err("Launcher " , "isCachedScreenWidthMatchConfig, currentUsedConfig is null");
            return true;
        }

        LauncherDisplayInfo launcherDisplayInfo = currentUsedConfig.getDisplayInfo();
        if (launcherDisplayInfo == null) {
            Logger.err("Launcher " , "isCachedScreenWidthMatchConfig, launcherDisplayInfo is null");
            return true;
        }

        int configScreenWidthDp = newConfig.screenWidthDp;
        int configScreenHeightDp = newConfig.screenHeightDp;
        // Takes the smaller of width and height, so the comparison gives the same result in
        // portrait and landscape.
        float configSmallSideLength =
            LayoutUtil.dpToPx(this, Math.min(configScreenWidthDp, configScreenHeightDp));
        int cachedSmallSideLength = launcherDisplayInfo.getSmallSideLength();
        Logger.info("Launcher ",
            "isCachedScreenWidthMatchConfig, configScreenWidthDp = " + configScreenWidthDp
                + ", configScreenHeightDp = " + configScreenHeightDp
                + ", configSmallSideLength = " + configSmallSideLength
                + ", cachedSmallSideLength = " + cachedSmallSideLength);
        // Matches when the cached short side and the new one differ by at most 2dp, the tolerance
        // included. Example at density 3: 2dp is 6px, cached 1080px, new config 362dp gives
        // 1086px, the difference is 6 and it still matches; 363dp gives 1089px and does not.
        return Float.compare(Math.abs(cachedSmallSideLength - configSmallSideLength), LayoutUtil.dpToPx(this, 2)) <= 0;
    }
}
