package com.hihonor.android.launcher;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.views.LauncherRecentsView;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.download.HnHonorAppMarketDownloadModel;
import com.hihonor.android.launcher.download.HnHonorGameCenterDownloadModel;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.hiboard.NegativeScreenStrategy;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.monitor.MarkUpdateCallbackManager;
import com.hihonor.android.launcher.notification.NotificationListenerUtils;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PendingRequestArgs;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.launcher.cust.CustStartAppManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks,
                View.OnTouchListener, PermissionManager.CallBack,
                InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    public DragController mDragController;

    public LauncherAppWidgetHost mAppWidgetHost;

    public int mPendingActivityRequestCode;

    public Runnable mBuildLayersRunnable;

    public boolean mWaitingForResult = false;

    public boolean mWorkspaceLoading = true;

    public List<DynamicBindIcon> mDynamicBindIcon = new ArrayList<>(16);

    public DisplayRotationListener mDisplayRotationListener;

    public RotationHelper mRotationHelper;

    public EffectCustomizeContainer mEffectCustomizePane;

    public List<View> mBottomPanelViews = new ArrayList<>(16);

    public boolean mAddWidgetToDesktop = false;

    public GameObserver mGameObserver;

    public MotionManager mMotionManager;

    public final BroadcastReceiver mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();

    public List<ActivityFollower> mFollowers = new ArrayList<ActivityFollower>(8);

    public final BroadcastReceiver mReceiver;

    public final BroadcastReceiver mTrustSpaceReceiver;

    public View mRecentOverviewPanel;

    public AppWidgetManager mAppWidgetManager;

    public LauncherModel mModel;

    public MutilSelectedIcons mMutilSelectedIcons;

    public PendingAddWidgetInfo mPendingAddWidgetInfo;

    public PendingRequestArgs mPendingRequestArgs;

    public volatile Workspace mWorkspace;

    public ItemInfo mPendingAddInfo = new ItemInfo();

    public HashMap<View, AppWidgetProviderInfo> mWidgetsToAdvance = new HashMap<View, AppWidgetProviderInfo>();

    public WallPaperChangedReceiver mLauncherIntentReceiver = null;

    public LauncherAppTransitionManager mAppTransitionManager;

    public LauncherWallpaperManager mLauncherWallpaperManager;

    public ProgressDialog mLoaderDialog;

    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback;

    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener;

    public HnStateManager mStateManager;

    @Override
    public void onDestroy() {
        IntelligentManager.onDestroy();
        DropDownManager.getInstance().unbindService();
        super.onDestroy();
        LauncherAnimatorListenerAdapter.onDestory();
        // This static set outlives the activity, so it is emptied here to keep entries from
        // carrying over to the next launcher instance.
        LauncherModel.sAddedShortcutInfo.clear();

        LauncherApplication.setHasLauncherActivityCreated(false);
        OutsideLauncherManager.getInstance().onDestroy();

        if (mOnRefreshCallback != null) {
            mOnRefreshCallback.refreshRecent(false);
        }
        PermissionManager.getInstance().removeAll();
        DownloadCutManager.getInstance().stopListenPaiInstallEvent();

        // unregisterReceiver throws if the receiver is not registered, so these must have been
        // registered for this activity.
        unregisterReceiver(mTrustSpaceReceiver);
        unregisterReceiver(mReceiver);

        //remove folder & stackview animation on Launcher destroy
        closeFolder();
        closeOpenedManualStack();
        LauncherAnimUtils.onViewRefreshed();
        releasePiflowsNews();

        dismissCardHatTip(false);
        mMutilSelectedIcons.resetStatus();
        mBottomPanelViews.clear();
        mDynamicBindIcon.clear();
        mStateManager.clearStateChangeListenner();
        HwCustManager.clearCustMap();

        if (mLoaderDialog != null) {
            mLoaderDialog.dismiss();
            mLoaderDialog = null;
        }

        closeLauncherView();
        CustStartAppManager.getInst().dismissQsgDialog();
        //close and clear locate view
        LocationViewManager.resetLocationViewManager();

        // avoid Handler leak
        mHandler.removeCallbacksAndMessages(null);

        LauncherApplication launcherApplication = (LauncherApplication)getApplication();
        // stop the loader only while this activity is still the model's callback
        if (mModel.isCurrentCallbacks(this)) {
            mModel.stopLoader();
            launcherApplication.setLauncher(null);
        }

        stopWidgetListening();

        releaseWidgetsToAdvance();
        TextKeyListener.getInstance().release();

        MarkUpdateCallbackManager.getInstance().clearMarkUpdateCallback();

        unbindWorkspaceAndHotseatItems();
        unregisterContentObservers();
        unregisterReceiver(mCloseSystemDialogsReceiver);
        // The wallpaper receiver is optional. Its callback is cleared before unregistering.
        if (mLauncherIntentReceiver != null) {
            mLauncherIntentReceiver.clearCallback();
            unregisterReceiver(mLauncherIntentReceiver);
        }

        if (mEffectCustomizePane != null) {
            mEffectCustomizePane.cancelAnimation();
        }

        releaseWorkspace();

        mDragController = null;

        releaseRecentsView();

        LauncherAnimUtils.cleanAllWindowSnapshot();

        ActivityUtil.getUpdatePackageList().clear();

        if (mMotionManager != null) {
            mMotionManager.destroyMotionDetectionManager();
        }

        if(mAppTransitionManager != null) {
            mAppTransitionManager.onActivityDestroyed();
        }

        clearDatas();
        DynamicIconManager.clearUpdater();
        FolderIcon.FolderRingAnimator.clearStaticRes();
        releaseBigObjects();
        LauncherIconManager.clearIcons();
        RestrictedAppUtilities.clearRestrictedAppIconData();
        CloneAppManager.clearCloneBitmapData();
        TrustSpaceAppManager.clearTrustSpaceBitmapData();
        SatelliteModeManager.getInstance().unregisterChange();
        MaliciousAppHelper.clearMaliciousBitmapData();
        LowFrequencyAppManager.getInstance().clearData();
        mModel.clearPackageUpdatedListener();
        releaseWallpaper();
        mDisplayRotationListener.disable();
        mDisplayRotationListener = null;
        RecentsModel.INSTANCE.get(this).getIconCache().clearCache();

        // Every follower gets onDestroy after the launcher's own resources have been released
        // above.
        mFollowers.stream().forEach(follower -> {
            follower.onDestroy(this);
        });

        WisdomCardSetManager.instance().onDestroy();
        CardstyleHolders.getLifecycleObserver().onDestroy();

        // Plugins without a lifecycle appear as empty Optionals and are skipped.
        PluginManager.getLifeCycles().ifPresent(list -> {
            for (Optional<IPlugin.ILifeCycle> lifeCycle : list) {
                lifeCycle.ifPresent(IPlugin.ILifeCycle::onDestroy);
            }
        });

        FeatureManager.getInstance().getLifeCycleWrap().onDestroy();
        YOYOCardManager.getInstance().onDestroy();
        // The badge preference listener is only unregistered when the preferences can be obtained.
        Optional<SharedPreferences> sharedPreferences = BadgeIconSwitchPreference.getSharedPreferences(this);
        if (sharedPreferences.isPresent()) {
            sharedPreferences.get().unregisterOnSharedPreferenceChangeListener(mSharedPreferenceListener);
        }

        HandoffTipsManager.getInstance().onDestory();
        DeskVisibleListenMgr.getInstance().onDestory();
        NegativeScreenStrategy.setsScreenClientCallBack(null);
        NotificationListenerUtils.getInstance().clearData();
        HnHonorAppMarketDownloadModel.unBinderServices(this);
        HnHonorGameCenterDownloadModel.unBinderServices(this);

        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            RecommendCardManager.getInstance().unBindRecommendCardServer();
        }
        mGameObserver = null;
        ActivityManagerEx.unregisterGameObserver(null);
    }

    public final void releaseRecentsView() {
        // Only a LauncherRecentsView is destroyed and cleared. Any other panel type stays
        // referenced.
        if (mRecentOverviewPanel instanceof LauncherRecentsView) {
            ((LauncherRecentsView)mRecentOverviewPanel).onDestroy();
            mRecentOverviewPanel = null;
            Logger.info("Launcher  releaseRecentsView()");
        }
    }

    public final void releaseWallpaper() {
        if (mLauncherWallpaperManager != null) {
            releaseBlurAnim();
            mLauncherWallpaperManager.clearWallpaper();
            mLauncherWallpaperManager = null;
        }
        Utilities.recycleBlurWallpaperCache();
        mRotationHelper.destroy();
    }

    public final void releaseWorkspace() {
        Logger.info("Launcher releaseWorkspace()");
        // The workspace is only torn down while it is still attached to a ViewGroup parent;
        // otherwise the field is left as it is. Pending layer builds and handler messages are
        // dropped first so none of them run against a detached, launcher-less workspace.
        if (mWorkspace != null && mWorkspace.getParent() instanceof ViewGroup) {
            mWorkspace.removeCallbacks(mBuildLayersRunnable);
            if (mWorkspace.getHandler() != null) {
                mWorkspace.getHandler().removeCallbacksAndMessages(null);
            }
            ((ViewGroup)mWorkspace.getParent()).removeAllViews();
            mWorkspace.clearLauncher();
            mWorkspace.removeAllViews();
            // The field is volatile, so other threads see the null right away.
            mWorkspace = null;
        }
    }

    /**
     * Detaches the long-click listener from each widget's auto-advance child so the widget views
     * no longer point back at this activity, then forgets them all. Widgets whose auto-advance
     * child is not found are skipped.
     */
    public final void releaseWidgetsToAdvance() {
        for (Map.Entry<View, AppWidgetProviderInfo> entry : mWidgetsToAdvance.entrySet()) {
            View key = entry.getKey();
            AppWidgetProviderInfo value = entry.getValue();

            final View autoAdvanceView = key.findViewById(value.autoAdvanceViewId);
            if (autoAdvanceView != null) {
                autoAdvanceView.setOnLongClickListener(null);
            }
        }
        mWidgetsToAdvance.clear();
    }

    /**
     * The panel is cast to HnRecentsView whenever it is non-null.
     */
    public final void releaseBlurAnim() {
        if (mRecentOverviewPanel != null) {
            Logger.info("Launcher  releaseBlurAnim");
            ((HnRecentsView) mRecentOverviewPanel).cancelBlurAnim();
        }
    }

    public DragController getDragController() {
        return mDragController;
    }

    /**
     * A request code of -1 means no result is expected, so it neither replaces the pending code
     * nor locks the workspace. Only codes of 0 or more set mWaitingForResult, which makes
     * isWorkspaceLocked() return true. A launch failure is logged and swallowed rather than thrown
     * to the caller.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode != -1) {
            mPendingActivityRequestCode = requestCode;
        }

        if (requestCode >= 0) {
            mWaitingForResult = true;
        }
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.err("Launcher startActivityForResult is failed,the intent = " + intent.toString(), e);
        }
    }

    @Override
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
            boolean globalSearch) {
        // No search UI is started; a search request only leaves edit mode if the workspace is in
        // it.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            exitEditMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is suppressed while the workspace is loading or awaiting an activity
        // result.
        if (isWorkspaceLocked()) {
            return false;
        }

        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        startSearch(null, false, null, true);

        overridePendingTransition(2130772002, 2130772003);
        return true;
    }

    /**
     * mWorkspaceLoading starts true, so the workspace counts as locked from creation until loading
     * is marked finished.
     */
    public boolean isWorkspaceLocked() {
        return mWorkspaceLoading || mWaitingForResult;
    }

    /**
     * -1 marks every position and span field as unset. A null drop position means no drop point
     * was recorded.
     */
    public void resetAddInfo() {
        if (mPendingAddInfo != null) {
            mPendingAddInfo.setContainer(-1L).setScreenId(-1L);
            mPendingAddInfo.setCellX(-1).setCellY(-1);
            mPendingAddInfo.setSpanX(-1).setSpanY(-1);
            mPendingAddInfo.mMinSpanX = -1;
            mPendingAddInfo.mMinSpanY = -1;
            mPendingAddInfo.mDropPos = null;
            mPendingAddInfo.mWidgetResizeInfo.resetDefault();
        }
    }

    public void clearAddWidgetInfo() {
        mPendingAddWidgetInfo = null;
    }

    /**
     * This only stores the request arguments for the configure result. It does not set
     * mWaitingForResult; only startActivityForResult does that.
     */
    public void setWaitingForResult(PendingRequestArgs args) {
        mPendingRequestArgs = args;
    }

    public void addAppWidgetFromPick(Intent data) {
        if (data == null) {
            return;
        }

        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        Logger.info("Launcher dumping extras content=" + data.getExtras());
        addAppWidgetImpl(appWidgetId, null);
    }

    public void addAppWidgetImpl(int appWidgetId, PendingAddWidgetInfo info) {
        AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        // The widget is bound directly with no configure activity when the id is unknown, the
        // provider has no configure activity, or the request came from the add-item flow. With a
        // null info, nothing is bound here; an id of -1 from addAppWidgetFromPick ends up on this
        // path.
        if (appWidget == null || appWidget.configure == null || (info != null && info.isFromAddItem())) {
            if (info != null) {
                completeAddAppWidget(appWidgetId, info.getContainer(), info.getScreenId());
                PinRequestManager.acceptWidget(appWidgetId);
            }
            // In edit mode the reported screen count is two less than the ordered screen list; for
            // example, 7 entries are reported as 5.
            int number = LauncherModel.getBgScreenOrder().size();
            if (isInEditMode()) {
                number = LauncherModel.getBgScreenOrder().size() - 2;
            }
            if (info != null && info.componentName != null) {
                String packageName = info.componentName.getPackageName();
                LauncherReporterUtils.reportDataOfWidgetAdd(this, info.getScreenId(), number, packageName);
            }
            return;
        }
        // Set before the configure activity starts, so the request code 5 result can be matched to
        // a desktop add. Work-profile widgets are configured through the host so the activity runs
        // in their profile.
        mAddWidgetToDesktop = true;
        if (mAppWidgetHost != null && WorkUtilities.isManagedProfile(UserHandleCompat.fromUser(appWidget.getProfile()))) {
            ((AppWidgetHost)mAppWidgetHost).startAppWidgetConfigureActivityForResult(this, appWidgetId, 0,
                    5, null);
        } else {
            ActivityUtil.startActivityForResultSafely(this, getAddAppWidgetImplIntent(appWidgetId, info, appWidget),
                    5);
        }
    }

    /**
     * When info is given, building the intent also records the pending widget request through
     * setWaitingForResult. Calling this just to inspect the intent still overwrites
     * mPendingRequestArgs.
     */
    public final Intent getAddAppWidgetImplIntent(int appWidgetId, PendingAddWidgetInfo info,
            AppWidgetProviderInfo appWidget) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.setComponent(appWidget.configure);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        if (info == null) {
            return intent;
        }
        setWaitingForResult(PendingRequestArgs.forWidgetInfo(appWidgetId, info));
        // Pass the configuration data that matches the widget's mime type
        if (info.getMimeType() == null || info.getMimeType().isEmpty()
                || !(info.getConfigurationData() instanceof ClipData)) {
            return intent;
        }
        intent.putExtra("com.hihonor.android.launcher.extra.widget.CONFIGURATION_DATA_MIME_TYPE", info.getMimeType());
        String mimeType = info.getMimeType();
        ClipData clipData = (ClipData)info.getConfigurationData();
        ClipDescription description = clipData.getDescription();
        int count = description.getMimeTypeCount();
        // Item i is read at the same index as the matching mime type i, and only the first match
        // is used. Within that item, a Uri wins over an Intent, which wins over text. If the item
        // holds none of them, the intent goes out without configuration data.
        for (int i = 0; i < count; i++) {
            if (description.getMimeType(i).equals(mimeType)) {
                ClipData.Item item = clipData.getItemAt(i);
                CharSequence text = item.getText();
                Uri uri = item.getUri();
                Intent shortcutIntent = item.getIntent();
                if (uri != null) {
                    intent.putExtra("com.hihonor.android.launcher.extra.widget.CONFIGURATION_DATA", uri);
                    return intent;
                }
                if (shortcutIntent != null) {
                    intent.putExtra("com.hihonor.android.launcher.extra.widget.CONFIGURATION_DATA", shortcutIntent);
                    return intent;
                }
                if (text != null) {
                    intent.putExtra("com.hihonor.android.launcher.extra.widget.CONFIGURATION_DATA", text);
                    return intent;
                }
                Logger.info("Launcher no EXTRA_APPWIDGET_CONFIGURATION_DATA");
                return intent;
            }
        }
        return intent;
    }

    /**
     * The pending add info is reset before being filled, so stale cell, span and drop data from an
     * earlier add never leak in. When cell is null, the cell coordinates stay at -1.
     */
    public void processShortcutFromDrop(PendingAddItemInfo item, long container, long screenId, int[] cell,
            int[] position) {
        if (isNotAllowAddShortcutToScreen(item)) {
            return;
        }
        resetAddInfo();
        mPendingAddInfo.setContainer(container).setScreenId(screenId);
        mPendingAddInfo.mDropPos = position;
        mPendingAddInfo.mUser = item.mUser;
        if (cell != null) {
            mPendingAddInfo.setCellX(cell[0]).setCellY(cell[1]);
        }
        Intent pickShortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        pickShortcutIntent.setComponent(item.componentName);
        pickShortcutIntent.putExtra(Intent.EXTRA_USER, item.mUser.getUser());
        // A work-profile item must have its shortcut configure activity resolved through
        // LauncherApps in that profile. The result comes back under request code 1.
        if (WorkUtilities.isManagedProfile(item.mUser)) {
            startUnLauncherableActivityForProfile(pickShortcutIntent, item.mUser, 1);
            return;
        }
        ActivityUtil.processShortcut(this, pickShortcutIntent);
    }

    /**
     * Returns true when the add is blocked. Overseas builds always allow the add. A missing
     * launcher, item or component blocks it. Otherwise only a package with shortcut permission, or
     * a system app, may add; any other package gets a toast naming the app.
     */
    public boolean isNotAllowAddShortcutToScreen(PendingAddItemInfo item) {
        if (VersionUtil.isOversea()) {
            return false;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err("Launcher ", "isNotAllowAddShortcutToScreen, launcher is null!");
            return true;
        }
        if (item == null) {
            Logger.err("Launcher ", "isNotAllowAddShortcutToScreen, pendingInfo is null!");
            return true;
        }
        ComponentName componentName = item.componentName;
        if (componentName == null) {
            Logger.err("Launcher ", "isNotAllowAddShortcutToScreen, componentName is null!");
            return true;
        }
        String packageName = componentName.getPackageName();
        boolean isSystemApp = PackageManagerHelper.isSystemApp(launcher, packageName);
        if (Utilities.requestShortCutPermissionState(packageName) || isSystemApp) {
            return false;
        } else {
            String appName = CardstyleUtils.getAppNameFromPkgName(packageName);
            LauncherApplication.showToast(String.format(Locale.ROOT,
                    LauncherApplication.getActiveInstance().getResources().getString(2131821455),
                    appName), Toast.LENGTH_SHORT);
            return true;
        }
    }

    /**
     * Resolves the create-shortcut activity inside the given profile and starts it for a result.
     * If sending fails, the user sees a toast instead of an exception.
     */
    public final void startUnLauncherableActivityForProfile(Intent intent, UserHandleCompat user,
            int settingsPendingIntentCode) {
        LauncherApps launcherApps = getSystemService(LauncherApps.class);
        ComponentName componentName = launcherApps.resolveActivity(intent, user.getUser());
        IntentSender intentSender = launcherApps.getShortcutConfigActivityIntent(componentName);
        try {
            startIntentSenderForResult(intentSender, settingsPendingIntentCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(this, 2131820719, Toast.LENGTH_SHORT).show();
        }
    }
}
