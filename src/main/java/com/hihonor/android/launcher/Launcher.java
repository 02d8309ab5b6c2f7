package com.hihonor.android.launcher;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Advanceable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.util.SplitSelectStateController;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.cloneapp.CloneAppObserver;
import com.hihonor.android.launcher.continuityfolder.ContinuityCardFolderManager;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.model.ConfigChangeState;
import com.hihonor.android.launcher.onestep.HnOneStepWindow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.IAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.android.launcher.utils.PendingRequestArgs;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.iaware.IAwareConstantAL;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base home-screen activity. It is driven by LauncherState through StatefulActivity and acts as
 * the sink for model callbacks, click, long-click and touch events, permission results and
 * device-profile changes.
 */
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * Read once when the class loads, so a later change to the system property has no effect until
     * the process restarts. It is false when the property is absent.
     */
    public static final boolean LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE =
            SystemPropertiesEx.getBoolean("ro.feature.launcher.long_click_enter_edit_mode", false);

    /**
     * A mutable static list filled by an instance initializer of an anonymous ArrayList subclass.
     * Each entry is a "package/service class" component string. Every Launcher instance in the
     * process shares the same list, so additions or removals persist across activity recreation.
     */
    public static ArrayList<String> screenreaderAppList = new ArrayList<String>() {
        {
            add("com.bjbyhd.voiceback/com.bjbyhd.voiceback.BoyhoodVoiceBackService");
            add("com.android.tback/net.tatans.soundback.SoundBackService");
            add("com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService");
            add("com.hihonor.magicvoice/com.hihonor.magicvoice.selectreader.service.SelectReaderService");
        }
    };

    /**
     * Adds a fixed 500 ms margin to the longest return-home animation, so layer building starts
     * only after that animation can have finished. For example, a 400 ms maximum gives a 900 ms
     * delay.
     */
    public static final long BUILD_LAYER_DELAY = AnimConstants.sMaxDurationReturnHome + 500L;

    /**
     * Static, so pending additions queued here outlive a single activity instance.
     */
    public static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<>();
    /**
     * A single shared Runnable. Posting it more than once runs the same initialisation again each
     * time.
     */
    public static Runnable sInitHanziToPinyin = new Runnable() {
        @Override
        public void run() {
            AllAppsSearch.setHanziToPinyin();
        }
    };

    /**
     * Static and non-final, so a value assigned by one instance is seen by every later instance in
     * the process.
     */
    public static int mCornerRadius = 100;
    public static int mSmallCornerRadius = 70;

    public volatile Workspace mWorkspace;
    public Bundle mSavedInstanceState;
    public LauncherModel mModel;
    public IconCache mIconCache;

    public final BroadcastReceiver mCloseSystemDialogsReceiver = new CloseSystemDialogsIntentReceiver();
    public final ContentObserver mWidgetObserver = new AppWidgetResetObserver();
    // Dispatches the launcher's deferred work by message code.
    public final Handler mHandler = new Handler() {
        // Runs on the Looper of the thread that built this Launcher, because the no-argument
        // Handler constructor binds to the current thread. Every case below therefore runs on that
        // thread in message order.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    // Advance the widgets one after another, 250 ms apart.
                    int index = 0;
                    // HashMap iteration order is not defined, so which widget gets which stagger
                    // slot can change between rounds.
                    for (View view : mWidgetsToAdvance.keySet()) {
                        View v = view.findViewById(mWidgetsToAdvance.get(view).autoAdvanceViewId);
                        // The stagger is index * 250 ms. The third entry (index 2) advances 500 ms
                        // after this message.
                        int delay = index * 250;
                        if (v instanceof Advanceable) {
                            final View view1 = v;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((Advanceable) view1).advance();
                                }
                            }, delay);
                        }
                        // The index grows for every entry, including views that are not
                        // Advanceable, so those still use up a 250 ms slot.
                        index++;
                    }
                    // The next round is requested 20000 ms later even when the map is empty or no
                    // view was Advanceable.
                    sendAdvanceMessage(20000L);
                    break;
                }
                // The icon cache is cleared before the process is killed, because no code after
                // killProcess on the own pid gets to run.
                case 100: {
                    mIconCache.clear();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                }
                case 1050:
                    HnNotchUtils.getInstance(Launcher.this).updateNotchTopBlackView(Launcher.this);
                    break;

                case 1212:
                    handleScreenOffMessage();
                    break;

                case 4096:
                    // Showing is a no-op when no dialog has been created, so this message has to
                    // follow the dialog's creation.
                    if (mLoaderDialog != null) {
                        mLoaderDialog.show();
                    }
                    break;

                case 4097:
                    if (mLoaderDialog != null && mLoaderDialog.isShowing()) {
                        mLoaderDialog.dismiss();
                        // Dropping the reference makes a later show message (4096) do nothing
                        // until a new dialog is assigned.
                        mLoaderDialog = null;
                    }
                    break;

                case 1030:
                    doResumeWork();
                    break;

                case 1031: {
                    // Nothing happens, and no retry is queued, when the container is null.
                    WidgetCustomizeContainer widgetCustomizeContainer = mWidgetCustomizeContainer;
                    if (widgetCustomizeContainer != null) {
                        if (widgetCustomizeContainer.getLoadState()) {
                            Logger.info("Launcher  load complete, WidgetCustomizeContainer start onPackagesUpdated.");
                            mWidgetCustomizeContainer.onPackagesUpdated();
                            break;
                        }
                        // Not loaded yet: try again later.
                        Logger.info("Launcher update not complete  and redelay 2000ms");
                        // Re-posts the same code every 2000 ms until the load state reports
                        // complete. Each round logs once.
                        mHandler.sendEmptyMessageDelayed(1031, 2000L);
                    }
                    break;
                }
                case 1032: {
                    showHomeView();
                    break;
                }
                case 1033: {
                    // message.obj must be a non-null List. Any other type fails the cast, and null
                    // fails at size().
                    List obj = (List) message.obj;
                    updateCombinationShortcutRestrictedState(obj);
                    Logger.info("Launcher ", String.format(Locale.ENGLISH,
                            "MSG_DO_UPDATE_RESTRICT_APP size=%d", Integer.valueOf(obj.size())));
                    ViewUtils.drawRestrictAppIcon(obj, mWorkspace);
                    break;
                }
                case 1034:
                    refreshNavigationBar(true);
                    break;

                case 1035:
                    ExitAppAnimationMananger.getInstance().setIsDoAniAfterUnlock(true);
                    break;

                case 1036:
                    HiBoardClientManager.getInstance().closeOverlay(0, false);
                    break;

                case 1037:
                    restartLoadApp();
                    break;

                case 1038:
                    selfConfigChanged();
                    // The visibility notice for the widget business id is sent only in the
                    // two-panel layout.
                    if (LayoutUtil.getLayoutIsNeedShowTwoPanel()) {
                        DeskVisibleListenMgr.getInstance().onVisibleBusiness("WIDGET_BUSINESS_ID");
                    }
                    break;

                case 1040: {
                    Logger.info("Launcher  execute MSG_RESET_STATE_NORMAL to normal."
                            + LauncherAnimUtils.isProgressInternalAnimDoing());
                    // Skipped while the internal progress animation runs, and this case posts no
                    // retry. The state stays as it is unless another reset message arrives.
                    if (!LauncherAnimUtils.isProgressInternalAnimDoing()) {
                        // The second argument false requests the NORMAL state without animation.
                        getStateManager().goToState(HnLauncherState.NORMAL, false);
                    }
                    break;
                }
                case 1041:
                    Logger.info("Launcher  execute MSG_RECOVER_STATUS_EVENT setBackHomeAnimationStatus false.");
                    LauncherAnimUtils.setBackHomeAnimationStatus(false);
                    break;
                case 1042:
                    refreshNavigationBar(false);
                    break;
                case 1043:
                    displayWorkProfileGuideDialog();
                    break;
                case 1044:
                    updateBlurWallpaper();
                    break;
                case 1045:
                    checkAndCorrectWorkspaceCellLayout(Boolean.TRUE);
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    };
    // Widgets to auto-advance, with their provider info.
    public HashMap<View, AppWidgetProviderInfo> mWidgetsToAdvance = new HashMap<>();
    public volatile DragLayer mDragLayer;
    public Hotseat mHotseat;
    public EffectCustomizeContainer mEffectCustomizePane;
    public ClingController mClingController;
    public int mLastOrientation;
    /**
     * Static and volatile, so a reference written on one thread is seen by others. It points at
     * one instance at a time.
     */
    public static volatile Launcher sLauncher;

    public SharedPreferences mSharedPrefs;

    public ColorBackground mColorBackground;
    public Application application;
    public long mLastResumeTime;
    public ViewGroup mCapsuleHandOffView;
    /**
     * Starts true, so the workspace counts as loading until it is explicitly cleared.
     */
    public boolean mWorkspaceLoading = true;
    public boolean mOnResumeNeedsLoad;
    public boolean mRestoring;
    public boolean mWaitingForResult;
    public boolean mParallelSpaceStatus = false;

    public boolean mAutoAdvanceRunning = false;
    public SpannableStringBuilder mDefaultKeySsb = null;
    /**
     * Starts at -1 until an auto-advance time remains to be stored.
     */
    public long mAutoAdvanceTimeLeft = -1L;
    public long mAutoAdvanceSentTime;
    public OverviewContainer mOverviewContainer;
    public LauncherAppWidgetHost mAppWidgetHost;
    public AppWidgetManager mAppWidgetManager;
    public Bundle mSavedState;
    public WidgetManagerHelper mAppWidgetManagerHelper;
    public PendingAddWidgetInfo mPendingAddWidgetInfo;
    public AppWidgetProviderInfo mAppWidgetInfo;
    public int[] mCellXY;
    public int[] mSpanXY;
    public PendingRequestArgs mPendingRequestArgs;

    public MutilSelectedIcons mMutilSelectedIcons;

    public PopupDataProvider mPopupDataProvider;
    public HwCustLauncher mHwCustLauncher;
    public View mHatTip;

    public boolean mAddWidgetToDesktop = false;

    public LauncherWallpaperManager mLauncherWallpaperManager;

    public boolean mUserPresent = true;
    public boolean mUnlockFlag = true;

    public SharedPreferences mCardStackWidgetSharedPrefs;
    public Set<String> mPackageNames;
    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;
    public boolean mIsAccessibilityEnable;

    public boolean mIsLockRearrange = false;

    public PreviewIconSizeActivity.ActivityCallback mPreviewIconSizeActivityCallback;

    public GestureAnimationController mAnimationController;

    public PreStartAnimController mPreStartAnimController;

    public QuickNaviViewPosition mQuickNaviViewPos;
    public boolean mInAnimating = false;
    public View mLongClickedView;

    public View mClickedView = null;

    public boolean mIsToUninstallApp = false;

    public RestrictedAppListObserver mRestrictedAppListObserver = null;
    public boolean mIsMultiChoiceMode = false;

    public boolean mNeedRefreshNavigationBar = false;

    public int mCellLayoutBottomY = 0;

    public int[] mTmpAddItemCellCoordinates = new int[2];
    public ConfigChangeState mConfigChangeState;
    /**
     * 8 is only the initial capacity. The list grows as followers are added.
     */
    public List<ActivityFollower> mFollowers = new ArrayList<ActivityFollower>(8);
    public boolean mIsPaused = true;
    public LauncherStateInfo mLauncherStateInfo = null;

    public DisplayRotationListener mDisplayRotationListener;

    public boolean mHideStatusBar;

    public boolean mIsNavigationBarChanged = false;
    /**
     * Resolved once per instance when the field initializers run, before onCreate.
     */
    public Uri mNavigationUri = android.provider.Settings.Global.getUriFor("navigationbar_is_min");
    public Uri mServiceAgreementStateUri =
            android.provider.Settings.Global.getUriFor("service_rec_agreement_state");
    /**
     * Set from the foldable device type when the instance is built, not re-read on configuration
     * change.
     */
    public boolean mNeedSelfUpdateConfig = FoldableState.isVerticalInwardDevice();
    public boolean mIsLandscapeReturnHome = false;
    public Configuration mCurrentConfig;
    public Configuration mPreConfig;
    public boolean mIsNewIcon = false;
    public final String mIconTypeName;
    /**
     * -1 means no down event has been recorded yet.
     */
    public int mDownEventType = -1; // for MotionEvent.

    public boolean mNeedCloseFolderOnSaveState;
    public boolean mNeedCloseFolderWhenGoingLazyMode;

    public TrustSpaceAppManager mTrustSpaceAppManager;
    public final BroadcastReceiver mTrustSpaceReceiver;

    public boolean mIsEnterSearchAnimatorDoing;

    public RotationMode mRotationMode;
    public RotationHelper mRotationHelper;

    public boolean mIsOriChanged4BuildLayer;

    public boolean mIsRotateChange = false;

    public boolean isFirstStartRecents = true;

    public boolean mIsRestoringInstanceState;
    public Configuration mRequestedConfig;

    /**
     * Looked up once when the class initialises.
     */
    public static final int IAL_PRELOAD_MINIAPP_EVENT_ID =
            IAwareConstantAL.getIntConstant("PRELOAD_MINIAPP_EVENT_ID");

    public boolean isFromGuideActivity;
    public boolean isFromPreviewIconSizeActivity;
    public boolean isFromSwitchLayout;
    public View mIcon;
    public Drawable mDrawable;
    public AtomicBoolean mIsNeedHideBackButtonForReturnHome;
    public final List<Runnable> mWorkspaceLoadingFinishCallBacks;
    @SuppressLint({"PreferForInList", "PreferForInLists"})
    public Runnable mUpdateRestrictedAppRunnable;

    public ContentObserver mPrivacyModeShakeSwitch = null;
    public ContentObserver mParallelSpaceStatusObserver;
    public ContentObserver mAccessibilityObserver;

    public StudentModeObserver mStudentModeObserver = null;

    public TrustSpaceStateObserver mTrustSpaceStateObserver;
    public CloneAppObserver mCloneAppObserver;
    public GameObserver mGameObserver;
    public ContentObserver mProjectionDisplaySizeObserver;

    public RotationObserver mRotationObserver;
    public ContentObserver mWallPaperObserver;
    public ContentObserver mNavBarHideObserver;
    public ContentObserver mServiceAgreementStateObserver;
    public boolean mMinNavigationBar = false;
    public boolean mHasFocus;
    public StudentModeCallback mStudentModeCallback;
    public RestrictAppCallback mRestrictAppCallback;
    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener;
    public Configuration mPendingConfig;
    public boolean mIsConfigChangeDeferred = false;

    public ItemInfo mPendingAddInfo = new ItemInfo();

    /**
     * 16 is only the initial capacity.
     */
    public List<DynamicBindIcon> mDynamicBindIcon = new ArrayList<>(16);
    public ContentObserver mThemedIconObserver;

    public boolean mIsTurnscreen;
    public int mPendingActivityRequestCode;

    public boolean isShowSwipCardMenu;
    public boolean isSearchIconEnterSearch;
    public boolean isWorkProfileAdded;
    public IAppLaunchAnimation mAppLaunchAnimation = null;
    public boolean mAppLaunchAnimState = false;
    public boolean mRecentTransitionAnimState = false;
    public boolean mManagedProfileAddedFlag;
    /**
     * Volatile, so a write on one thread is visible to readers on another.
     */
    public volatile int mLastActivityInfoOrientation;
    public List<View> mBottomPanelViews = new ArrayList<>(16);
    public View.OnTouchListener mHapticFeedbackTouchListener;
    /**
     * Starts at 4 until a drag records the dock size.
     */
    public int mDockSizeDragBefore = 4;
    public boolean mIsNeedRefreshConfigChanged;
    public boolean mEnterEditModeFlag = false;
    public boolean mIsNeedCheckWorkSpace;
    /**
     * A horizontal offset of 40 used in the half split-screen state.
     */
    public float mTranslationXInHalfSplitScreenState = 40.0F;

    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback;
    public Runnable mOrientationChangedRunnable;
    public List<OnResumeCallback> mResumeCallbackLists;
    public boolean mDragInFolderProgress = false;

    public boolean mIsDragIntoOrDragOutManualStack = false;

    public boolean mIsManualStackGroupDispatchActionDown;

    public DesktopVisibilityController mDesktopVisibilityController;
    public SplitSelectStateController mSplitSelectStateController;

    public HwTextView mHatText;
    public HwTextView mHatAddtionalText;
    public HwTextView mHatNumTipText;
    public LinearLayout mRecentHandoffTips;
    public AppsBatchUninstaller mAppsBatchUninstaller;
    public RelativeLayout mRecentClear;
    public View mRecentOverviewPanel;
    public boolean mIsClickClearBox;
    public View mNotchTopBlackView;
    public Uri mParallelSpaceStatusUri = android.provider.Settings.Secure.getUriFor("parallel_space_status");
    public HatDropTargetBar mHatDropTargetBar;
    public UnlockAnimationManager mUnlockAnimationManager;
    public UserSearchEnter mDesktopSearchEnter;
    public OverviewPanel mEditOverviewPanel;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public WidgetCustomizeHostView mWidgetCustomizeHostView;
    public WallPaperChangedReceiver mLauncherIntentReceiver = null;
    public ContinuityCardFolderManager continuityCardFolderManager;
    public FloatingIconsPanel mFloatingIconsPanel;
    public FrameLayout mFloatingPanelHostView;

    public Runnable mUpdateCloneAppRunnable;
    public Runnable mRemoveNotificationsRunnable;
    public Runnable mUpdateMissInfoSignRunnable;
    public Runnable mBindPackagesUpdatedRunnable;
    public Runnable mUpdateAppLockedListRunnable;
    public final BroadcastReceiver mReceiver;
    public LauncherAppTransitionManager mAppTransitionManager;
    public LauncherApplication mApp;
    public DepthController mDepthController;
    public int mSafeInsetLeft;
    public int mSafeInsetRight;
    public int mWindowWidth;
    public int mWindowHeigth;
    public MotionManager mMotionManager;
    public MotionManager.IMotionResultListener mShakeWallpaperMotionResultListener = new MotionResultListener();
    public boolean mNeedMoveDefaultScreen = false;
    public HnStateManager mStateManager;
    public boolean mIsLoadAppInMultiWindow = false;

    /**
     * Runnables kept here run in the order they were added when the callbacks are drained.
     */
    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<Runnable>();
    public OnStopCallback mOnStopCallback;

    public Runnable mBuildLayersRunnable;

    public int mRefreshNavigationBarOrientation;

    public boolean mIsHiboardShowing = false;

    public boolean mIsMovingToHibord = false;

    /**
     * Volatile, so a request to close the overlay set on another thread is seen by the thread that
     * acts on it.
     */
    public volatile boolean mShouldCloseOverlay = false;
    public boolean mIsRearrangeAnimationing = false;

    public QuickNavigationView mQuickNavigation;
    public int mDistanceFromOverviewPanel = 0;

    public boolean isNeedUpdateNavigationBar = false;

    public boolean mNeedKeepData = false;

    public boolean mIsTouchCauseLongClick = false;
    public boolean mCouldToDoHoverAnim = true;

    public CommenResource mCommenRes;
    public DragController mDragController;
    public DragInfo mDragInfo;
    public HnOneStepWindow mHnOneStepWindow;
    public LayoutInflater mInflater;
    public ProgressDialog mLoaderDialog;
    public boolean mStoped;
    public DropTarget.DragObject mUninstallDragObject;
    public boolean mUninstallFlag;
    public ShortcutInfo mUninstallShortcutInfo;
    public int previousNightMode;
    public Set<View> mDownLoadSet = new HashSet<>();
    public boolean mNeedShowShortcutsContainer = false;
    public boolean mVisible = false;
    public boolean mSwitchHomeMoreSettings = false;
    public boolean mBackHomeMoreSettings = false;
    public boolean mIsInstallingApp = false;
    public boolean mFromNewIntent = false;
    public boolean mIsConfigChanging = false;
}
