package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.os.UserHandle;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Advanceable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.statehandlers.DepthController;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.Executors;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.util.SplitSelectStateController;
import com.android.quickstep.views.LauncherRecentsView;
import com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.appwidget.AppWidgetHostEx;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.feature.FeatureManager;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.launcher.ability.ActivityFollower;
import com.hihonor.android.launcher.ability.EditableAbility;
import com.hihonor.android.launcher.ability.HatPanelAbility;
import com.hihonor.android.launcher.anim.AnimationManager;
import com.hihonor.android.launcher.anim.AnimationUtil;
import com.hihonor.android.launcher.anim.LevelAnimationMgr;
import com.hihonor.android.launcher.animutils.AnimationHelper;
import com.hihonor.android.launcher.animutils.FirstFrameAnimatorHelper;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimatorListenerAdapter;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.animutils.PageSlideAnimation;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.card.CardReporter;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.YoyoCardExistInfoReporter;
import com.hihonor.android.launcher.card.fetchdata.DeskVisibleListenMgr;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.IWisdomCardSetManager;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormView;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderManager;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimation;
import com.hihonor.android.launcher.cardstyle.customize.CardWidgetCustomizeManager;
import com.hihonor.android.launcher.cardstyle.enterexitanim.CardInteractionHandler;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.stablecard.StableCardMgr;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.CardPreviewViewMgr;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.cloneapp.CloneAppObserver;
import com.hihonor.android.launcher.cloudfolder.CloudCutInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolder;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.compat.DeviceProfileCompat;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.continuityfolder.ContinuityCardFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityCutInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolder;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.download.DownloadAppWidgetHostView;
import com.hihonor.android.launcher.download.DownloadAppWidgetInfo;
import com.hihonor.android.launcher.download.DownloadCutInfo;
import com.hihonor.android.launcher.download.DownloadCutManager;
import com.hihonor.android.launcher.download.HnCloudBackupDownloadModel;
import com.hihonor.android.launcher.download.HnHonorAppMarketDownloadModel;
import com.hihonor.android.launcher.download.HnHonorGameCenterDownloadModel;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsGridAdapter;
import com.hihonor.android.launcher.drawer.AllAppsRecyclerView;
import com.hihonor.android.launcher.drawer.ComponentKey;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.DrawerUtils;
import com.hihonor.android.launcher.dropdown.DropDownManager;
import com.hihonor.android.launcher.dropdown.DropDownUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.dynamiccells.DefaultLayoutCellsReader;
import com.hihonor.android.launcher.dynamiccells.MoreDpiAdapter;
import com.hihonor.android.launcher.dynamicicon.DynamicBindIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.dynamicicon.DynamicUpdater;
import com.hihonor.android.launcher.exitapp.AppSwitchUtil;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.folder.FolderAnimationHelper;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchAnimator;
import com.hihonor.android.launcher.globalsearch.GlobalSearchManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.RotationHelper;
import com.hihonor.android.launcher.graphics.RotationMode;
import com.hihonor.android.launcher.gridlayout.GridAdapter;
import com.hihonor.android.launcher.handoff.HandoffTipsManager;
import com.hihonor.android.launcher.handoff.HandoffTipsUtils;
import com.hihonor.android.launcher.hiboard.HiBoardClientManager;
import com.hihonor.android.launcher.hiboard.NegativeScreenStrategy;
import com.hihonor.android.launcher.hifolder.HiFolder;
import com.hihonor.android.launcher.hotseat.HotseatManager;
import com.hihonor.android.launcher.iconsize.PreviewIconSizeActivity;
import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.LayoutConfigFactory;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layout.model.Spans;
import com.hihonor.android.launcher.layout.policy.calculator.NaviBarCalculator;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutAnimationUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.android.launcher.locate.LocationViewManager;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackDialogHelper;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.utils.ManualStackUtils;
import com.hihonor.android.launcher.manualstack.view.ManualStackExpandGroup;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.ConfigChangeState;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.ShortcutsChangedTask;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.model.bean.app.UserAppPackage;
import com.hihonor.android.launcher.monitor.LauncherMonitor;
import com.hihonor.android.launcher.monitor.LauncherMonitorHeader;
import com.hihonor.android.launcher.monitor.MarkUpdateCallbackManager;
import com.hihonor.android.launcher.monitor.TouchMonitor;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.notification.NotificationListenerUtils;
import com.hihonor.android.launcher.onestep.HnOneStepWindow;
import com.hihonor.android.launcher.onestep.OneStepWindowMgr;
import com.hihonor.android.launcher.onestep.OneStepWindowState;
import com.hihonor.android.launcher.outsidelauncher.OutsideAppSettingsActivity;
import com.hihonor.android.launcher.outsidelauncher.OutsideCardSettingActivity;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginEnv;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.pdk.view.IItemInfo;
import com.hihonor.android.launcher.pinyinhanzi.HanziToPinyin;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.popup.PopupDataProvider;
import com.hihonor.android.launcher.popup.PopupDeleteWidgetDialogHelper;
import com.hihonor.android.launcher.popup.PopupUtil;
import com.hihonor.android.launcher.popup.SetShortcutPopWindowHelper;
import com.hihonor.android.launcher.popupmenu.PopupMenuContainer;
import com.hihonor.android.launcher.popupmenu.PopupMenuManager;
import com.hihonor.android.launcher.preference.BadgeIconSwitchPreference;
import com.hihonor.android.launcher.productivity.LauncherGenericMotionListener;
import com.hihonor.android.launcher.productivity.ProductivityDeskFocusHelper;
import com.hihonor.android.launcher.productivity.data.ProductivityDockData;
import com.hihonor.android.launcher.productivity.utilities.ProductivityAnimationUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProductivityFocusUtilities;
import com.hihonor.android.launcher.productivity.utilities.ProdutivityFocusSwitchUtilities;
import com.hihonor.android.launcher.quickstep.AppLockedManager;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.quickstep.anim.AnimConstants;
import com.hihonor.android.launcher.quickstep.anim.AnimationSinkUtil;
import com.hihonor.android.launcher.quickstep.anim.AppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.IAppLaunchAnimation;
import com.hihonor.android.launcher.quickstep.anim.SwipeUpReturnHomeSurfaceAnimationManager;
import com.hihonor.android.launcher.quickstep.anim.prestart.PreStartAnimController;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;
import com.hihonor.android.launcher.quickstep.doublerecentsview.DoubleRecentsViewAnimationUtil;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsLayoutManager;
import com.hihonor.android.launcher.quickstep.doublerecentsview.RecentsViewUtil;
import com.hihonor.android.launcher.quickstep.iconback.IconBackAnimation;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;
import com.hihonor.android.launcher.quickstep.util.AppMultiTask;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.HnStateManager;
import com.hihonor.android.launcher.quickstep.util.InternalStateHandler;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.LossFrameDetectManager;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;
import com.hihonor.android.launcher.quickstep.views.HnRecentsClearBox;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.recommend.RecommendCardManager;
import com.hihonor.android.launcher.recommend.RightSecondAnalyseMgr;
import com.hihonor.android.launcher.recommend.RightSecondBubbleManager;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.resizeview.ResizeManager;
import com.hihonor.android.launcher.setshortcut.ShortcutAnim;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;
import com.hihonor.android.launcher.splitscreen.SplitScreenAnimatorHelper;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.systemcontext.UserSwitchManager;
import com.hihonor.android.launcher.uninstall.UninstallDialogHelper;
import com.hihonor.android.launcher.unlock.NormalUnlockAnimationManager;
import com.hihonor.android.launcher.unlock.TranslateLauncherDatabases;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManagerFactory;
import com.hihonor.android.launcher.utils.ActivityUtil;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.ContentObserverUtil;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.android.launcher.utils.DefaultDisplay;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.GlobalSearchAnimSceneManager;
import com.hihonor.android.launcher.utils.HnDeskClockUtils;
import com.hihonor.android.launcher.utils.IntentDataUtils;
import com.hihonor.android.launcher.utils.ItemInfoMatcher;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;
import com.hihonor.android.launcher.utils.MultiHashMap;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.PendingRequestArgs;
import com.hihonor.android.launcher.utils.RecentsAnimSceneManager;
import com.hihonor.android.launcher.utils.ReflectUtils;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.RunnableWithId;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.TwoColumnLayoutUtils;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.GestureUtil;
import com.hihonor.android.launcher.utils.interact.VibratorUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.parallelspace.ParallelSpaceSwipeHelper;
import com.hihonor.android.launcher.utils.search.AllAppsSearch;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.RunningState;
import com.hihonor.android.launcher.utils.system.UserInfoCache;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.utils.ui.RotationLockUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.launcher.widget.MemoryManager;
import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;
import com.hihonor.android.launcher.widget.WidgetAddFlowHandler;
import com.hihonor.android.launcher.widget.WidgetCustomizeManager;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.android.launcher.work.WorkFolderManager;
import com.hihonor.android.launcher.work.WorkProfileGuideManager;
import com.hihonor.android.launcher.work.WorkUtilities;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecAnimatorManager;
import com.hihonor.android.launcher.yoyo.bussiness.YOYORecommedUtils;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.dialog.YOYORecDialogHelper;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.launcher.yoyo.impl.RecommendPluginImpl;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.android.widget.RemoteViewsEx;
import com.hihonor.hwtransition.HnTransition;
import com.hihonor.iaware.IAwareConstantAL;
import com.hihonor.iaware.sdk.IAwareSdk;
import com.hihonor.launcher.cust.BadgeManager;
import com.hihonor.launcher.cust.CustStartAppManager;
import com.hihonor.launcher.cust.LauncherShortcutManager;
import com.hihonor.plugin.launcher.IViewPlugin;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;
import com.hihonor.plugin.launcher.cardstack.IStackView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Base home-screen activity. It is driven by LauncherState through StatefulActivity and acts as
 * the sink for model callbacks, click, long-click and touch events, permission results and
 * device-profile changes.
 *
 * Default launcher application.
 *
 * Launcher activity that handles configuration changes (rotation, fold display mode, UI mode,
 * density) across workspace, recents and card features.
 *
 * Home screen activity that drives the desktop views, the recents panel and split-screen moves,
 * and fans its pause and stop events out to followers, plugins and card managers.
 *
 * Abstract launcher activity driven by LauncherState. It owns the workspace, hotseat and
 * quick-navigation views, wires them into the DragController, builds shortcut views and routes
 * typed keys into a search buffer.
 *
 * Default Launcher activity
 *
 * android Launcher
 *
 * The launcher activity.
 */
@SuppressWarnings("NewApi")
public abstract class Launcher extends StatefulActivity<LauncherState>
        implements View.OnClickListener, View.OnLongClickListener, LauncherModel.Callbacks, View.OnTouchListener,
        PermissionManager.CallBack, InvariantDeviceProfile.OnIdpChangeListener, EditableAbility.View, HatPanelAbility {
    /**
     * Read once when the class loads, so a later change to the system property has no effect until
     * the process restarts. It is false when the property is absent.
     */
    /**
     * Read once when the class loads. The default is false when the property is unset.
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
    /**
     * The layer build waits for the longest return-home animation plus 500 ms.
     */
    public static final long BUILD_LAYER_DELAY = AnimConstants.sMaxDurationReturnHome + 500L;

    /**
     * This list is static, so it is shared by all instances. finishBindingItems completes every
     * entry and then empties it.
     */
    /**
     * Static, so pending additions queued here outlive a single activity instance.
     */
    /**
     * Holds adds that arrive while the workspace is locked, as onActivityResult shows.
     */
    public static ArrayList<PendingAddArguments> sPendingAddList = new ArrayList<PendingAddArguments>();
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
    /**
     * Static, so one value is shared by every Launcher instance; the corner radius getters return
     * these.
     */
    public static int mCornerRadius = 100;
    public static int mSmallCornerRadius = 70;

    /**
     * Volatile because it is read outside the UI thread as well.
     */
    /**
     * 桌面容器
     */
    /**
     * workspace in activity.
     */
    /** workspace. */
    /**
     * Workspace.
     */
    public volatile Workspace mWorkspace;

    /**
     * Saved instance state restored by onRestoreInstanceState.
     */
    public Bundle mSavedInstanceState;

    /**
     * LauncherModel
     */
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

    /**
     * Cleared in startBinding together with the widget host views.
     */
    // Widgets to auto-advance, with their provider info.
    public HashMap<View, AppWidgetProviderInfo> mWidgetsToAdvance = new HashMap<>();
    /**
     * Volatile so that a view assigned on one thread is seen by reads on another, such as the
     * posted badge task.
     */
    /**
     * Volatile because these views are read from threads other than the one that assigns them.
     */
    /**
     * 一个透明的层，覆盖在桌面上，主要用来拖拽IconView和WidgetView
     */
    /** The view which contains the icon which is being dragged. */
    public volatile DragLayer mDragLayer;
    /** The hotseat of the desktop. */
    /**
     * Launcher 底部dock栏
     */
    // Cache all the views.
    public Hotseat mHotseat;
    public EffectCustomizeContainer mEffectCustomizePane;
    /**
     * the clingController.
     */
    public ClingController mClingController;
    public int mLastOrientation;

    /**
     * Static handle to the launcher instance; volatile so that other threads see the latest
     * assignment.
     */
    /**
     * Static and volatile, so a reference written on one thread is seen by others. It points at
     * one instance at a time.
     */
    /**
     * Shared across threads. setupViews hands this static, not the current instance, to
     * HandoffTipsManager.
     */
    /**
     * Volatile, so a launcher set on one thread is visible to readers on other threads.
     */
    public static volatile Launcher sLauncher = null;

    public SharedPreferences mSharedPrefs;

    public ColorBackground mColorBackground;
    public Application application;
    public long mLastResumeTime;
    public ViewGroup mCapsuleHandOffView;
    /**
     * Starts true, so the workspace counts as loading until it is explicitly cleared.
     */
    /**
     * While true, onStart skips attaching the notification listener.
     */
    /**
     * Workspace loading flags.
     */
    /**
     * Starts true, meaning the workspace counts as loading from creation.
     */
    /**
     * Starts true and is set true again when the two-column layout reloads.
     */
    public boolean mWorkspaceLoading = true;
    public boolean mOnResumeNeedsLoad;
    public boolean mRestoring;

    public boolean mWaitingForResult = false;

    /**
     * Kept up to date by ParallelSpaceStatusObserver; true only when the secure setting equals 1.
     */
    /**
     * Stays false whenever the parallel-space observer is not registered.
     */
    public boolean mParallelSpaceStatus = false;

    public boolean mAutoAdvanceRunning = false;
    /**
     * Collects characters typed on the workspace. Once it is non-empty after a key, onKeyDown
     * opens search.
     */
    public SpannableStringBuilder mDefaultKeySsb = null;
    /**
     * Starts at -1 until an auto-advance time remains to be stored.
     */
    /**
     * A value of -1 means no interval time is saved.
     */
    public long mAutoAdvanceTimeLeft = -1L;
    public long mAutoAdvanceSentTime;
    public OverviewContainer mOverviewContainer;
    public LauncherAppWidgetHost mAppWidgetHost;
    public AppWidgetManager mAppWidgetManager;
    public Bundle mSavedState;
    public WidgetManagerHelper mAppWidgetManagerHelper;

    /**
     * holds the normal widget info to be bound and added.
     */
    public PendingAddWidgetInfo mPendingAddWidgetInfo;
    public AppWidgetProviderInfo mAppWidgetInfo;
    public int[] mCellXY;
    public int[] mSpanXY;
    public PendingRequestArgs mPendingRequestArgs;

    public MutilSelectedIcons mMutilSelectedIcons;

    public PopupDataProvider mPopupDataProvider;
    public HwCustLauncher mHwCustLauncher;
    public View mHatTip;

    /**
     * Set while a widget is being added to the desktop.
     */
    public boolean mAddWidgetToDesktop = false;

    /** Manager of the desktop background. */
    public LauncherWallpaperManager mLauncherWallpaperManager;

    public boolean mUserPresent = true;
    public boolean mUnlockFlag = true;

    public SharedPreferences mCardStackWidgetSharedPrefs;
    public Set<String> mPackageNames;

    /**
     * manager of right top mark plug-in updaters.
     */
    public RightTopMarkUpdaterManager mRightTopMarkUpdaterManager = null;

    /**
     * Kept up to date by AccessibilityObserver.
     */
    public boolean mIsAccessibilityEnable = false;

    /**
     * the flag of lock rearrange
     */
    public boolean mIsLockRearrange = false;

    public PreviewIconSizeActivity.ActivityCallback mPreviewIconSizeActivityCallback;

    public GestureAnimationController mAnimationController;

    public PreStartAnimController mPreStartAnimController;

    public QuickNaviViewPosition mQuickNaviViewPos;
    public boolean mInAnimating = false;
    /** The icon which was pressed for a long time. */
    public View mLongClickedView;

    // the last clicked view
    public View mClickedView = null;

    public boolean mIsToUninstallApp = false;

    public RestrictedAppListObserver mRestrictedAppListObserver = null;

    // Whether the launcher is in multi choice mode
    /**
     * 多选模式
     */
    public boolean mIsMultiChoiceMode = false;

    public boolean mNeedRefreshNavigationBar = false;

    public int mCellLayoutBottomY = 0;

    public int[] mTmpAddItemCellCoordinates = new int[2];
    public ConfigChangeState mConfigChangeState;
    /**
     * 8 is only the initial capacity. The list grows as followers are added.
     */
    /**
     * The initial capacity covers the six followers added in initFollowers.
     */
    public List<ActivityFollower> mFollowers = new ArrayList<ActivityFollower>(8);

    /**
     * Starts true, so a load requested before the first resume is deferred through
     * setLoadOnResume.
     */
    /**
     * Starts as paused and is cleared during onCreate.
     */
    /**
     * Starts true and is cleared in onStart.
     */
    /**
     * Starts true, so waitUntilResume defers work until the first resume.
     */
    public boolean mIsPaused = true;
    public LauncherStateInfo mLauncherStateInfo = null;

    public DisplayRotationListener mDisplayRotationListener;

    public boolean mHideStatusBar;

    public boolean mIsNavigationBarChanged = false;

    /**
     * The same setting is read in refreshNavigationBar, where any nonzero value means the bar is
     * minimized.
     */
    /**
     * Resolved once per instance when the field initializers run, before onCreate.
     */
    public Uri mNavigationUri = android.provider.Settings.Global.getUriFor("navigationbar_is_min");

    /**
     * 服务协议监听
     */
    public Uri mServiceAgreementStateUri = android.provider.Settings.Global
            .getUriFor("service_rec_agreement_state");
    /**
     * Set from the foldable device type when the instance is built, not re-read on configuration
     * change.
     */
    /**
     * Vertical inward devices start out expecting a self-driven configuration update.
     */
    public boolean mNeedSelfUpdateConfig = FoldableState.isVerticalInwardDevice();
    public boolean mIsLandscapeReturnHome = false;
    public Configuration mCurrentConfig;
    public Configuration mPreConfig;
    public boolean mIsNewIcon = false;
    public final String mIconTypeName = "type2";
    /**
     * -1 means no down event has been recorded yet.
     */
    /* cached type of the last down event */
    public int mDownEventType = -1; // for MotionEvent.

    public boolean mNeedCloseFolderOnSaveState = true;
    public boolean mNeedCloseFolderWhenGoingLazyMode = true;
    /**
     * Shared singleton instance, not owned by this activity.
     */
    public TrustSpaceAppManager mTrustSpaceAppManager = TrustSpaceAppManager.getInstance();
    public final BroadcastReceiver mTrustSpaceReceiver = new TrustSpaceReceiver();
    public boolean mIsEnterSearchAnimatorDoing = false;
    public RotationMode mRotationMode = RotationMode.NORMAL;
    public RotationHelper mRotationHelper;
    public boolean mIsOriChanged4BuildLayer = false;

    public boolean mIsRotateChange = false;

    public boolean isFirstStartRecents = true;
    public boolean mIsRestoringInstanceState = false;
    public Configuration mRequestedConfig;

    /**
     * Looked up once when the class initialises.
     */
    public static final int IAL_PRELOAD_MINIAPP_EVENT_ID =
            IAwareConstantAL.getIntConstant("PRELOAD_MINIAPP_EVENT_ID");
    public boolean isFromGuideActivity = false;
    public boolean isFromPreviewIconSizeActivity = false;
    public boolean isFromSwitchLayout = false;
    public View mIcon = null;
    public Drawable mDrawable = null;

    /**
     * Atomic so that a value written on one thread is seen by readers on others.
     */
    public AtomicBoolean mIsNeedHideBackButtonForReturnHome = new AtomicBoolean(false);

    public final List<Runnable> mWorkspaceLoadingFinishCallBacks = new ArrayList<>();

    @SuppressLint({"PreferForInList", "PreferForInLists"})
    public Runnable mUpdateRestrictedAppRunnable = () -> {
        RestrictedAppUtilities.queryStudentModeState();
        List<String> restrictedAppList = RestrictedAppUtilities.getNewRestrictedAppList();
        if (restrictedAppList.size() < 1) {
            Logger.info("Launcher ", "mUpdateRestrictedAppRunnable set OldRestrictedAppList is null");
        }
        RestrictedAppUtilities.setOldRestrictedAppList(restrictedAppList);
        List<ShortcutInfo> workspaceInfoList = new ArrayList<ShortcutInfo>(8);
        for (String packageName : restrictedAppList) {
            if (packageName == null) {
                continue;
            }
            List<ShortcutInfo> searchResultList =
                    RestrictedAppUtilities.findApplicationInfoWithPackageName(packageName, true);
            for (ShortcutInfo info : searchResultList) {
                info.isRetrictedApp = 1;
                workspaceInfoList.add(info);
            }
        }
        // Message 1033 is shared with mStudentModeCallback and mRestrictAppCallback. Each of them
        // removes the pending one first, so only the last payload within 200 ms reaches the
        // handler.
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = workspaceInfoList;
        mHandler.sendMessageDelayed(msg, 200);
    };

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

    /**
     * With a null handler, onChange may arrive on any thread. The work is pushed to mHandler and
     * debounced to one message 1034 per 500 ms.
     */
    /**
     * for navigation bar observe.
     */
    public ContentObserver mNavBarHideObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            mHandler.removeMessages(1034);
            mHandler.sendEmptyMessageDelayed(1034, 500L);
        }
    };

    public ContentObserver mServiceAgreementStateObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Logger.info("Launcher ", "mServiceAgreementStateObserver" + "  ==onChange==");
            RecommendCardManager.servicePrivacyAgreeChange();
        }
    };
    public boolean mMinNavigationBar = false;
    public boolean mHasFocus = false;

    /**
     * 校园模式回调
     */
    public StudentModeCallback mStudentModeCallback = restrictedAppList -> {
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = restrictedAppList;
        mHandler.sendMessageDelayed(msg, 200);
    };

    /**
     * 应用受限标识监听
     */
    public RestrictAppCallback mRestrictAppCallback = value -> {
        mHandler.removeMessages(1033);
        Message msg = mHandler.obtainMessage(1033);
        msg.obj = value;
        mHandler.sendMessageDelayed(msg, 200);
    };

    public SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceListener = (sharedPreferences, key) -> {
        // SharedPreferences.clear() can report a null key.
        if (key == null) {
            Logger.err("Launcher ", "onSharedPreferenceChanged: key is null");
            return;
        }
        // The global switch key also ends in "_badge_key", so it has to be tested before the
        // per-app branch. It refreshes the badge flag and redraws only badged icons.
        if (TextUtils.equals(key, "badge_switch_state_badge_key")) {
            Logger.ii("Launcher ", "badge switch state has changed");
            setBadgeIconState();
            invalidateChildView(true);
        } else if (key.contains("_badge_key")) {
            Logger.ii("Launcher ", "app badge switch state has changed");
            // Per-app keys are split on '|', and only keys with exactly four fields are recorded.
            // For example, "pkg|a|b|c_badge_key" adds "pkg". Nothing is redrawn here; the set is
            // used by a later invalidateChildView(false).
            String[] data = key.split("\\|");
            if (data.length == 4) {
                if (null == mPackageNames) {
                    mPackageNames = new HashSet<>();
                }
                mPackageNames.add(data[0]);
            }
        }
    };
    public Configuration mPendingConfig;

    /**
     * This flag is paired with mPendingConfig. finishBindingItems replays the config only when
     * both are set.
     */
    public boolean mIsConfigChangeDeferred = false;
    /**
     * Filled by restoreState only when both a container and a screen were saved.
     */
    /**
     * Item waiting to be added once an activity result comes back.
     */
    /**
     * the information about item will be added.
     */
    public ItemInfo mPendingAddInfo = new ItemInfo();
    /**
     * Cleared on every setupViews, so entries do not survive a full view rebuild.
     */
    /**
     * 16 is only the initial capacity.
     */
    public List<DynamicBindIcon> mDynamicBindIcon = new ArrayList<>(16);
    public ContentObserver mThemedIconObserver;
    public boolean mIsTurnscreen = false;
    public int mPendingActivityRequestCode = -1;
    public boolean isShowSwipCardMenu = false;

    /**
     * is Search Icon EnterSearch
     */
    public boolean isSearchIconEnterSearch = false;
    public boolean isWorkProfileAdded = false;
    public IAppLaunchAnimation mAppLaunchAnimation = null;
    public boolean mAppLaunchAnimState = false;
    public boolean mRecentTransitionAnimState = false;
    public boolean mManagedProfileAddedFlag = false;
    /**
     * Volatile, so a write on one thread is visible to readers on another.
     */
    public volatile int mLastActivityInfoOrientation = -1;
    public List<View> mBottomPanelViews = new ArrayList<>(16);
    public View.OnTouchListener mHapticFeedbackTouchListener;

    /**
     * Saved with the instance state under dock_size_drag_before.
     */
    /**
     * Starts at 4 until a drag records the dock size.
     */
    /**
     * Starts at 4. restoreState always overwrites it, with 0 when the bundle lacks the key.
     */
    public int mDockSizeDragBefore = 4; // Dock icon count saved before a drag

    /**
     * is Need Refresh ConfigChanged
     */
    public boolean mIsNeedRefreshConfigChanged = false;
    public boolean mEnterEditModeFlag = false;
    public boolean mIsNeedCheckWorkSpace;
    /**
     * A horizontal offset of 40 used in the half split-screen state.
     */
    public float mTranslationXInHalfSplitScreenState = 40.0F;
    public ProductivityDockUtilities.OnRefreshDockRecentCallback mOnRefreshCallback = null;

    /**
     * The clear-box click flag is reset only after the recents view has been refreshed for the new
     * orientation.
     */
    public Runnable mOrientationChangedRunnable = () -> {
        refreshRecentsViewForOrientationChanged();
        mIsClickClearBox = false;
    };

    /**
     * Callbacks are appended in order. The list does not drop duplicates, so adding the same
     * callback twice registers it twice.
     */
    public List<OnResumeCallback> mResumeCallbackLists = new ArrayList<OnResumeCallback>(8);
    public boolean mDragInFolderProgress = false;

    public boolean mIsDragIntoOrDragOutManualStack = false;
    public boolean mIsManualStackGroupDispatchActionDown = true;

    public DesktopVisibilityController mDesktopVisibilityController;

    /**
     * SplitSelectStateController.
     */
    public SplitSelectStateController mSplitSelectStateController;

    public HwTextView mHatText;
    public HwTextView mHatAddtionalText;
    public HwTextView mHatNumTipText;
    public LinearLayout mRecentHandoffTips;

    /** Apps batch uninstaller. */
    public AppsBatchUninstaller mAppsBatchUninstaller;

    /**
     * recents 页面下的全部清除按钮
     */
    public RelativeLayout mRecentClear;
    public View mRecentOverviewPanel;
    public boolean mIsClickClearBox = false;
    public View mNotchTopBlackView;

    /**
     * 分身空间监听
     */
    public Uri mParallelSpaceStatusUri = android.provider.Settings.Secure.getUriFor("parallel_space_status");
    public HatDropTargetBar mHatDropTargetBar;
    public UnlockAnimationManager mUnlockAnimationManager;

    // desk enter search
    public UserSearchEnter mDesktopSearchEnter;
    /** The panel to edit the desktop. */
    public OverviewPanel mEditOverviewPanel;
    public WidgetCustomizeContainer mWidgetCustomizeContainer;
    public WidgetCustomizeHostView mWidgetCustomizeHostView;
    public WallPaperChangedReceiver mLauncherIntentReceiver = null;
    public ContinuityCardFolderManager continuityCardFolderManager;
    public FloatingIconsPanel mFloatingIconsPanel;
    public FrameLayout mFloatingPanelHostView;

    public Runnable mUpdateCloneAppRunnable = new Runnable() {
        @Override
        public void run() {
            // OTA handling of desktop clone icons runs only when no old clone list exists.
            if (CloneAppManager.getInstance().isOldCloneAppListEmpty()) {
                CloneAppManager.getInstance().handleOtaForDesktopIcon(null);
            }
        }
    };

    public Runnable mRemoveNotificationsRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationListener.removeNotificationsChangedListener();
        }
    };

    public Runnable mUpdateMissInfoSignRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until the mark updater has been created.
            if (null == mRightTopMarkUpdaterManager) {
                return;
            }
            if (Settings.isChangeBadgeEnable()) {
                RightTopMarkUpdaterManager.registerBadgeObserversByQuery(Launcher.this);
            } else {
                ModelWriter.deleteAllBadgeItemFromDb(Launcher.this);
            }
            // if model thread is running, RightTopMarkUpdaterManager can't update ItemInfos.
            if (!mModel.isLoaderTaskRunning()) {
                mRightTopMarkUpdaterManager.updateIconsAfterLoadFinished();
            }
        }
    };

    public Runnable mBindPackagesUpdatedRunnable = new RunnableWithId(1) {
        @Override
        public void run() {
            bindPackagesUpdated();
        }
    };

    public Runnable mUpdateAppLockedListRunnable = new Runnable() {
        @Override
        public void run() {
            AppLockedManager.updateAppLockedList(getApplicationContext());
        }
    };

    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // onReceive runs on the main thread, so each branch does only light work or posts it.
            if (intent == null) {
                Logger.warn("Launcher mReceiver The onReceive intent is null");
                return;
            }

            String action = intent.getAction();
            Logger.info("Launcher ", "onReceive() action = " + action);

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // A screen-off during an app launch animation is recorded so that the animation
                // can react to it.
                if (LauncherAnimUtils.getAppLaunchAnimStatus()) {
                    LauncherAnimUtils.setScreenOffAnimState(true);
                }
                if (isStoped()) {
                    setCouldToDoHoverAnim(false);
                }
                // Overview is left without animation, since the screen is already off.
                if (isInState(HnLauncherState.OVERVIEW)) {
                    getStateManager().goToState(HnLauncherState.NORMAL, false);
                    Logger.info("Launcher screen off broadcast OVERVIEW->NORNAL");
                }
                exitEditModeOnReceiver();
                LauncherAnimUtils.cleanAllWindowSnapshot();
                LevelAnimationMgr.instance().resetState();
                ExitAppAnimationMananger.getInstance().setIsDoAniAfterUnlock(false);
                // Any pending 1212 is removed before sending, so at most one is queued.
                mHandler.removeMessages(1212);
                boolean flag = mHandler.sendEmptyMessage(1212);
                Logger.info("Launcher receiver screen off broadcast sendmessage " + flag);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                setCouldToDoHoverAnim(true);
                // If the launcher has neither focus nor has ever been resumed, the back-button
                // animation is disabled. Otherwise the state manager is told focus was lost.
                if (!mHasFocus && !hasBeenResumed()) {
                    UiFactory.setIsNeedBackButtonAnim(false);
                } else {
                    mStateManager.onWindowFocusChanged(false);
                }
                // Message 1045 is sent only when NormalUnlockAnimationManager does not handle
                // unlock itself.
                if (!NormalUnlockAnimationManager.isSupport()) {
                    mHandler.removeMessages(1045);
                    mHandler.sendEmptyMessage(1045);
                }
                mUserPresent = true;
                mUnlockFlag = true;
                ExitAppAnimationMananger.getInstance().setIsDoAniAfterUnlock(false);
                sendTransluentFlagMessage(5000L);
                updateRunning();
            } else if (Intent.ACTION_MANAGED_PROFILE_ADDED.equals(action)
                    || Intent.ACTION_MANAGED_PROFILE_REMOVED.equals(action)) {
                if (Intent.ACTION_MANAGED_PROFILE_ADDED.equals(action)) {
                    mManagedProfileAddedFlag = true;
                    UserHandle user = (UserHandle) IntentDataUtils.getIntentParcelableExtra(intent,
                            Intent.EXTRA_USER, "android.os.UserHandle");
                    // Disabling components for the new profile runs on the thread pool, off the
                    // main thread.
                    ThreadPoolManager.getInstance().executeRunnable(() -> {
                        WorkUtilities.disableAfwBannedComponent(context, user);
                    });
                }
                if (Intent.ACTION_MANAGED_PROFILE_REMOVED.equals(action)) {
                    WorkFolderManager.handleManagedProfileRemoved(getLauncher());
                }
                // The user cache is reset before forceReload, so the reload sees the current set
                // of profiles.
                UserInfoCache.getInstance().enableAndResetCache(mModel.getUserManager());
                getModel().forceReload();
                initWorkProfile();
                Logger.info("Launcher  "
                        + "forceReload workspace action " + action);
            }
        }
    };
    public LauncherAppTransitionManager mAppTransitionManager;
    /** Launcher application. */
    /**
     * application.
     */
    /**
     * LauncherApplication
     */
    public LauncherApplication mApp;
    public DepthController mDepthController;
    /**
     * Filled in from the window inset listener, so these are 0 until insets with a cutout have
     * been dispatched.
     */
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
     * Cleared in startBinding so a new bind pass never replays calls queued by the previous one.
     */
    /**
     * Runnables kept here run in the order they were added when the callbacks are drained.
     */
    public ArrayList<Runnable> mOnResumeCallbacks = new ArrayList<>();
    public OnStopCallback mOnStopCallback;

    /**
     * Runs on the UI thread via postBuildLayer. While the UI is busy it reposts itself and
     * returns, so layers are built only once the thread is idle.
     */
    public Runnable mBuildLayersRunnable = new Runnable() {
        @Override
        public void run() {
            if (LauncherAnimUtils.isUiThreadBusy()) {
                Logger.verbose("Launcher ", "launcherBuildLayers. UI busy. Delay buildLayer.");
                postBuildLayer();
                return;
            }
            Utilities.startEAS(4096);
            TraceController.traceBegin("launcherBuildLayers");
            if (!getModel().isFirstBootComplete()) {
                if (mWorkspace != null && !mIsPaused) {
                    Logger.info("Launcher ", "launcherBuildLayers. Do buildLayer." + mIsOriChanged4BuildLayer);
                    // An orientation change on a fake-landscape UI uses up exactly one build: the
                    // flag is cleared and the workspace build is skipped for this run.
                    if (mIsOriChanged4BuildLayer && isSupportsFakeLandscapeUI()) {
                        mIsOriChanged4BuildLayer = false;
                    } else {
                        mWorkspace.buildPageHardwareLayers();
                    }
                }
            } else {
                Logger.info("Launcher ", "launcherBuildLayers. First boot. Do NOT buildLayer.");
            }
            getModel().setIsFirstBootComplete(false);
            // The hotseat layer needs an attached window, so it is built only when a window token
            // exists.
            if (mHotseat != null && mHotseat.getWindowToken() != null) {
                mHotseat.buildLayer();
            }
            // The drag layer is invalidated even when the workspace build was skipped.
            mDragLayer.invalidate();
            TraceController.traceEnd();
        }
    };
    public int mRefreshNavigationBarOrientation = -1;

    public boolean mIsHiboardShowing = false;

    public boolean mIsMovingToHibord = false;

    /**
     * Volatile, so a request to close the overlay set on another thread is seen by the thread that
     * acts on it.
     */
    public volatile boolean mShouldCloseOverlay = false;

    /**
     * the flag of Rearrange Animationing
     */
    public boolean mIsRearrangeAnimationing = false;

    /**
     * The instance of QuickNavigationView
     */
    /**
     * QuickNavigationView
     */
    public QuickNavigationView mQuickNavigation;
    public int mDistanceFromOverviewPanel = 0;

    public boolean isNeedUpdateNavigationBar = false;

    public boolean mNeedKeepData = false;

    public boolean mIsTouchCauseLongClick = false;
    public boolean mCouldToDoHoverAnim = true;

    public CommenResource mCommenRes;
    /**
     * the dragController.
     */
    /**
     * DragController
     */
    public DragController mDragController;
    public DragInfo mDragInfo;
    public HnOneStepWindow mHnOneStepWindow;
    public LayoutInflater mInflater;
    public ProgressDialog mLoaderDialog;
    public boolean mStoped;
    /** The drag object of the icon to uninstall. */
    public DropTarget.DragObject mUninstallDragObject;
    /** The state that the icon which is being dragged is deleted. */
    /**
     * the destroy flag of Launcher
     */
    public boolean mUninstallFlag;
    /** The item to uninstall. */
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

    // Fields are set up by their initializers.
    public Launcher() {
    }

    public PreStartAnimController getPreStartAnimController() {
        return mPreStartAnimController;
    }

    public boolean ismHasFocus() {
        return mHasFocus;
    }

    public boolean getIsNeedHideBackButtonForReturnHome() {
        return mIsNeedHideBackButtonForReturnHome.get();
    }

    public void setIsNeedHideBackButtonForReturnHome(
            boolean mIsNeedHideBackButtonForReturnHome) {
        this.mIsNeedHideBackButtonForReturnHome.set(mIsNeedHideBackButtonForReturnHome);
    }

    public boolean getManagedProfileAddedFlag() {
        return mManagedProfileAddedFlag;
    }

    public void resetManagedProfileAddedFlag() {
        mManagedProfileAddedFlag = false;
    }

    public DesktopVisibilityController getDesktopVisibilityController() {
        return mDesktopVisibilityController;
    }

    public void setAnimIcon(View mIcon, Drawable mDrawable) {
        this.mIcon = mIcon;
        this.mDrawable = mDrawable;
    }

    public final void setBadgeIconState() {
        Settings.setBadgeStateFlag(Settings.getBadgeState(LauncherApplication.getActiveInstance()));
    }

    /**
     * Invalidates the workspace icon views whose badge may have changed.
     * @param checkBadgeTypeOnly Only need check badge type
     */
    public final void invalidateChildView(boolean checkBadgeTypeOnly) {
        // Does nothing until the workspace and its containers exist.
        if (null == mWorkspace || null == mWorkspace.getAllShortcutAndWidgetContainers()) {
            Logger.warn("Launcher ", "invalidateChildView: mWorkspace or AllShortcutAndWidgetContainers is null");
            return;
        }

        // A package-based refresh needs at least one package in mPackageNames.
        // mSharedPreferenceListener fills it from per-app badge keys.
        if (!checkBadgeTypeOnly) {
            if (null == mPackageNames || mPackageNames.isEmpty()) {
                Logger.warn("Launcher ", "invalidateChildView: app icon view invalidate param is error");
                return;
            }
        }

        for (ShortcutAndWidgetContainer cellLayout : mWorkspace.getAllShortcutAndWidgetContainers()) {
            for (int i = 0; i < cellLayout.getChildCount(); i++) {
                View itemOrFolderIcon = cellLayout.getChildAt(i);
                BubbleTextView bubbleTextView = null;
                if (itemOrFolderIcon instanceof BubbleTextView) {
                    bubbleTextView = (BubbleTextView) itemOrFolderIcon;
                } else if (itemOrFolderIcon instanceof FolderIcon) {
                    // For a folder, its name label is the view whose badge state is checked.
                    bubbleTextView = ((FolderIcon) itemOrFolderIcon).mFolderName;
                } else {
                    Logger.dbg("Launcher ", "this type does not need to handle");
                }
                if (bubbleTextView == null) {
                    continue;
                }
                invalidateChildView(checkBadgeTypeOnly, itemOrFolderIcon, bubbleTextView);
            }
        }
        // Plugins are told of the badge change even when no view was invalidated.
        PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
            @Override
            public void accept(IPlugin.IAction action) {
                action.onBadgeChanged();
            }
        });
    }

    /**
     * With checkBadgeTypeOnly, only icons currently showing a badge are redrawn. Otherwise only
     * shortcuts whose package is in mPackageNames are redrawn, so mPackageNames must be non-null
     * on that path.
     */
    public final void invalidateChildView(boolean checkBadgeTypeOnly, View itemOrFolderIcon, BubbleTextView tv) {
        if (checkBadgeTypeOnly) {
            // Only need check badge type
            if (!tv.isBadgeNeedHide() && tv.getBadgeHelper() != null && tv.getBadgeHelper().doesIconHasBadge()) {
                itemOrFolderIcon.invalidate();
            }
        } else {
            // Check all conditions
            Object appOrFolder = tv.getTag();
            if (appOrFolder != null && appOrFolder instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) appOrFolder;
                ComponentName cmp = info.getComponent();
                if (cmp != null && mPackageNames.contains(cmp.getPackageName())) {
                    itemOrFolderIcon.invalidate();
                }

            }
        }
    }

    @Override
    public void addOnResumeCallback(OnResumeCallback callback) {
        mResumeCallbackLists.add(callback);
    }

    public void setOnRefreshDockRecentCallback(ProductivityDockUtilities.OnRefreshDockRecentCallback callback) {
        mOnRefreshCallback = callback;
    }

    public final void updateAnimPara() {
        AnimationUtil.initAnimLevelMap();
        OverviewAnimUtils.updateOverviewAnimParameters();
        UnlockAnimationManagerFactory.updateUnlockAnimParas();
        RecentsAnimSceneManager.getInstance().updateRecentParams();
        CardFolderUtils.updateCardFolderAnimPara();
        // getInstance is called only for its side effect, and only when global search is
        // installed.
        if (DropDownUtils.checkGlobalSearchInstall()) {
            GlobalSearchAnimSceneManager.getInstance();
        }
        PageSlideAnimation.updateScreenSlideParas();
        HnLauncherSwipeHandlerV2.updateAnimPara();
        SwipeUpReturnHomeSurfaceAnimationManager.getInstance().
                updateSwipeUpReturnHomeAnimationConfig();
        // On the first onCreate this runs before mAppTransitionManager is constructed. instanceof
        // is false for null, so the transition manager is skipped until it exists.
        if (mAppTransitionManager instanceof LauncherAppTransitionManagerImpl) {
            ((LauncherAppTransitionManagerImpl) mAppTransitionManager).updateAnimPara();
        }
        AppLaunchAnimation.updateAppLaunchAnimPara();
        IconBackAnimation.updateIconBackAnimPara();
        GestureAnimationController.updateAnimPara();
        LowPerfAnimationHelper.updateBreakSinkAnimParams();
    }

    public UnlockAnimationManager getUnlockAnimationManager() {
        return mUnlockAnimationManager;
    }

    /**
     * Without a notch the window's cutout mode is left untouched.
     */
    public final void handleNotchScreenIfNeeded() {
        HnNotchUtils hnNotchUtils = HnNotchUtils.getInstance(this);
        if (hnNotchUtils.hasNotchInScreen()) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Pad-like displays in landscape with the notch switch open keep content out of the
            // cutout. Every other notched case draws into the short-edge cutout.
            if (FoldDeviceManager.isDisplayLikePad() &&
                    hnNotchUtils.isDisplayNotchSwitchOpen() &&
                    DefaultDisplay.INSTANCE.get(this).isLandscape()) {
                attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The attributes are modified in place, so they must be set back for the change to
            // take effect.
            getWindow().setAttributes(attributes);
        }
    }

    public final void initFollowers() {
        // Cleared first so repeated calls don't add duplicate followers. The list holds at most
        // six entries.
        mFollowers.clear();
        mFollowers.add(UserSwitchManager.getInstance());

        // The unlock manager is optional. When the factory returns empty, mUnlockAnimationManager
        // keeps its previous value, which is null on a fresh instance, and it is not added as a
        // follower.
        Optional<UnlockAnimationManager> anim =
                UnlockAnimationManagerFactory.createAnimationManager(this);
        if (anim.isPresent()) {
            mUnlockAnimationManager = anim.get();
            mFollowers.add(mUnlockAnimationManager);
        }

        mFollowers.add(FolderManager.getInstance());
        mFollowers.add(HotseatManager.getInstance());
        mFollowers.add(SingleHandManager.INSTANCE.get(this));
        mFollowers.add(ManualStackManager.getInstance());
    }

    public final void initOrientation() {
        // With orientation disabled the activity is locked to portrait. If the current
        // configuration is not already portrait, it is forced over immediately rather than waiting
        // for a rotation.
        if (!Settings.getOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                Utilities.updateOrientToPortrait(this);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        mDisplayRotationListener = new DisplayRotationListener(this, mOrientationChangedRunnable);
        mDisplayRotationListener.enable();
        // Push the current rotation to the listener once at start-up
        Display defaultDisplay = getSystemService(WindowManager.class).getDefaultDisplay();
        DisplayInfoEx displayInfo = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(defaultDisplay, displayInfo);
        int rotation = displayInfo.getRotation();
        mDisplayRotationListener.onRotationChanged(rotation);
    }

    public final void startLoadingDialog() {
        if (Settings.isLoadingDialogEnabled()) {
            mLoaderDialog = new ProgressDialog(this);
            // The title and the message use the same string resource.
            mLoaderDialog.setTitle(2131821257);
            mLoaderDialog.setMessage(getText(2131821257));
            mLoaderDialog.setIndeterminate(true);
            mLoaderDialog.setCancelable(false);
            // The second message follows the first after 6000 ms. Both go through mHandler, and
            // nothing is sent when the dialog is disabled.
            mHandler.sendEmptyMessage(4096);
            mHandler.sendEmptyMessageDelayed(4097, 6000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Utilities.showNav(this);

        //get display dimension property
        HnNotchUtils.getInstance(this).initConfig(this);

        handleNotchScreenIfNeeded();
        handleCustomDisplay();

        final LauncherAppState app = LauncherAppState.getInstance(this);
        final Configuration configuration = getResources().getConfiguration();
        // Keeps only the night-mode bits of uiMode, so later comparisons ignore the other UI mode
        // flags.
        previousNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;


        mRotationHelper = new RotationHelper(this);
        mSharedPrefs = Utilities.getPrefs(this);
        mCardStackWidgetSharedPrefs = Utilities.getWidgetPrefs(this);

        InvariantDeviceProfile grid = app.getInvariantDeviceProfile();
        initDeviceProfile(grid);

        Utilities.startEAS(4099);

        LauncherModel.setLoadWidgetOnResume(false);

        // Only one Launcher activity may exist per process. If an earlier one already set the
        // flag, the whole process is killed instead of running two instances. This check must stay
        // ahead of the setHasLauncherActivityCreated(true) call below, or it would always fire.
        if (LauncherApplication.hasLauncherActivityCreated()) {
            Logger.warn("Launcher two Launcher activity instance," +
                    "need reboot process");
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        LauncherApplication.setHasLauncherActivityCreated(true);

        LauncherAnimUtils.resetAnimationStatus();

        Settings.resetLauncherType();
        mHwCustLauncher =
                HwCustManager.getInstance().getHwCustObj(HwCustLauncher.class,
                        new Object[]{this.getApplicationContext()});
        setLauncher(this);

        initOrientation();

        // Separate copies, so later updates to one configuration do not alter the other or the
        // live resources.
        mCurrentConfig = new Configuration(getResources().getConfiguration());
        Logger.info("Launcher ", "onCreate mCurrentConfig:" + mCurrentConfig);
        mPreConfig = new Configuration(getResources().getConfiguration());
        // On vertical inward foldables the requested configuration stored in the application is
        // reused when present. Otherwise it starts as a copy of the current one.
        if (FoldableState.isVerticalInwardDevice() && mApp.getRequestedConfig() != null) {
            mRequestedConfig = mApp.getRequestedConfig();
        } else {
            mRequestedConfig = new Configuration(getResources().getConfiguration());
        }
        startLoadingDialog();
        setHwControls();

        mCommenRes = new CommenResource(this);
        mMutilSelectedIcons = new MutilSelectedIcons(this);

        mLastOrientation = getResources().getConfiguration().orientation;

        mAppsBatchUninstaller = new AppsBatchUninstaller(this);

        // A null application also fails this check and leads to rebootHome.
        if (!(application instanceof LauncherApplication)) {
            Logger.err("Launcher getApplication() is not LauncherApplication, we need restart!");
            rebootHome();
        }

        DownloadCutManager.getInstance().setLauncherExtra(this);

        mModel.addPackageUpdatedListener(mMutilSelectedIcons);

        mIconCache = mApp.getIconCache();

        mClingController = new ClingController(this);
        mDragController = new DragController(this);
        mDragController.updateScreenSize();

        mInflater = getLayoutInflater();

        mStateManager = new HnStateManager(this);
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetManagerHelper = new WidgetManagerHelper(this);
        mApp.setAppWidgetManager(mAppWidgetManager);
        mAppWidgetHost = new LauncherAppWidgetHost(this, getAppWidgetHostId());
        mApp.setAppWidgetHost(mAppWidgetHost);
        AppWidgetHostEx.setInteractionHandlerEx(mAppWidgetHost,
                CardInteractionHandler.getInstance(), this);
        RemoteViewsEx.registerWidgetStartOptionsCallback(
                new CardInteractionHandler.WidgetCardLaunchCallback());
        // Whether widget listening starts depends on the current user being unlocked at creation
        // time.
        startWidgetListening(TranslateLauncherDatabases.isCurrentUserUnlock(this));
        mIsPaused = false;
        mStoped = false;
        // The static shortcut list is reset on each creation, so entries don't carry over from an
        // earlier instance.
        LauncherModel.sAddedShortcutInfo.clear();
        Point point = getScreenSize(this);
        mWindowWidth = point.x;
        mWindowHeigth = point.y;
        FolderIcon.FolderRingAnimator.clearStaticRes();
        checkForLocaleChange();
        Window window = getWindow();
        // requestFeature must be called before setContentView further down. Android rejects it
        // once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (!Settings.isImmersionType()) {
            Utilities.setStatusbarTranslucent(window, true);
        }
        updateNaviBarTranslucentFlag();
        setNavgBarColorAndHwFlag(window);
        // The window size is read again in multi-window mode, after the status and navigation bar
        // flags above have been applied.
        if (getIsInMultiWindowMode()) {
            Point multiWindowPoint = getScreenSize(this);
            mWindowWidth = multiWindowPoint.x;
            mWindowHeigth = multiWindowPoint.y;
        }
        CellNumCalculator.getInstance(this).updateData(this);
        Settings.setMultiWindowNeedOverDrawed(false);
        LowPerfAnimationHelper.updateLightWeightParams();

        mLauncherWallpaperManager = new LauncherWallpaperManager(this);
        Utilities.reSetCustomizeNumSize(this);
        GlobalSearchUtils.updateIsEnableIconSearch(getApplicationContext());

        setupViews();
        setContentView(getRootView());
        clearDatas();
        if (this instanceof HnLauncher) {
            ((HnLauncher) this).handleFirstCreateWhenLand(false);
        }
        mPopupDataProvider = new PopupDataProvider(this);
        if (mWorkspace != null && mWorkspace.getHwCustSimpleWorkspace() != null) {
            mWorkspace.getHwCustSimpleWorkspace().releaseNsdFunction(mWorkspace);
        }
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            // A missing setting reads as 0, which means the navigation bar is not minimised.
            mMinNavigationBar = android.provider.Settings.Global.getInt(getContentResolver(),
                    "navigationbar_is_min", 0) != 0;
            Logger.info("Launcher get mMinNavigationBar from settings database, "
                    + "mMinNavigationBar =" + mMinNavigationBar);
            initNavBarHideObserver();
        }
        CardReporter.getInstance().initHaRepoterbserver();
        registerContentObservers();
        Settings.readThemeXml();
        // Outside the oversea build this always runs. Inside it, this runs only once the current
        // user is unlocked.
        if (!VersionUtil.isOversea() || TranslateLauncherDatabases.isCurrentUserUnlock(this)) {
            IntelligentManager.onCreate();
        }
        PluginEnv.setContext(LauncherApplication.getActiveInstance());
        // Lifecycles are cleared before being re-fetched, so plugins from an earlier instance
        // don't receive this onCreate. Each present lifecycle gets its own RecommendPluginImpl.
        PluginManager.clearLifeCycles();
        PluginManager.getLifeCycles().ifPresent(lifeCycles -> {
            for (Optional lifeCycle : lifeCycles) {
                lifeCycle.ifPresent((Consumer<IPlugin.ILifeCycle>) c -> c.onCreate(new RecommendPluginImpl()));
            }
        });

        FeatureManager.getInstance().getLifeCycleWrap().onCreate();
        CardstyleHolders.getLifecycleObserver().onCreate();

        InternalStateHandler.handleCreate(this, getIntent());

        mSavedState = savedInstanceState;
        restoreState(mSavedState);


        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.onPackagesUpdated();
        }

        if (mHwCustLauncher != null) {
            mHwCustLauncher.handleHidingOfCustApps();
        }

        // The loader is started only when no saved state is being restored. mRestoring is read
        // only after restoreState has run above, so keep that order.
        if (!mRestoring) {
            if (mModel.isCurrentCallbacks(this)) {
                mModel.stopLoader();
            }
            boolean mutilWindowHasChanged = Settings.getMutilWindowHasChanged();
            Logger.info("Launcher  mutilWindowHasChanged=" + mutilWindowHasChanged);
            // The icon cache is kept when the multi-window flag was set, and flushed otherwise.
            // The flag is then cleared, so the next non-restoring create flushes again.
            if (!mutilWindowHasChanged) {
                mIconCache.flush();
            }
            Settings.setMutilWindowHasChanged(false);
            mModel.startLoader();
        }

        mDefaultKeySsb = new SpannableStringBuilder();
        // Puts the cursor at 0 in the empty builder used for default key input.
        Selection.setSelection(mDefaultKeySsb, 0);

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Exported, but only senders holding INJECT_EVENTS can deliver ACTION_CLOSE_SYSTEM_DIALOGS
        // to this receiver.
        registerReceiver(mCloseSystemDialogsReceiver, filter, "android.permission.INJECT_EVENTS",
                null, Context.RECEIVER_EXPORTED);

        mIsNewIcon = ResourcesEx.getThemeDrawableByName(mApp.getResources(),
                "type2") != null;
        //register LauncherWallPaperChangedIntent
        mLauncherIntentReceiver = WallPaperChangedReceiver.createRegisteredReceiver(this);

        // Compares against the value saved by the previous creation. It must run before
        // setLastIsNewIcon overwrites that value, or the result is always "unchanged".
        if (mIsNewIcon != LauncherApplication.isLastBigCorner()) {
            LauncherApplication.setIsIconChanged(true);
        } else {
            LauncherApplication.setIsIconChanged(false);
        }

        LauncherApplication.setLastIsNewIcon(mIsNewIcon);

        if (isMotionDetectAvailable()) {
            mMotionManager = new MotionManager(this);
        }

        mModel.addLauncherIdle();
        DownloadCutManager.getInstance().addLauncherIdle();
        sendBroadCastForGetMemory();
        registerTrustSpaceReceiver();
        registerUserPresentBroadCastReceiver();
        SatelliteModeManager.getInstance().registerChange();

        AppSwitchUtil.setExitInfoWithNull(this);
        ExitAppAnimationMananger.getInstance().clear();
        updateAnimPara();
        IconBackAnimation.setWindowManager(getWindowManager());
        mAppTransitionManager = new LauncherAppTransitionManagerImpl(this);
        DropDownUtils.updateDropDownSettings(getApplicationContext());

        // Builds the list before any follower gets onCreate. Reordering would leave followers out
        // of the broadcast.
        initFollowers();
        mFollowers.stream().forEach(follower -> follower.onCreate(this));
        mRotationHelper.initialize();
        RotationLockUtil.initLauncherOrientation();
        initWorkProfile();

        Optional<SharedPreferences> sharedprefs = BadgeIconSwitchPreference.getSharedPreferences(this);
        // The badge listener is registered only when those preferences exist. setBadgeIconState
        // still runs either way.
        if (sharedprefs.isPresent()) {
            sharedprefs.get().registerOnSharedPreferenceChangeListener(mSharedPreferenceListener);
        }
        setBadgeIconState();
        CardBlurBackgroundUpdateHelper.instance().recycleBitmap();
        CardBlurBackgroundUpdateHelper.instance().initSnapShotLiveWallpaper();
        CardBlurBackgroundUpdateHelper.instance().onWallpaperChanged();
        mGameObserver = new GameObserver();
        ActivityManagerEx.registerGameObserver(mGameObserver);
        OutsideLauncherManager.getInstance().onCreate();
        mPreStartAnimController = PreStartAnimController.newInstanceIfFeatureEnabled();
    }
    public final void handleCustomDisplay() {
        DeviceProfileCompat.getInstance().setDisplaySideModeAlways(getWindow().getAttributes());
        // Replaces the decor view's inset handling and returns the insets unchanged. Side width is
        // updated on every inset dispatch.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int sideWidth = DeviceProfileCompat.getInstance().getSideWidth(insets);
                Logger.info(() -> "Launcher sideWidth:" + sideWidth);
                LayoutConfigFactory.getMaterial().setDisplaySideWidth(sideWidth);
                DisplayCutout displayCutout = insets.getDisplayCutout();
                // Without a cutout the safe insets keep their last values, which are 0 until a
                // cutout is first reported.
                if (displayCutout != null) {
                    mSafeInsetLeft = displayCutout.getSafeInsetLeft();
                    mSafeInsetRight = displayCutout.getSafeInsetRight();
                }
                return insets;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("Launcher ", "Launcher onStart.");
        DynamicIconManager.resumeUpdateSecondHand(this);
        setShouldCloseOverlay(true);
        if (mIsClickClearBox) {
            mIsClickClearBox = false;
            final String logInfo = "Launcher onStart exitOverView";
            Logger.info(logInfo);
            exitOverView();
        }
        FirstFrameAnimatorHelper.setIsVisible(true);
        mIsPaused = false;
        mStoped = false;
        selfUpdateConfigChanged();
        updateDynamics();
        IntelligentManager.onStart();
        PluginManager.getLifeCycles().ifPresent((List<Optional<IPlugin.ILifeCycle>> lifeCycles) -> {
            for (Optional<IPlugin.ILifeCycle> lifeCycle : lifeCycles) {
                // Empty plugin slots in the list are skipped.
                lifeCycle.ifPresent(iLifeCycle -> {
                    iLifeCycle.onStart();
                });
            }
        });
        FeatureManager.getInstance().getLifeCycleWrap().onStart();
        // The notification listener is attached only after the workspace has finished loading, and
        // the attach runs on the worker thread.
        if (!mWorkspaceLoading) {
            LauncherModel.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    NotificationListener.setNotificationsChangedListener(LauncherApplication.getActiveInstance(), mPopupDataProvider);
                }
            });
        }

        HiBoardClientManager.getInstance().processPiScreen(false, false);
        // A folder left open is closed in add mode each time the activity starts.
        if (getWorkspace() != null && getWorkspace().getOpenFolder() != null) {
            getWorkspace().getOpenFolder().closeFolderAdd();
        }
        mDepthController.setActivityStarted(true);
    }

    /**
     * Get last orientation of launcher
     *
     * @return last orientation
     */
    public int getLastOrientation() {
        return mLastOrientation;
    }

    public final void initDeviceProfile(InvariantDeviceProfile profile) {
        Logger.info("Launcher ", "initDeviceProfile updateData");
        // Foldables rebuild the grid first, because initRotationMode reads the device profile from
        // this profile.
        if (FoldDeviceManager.isFoldable()) {
            profile.initGrid(this, null);
        }
        initRotationMode(profile);
        mRotationHelper.updateRotationAnimation();
        // With a transposed rotation mode, mDeviceProfile is now the portrait profile set in
        // initRotationMode, so the cell counts use its layout info.
        if (mRotationMode.isTransposed) {
            CellNumCalculator.getInstance(this).updateData(this, mDeviceProfile.getLayoutInfo());
        } else {
            CellNumCalculator.getInstance(this).updateData(this);
        }
    }

    public void initRotationMode(InvariantDeviceProfile profile) {
        DeviceProfile deviceProfile = profile.getDeviceProfile(this);
        // The landscape path applies only to non-pad, non-full-screen devices in landscape. It
        // keeps the real landscape profile as the stable profile and lays out with the portrait
        // profile, so mDeviceProfile is never the landscape one here.
        if ((isSupportsFakeLandscapeUI() || !FeatureFlags.ENABLE_QUICKSTEP_LIVE_TILE.get())
                && !Utilities.isPadOrFullScreen()
                && deviceProfile != null
                && deviceProfile.isLandscape()) {
            deviceProfile.updateIsSeascape(getWindowManager());
            // When the idp information is loaded, the DeviceProfile needs to perform rotationMode setting operation and update the DeviceProfile
            mStableDeviceProfile = deviceProfile;
            mRotationMode = UiFactory.getRotationMode(deviceProfile);
            mDeviceProfile = profile.getPortraitProfile();
            processMarginForRotation(mRotationMode);
            if (mLauncherWallpaperManager != null) {
                mLauncherWallpaperManager.loadWallPaperForRotation();
            }
            if (mHotseat != null && mHotseat.getLayout() != null) {
                ExitAppAnimationMananger.getInstance().setDockLessCellGap(DataProcessUtil.getMaxValue(mHotseat.getLayout().getHeightGap(),
                        mHotseat.getLayout().getWidthGap()));
            }
            onDeviceProfileInitiated();
        } else {
            // Outside fake landscape there is no stable profile, and the rotation mode falls back
            // to NORMAL.
            mStableDeviceProfile = null;
            mDeviceProfile = profile.getDeviceProfile(this);
            mRotationMode = RotationMode.NORMAL;
            if (mDeviceProfile != null && !mDeviceProfile.isLandscape()) {
                final DeviceProfile deviceSupportProfile =
                        profile.getPortraitProfile();
                // -1 marks a side width that was never set; it is filled once from the layout
                // material.
                if (deviceSupportProfile.getDisplaySideWidth() == -1) {
                    int displaySideWidth = LayoutConfigFactory.getMaterial().getDisplaySideWidth();
                    deviceSupportProfile.setDisplaySideWidth(displaySideWidth);
                }
            }
            if (FoldDeviceManager.isMainDisplayMode() && mLauncherWallpaperManager != null) {
                mLauncherWallpaperManager.loadWallPaperForRotation();
            }
        }
    }

    public final void processMarginForRotation(RotationMode rotationMode) {
        int hotSeatMarginValue = calcMarginOfHotSeatForRotation();
        // Landscape puts the hotseat margin on the right and seascape puts it on the left. NORMAL
        // touches neither view.
        if (rotationMode == RotationMode.ROTATION_LANDSCAPE) {
            updateMarginLayoutParamsForView(mHotseat , new Rect(0, 0, hotSeatMarginValue, 0));
            Rect newWorkspaceRect = new Rect(0, -1, -1, -1);
            updateMarginLayoutParamsForView(mWorkspace, newWorkspaceRect);
        }
        if (rotationMode == RotationMode.ROTATION_SEASCAPE) {
            updateMarginLayoutParamsForView(mHotseat, new Rect(hotSeatMarginValue, 0, 0, 0));
            final int navigationLandscapeMarginValue = NaviBarCalculator.getWorkspaceMarginWhenLand(this);
            Rect changeWorkspaceRect = new Rect(navigationLandscapeMarginValue, -1, 0, -1);
            updateMarginLayoutParamsForView(mWorkspace, changeWorkspaceRect);
        }
    }

    public final int calcMarginOfHotSeatForRotation() {
        if (!NaviBarCalculator.isTranslucentNavigationbar()) {
            // A non-translucent navigation bar yields -1, and processMarginForRotation passes that
            // unchanged into the hotseat Rect.
            return -1;
        }
        // a minimized navigation bar leaves no margin for the hotseat
        int hotSeatMarginValue = 0;
        if (!mMinNavigationBar) {
            int bottomMarginOffset = 0;
            if (!getIsInMultiWindowMode()) {
                bottomMarginOffset = NaviBarCalculator.getHotseatBottomMarginOffset(this);
            }
            // For example, a 126 px bar with a 30 px bottom offset gives 96. In multi-window mode
            // the offset stays 0, so the full bar size is used.
            hotSeatMarginValue = sNavigationBarSize - bottomMarginOffset;
        }
        return hotSeatMarginValue;
    }

    public RotationMode getRotationMode() {
        return mRotationMode;
    }

    public void setRotationMode(RotationMode rotationMode) {
        mRotationMode = rotationMode;
    }

    public RotationHelper getRotationHelper() {
        return mRotationHelper;
    }

    public final void updateWindowSize() {
        Point size = getScreenSize(this);

        mWindowWidth = size.x;
        mWindowHeigth = size.y;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TraceController.traceBegin("Launcher.onConfigurationChanged");
        configurationChanged(newConfig, false);
        TraceController.traceEnd();
    }

    public void configurationChanged(Configuration newConfig, boolean selfUpdateConfig) {
        Logger.info("Launcher onConfigurationChanged. OldConfig:" + mCurrentConfig
                + " NewConfig:" + newConfig + " isSelfChange:" + selfUpdateConfig
                + " isLandscape: " + ResourceUtil.isLandscape(this));
        TraceController.traceBegin("preInterceptForLoading");
        // This records that the configuration arrived while one of these animations was running,
        // before any early return below.
        if (LauncherAnimUtils.isRecentAnimationDoing() || LauncherAnimUtils.getBackHomeAnimatioStatus()
                || LauncherAnimUtils.isLauncherSlidePage() || LauncherAnimUtils.getAppLaunchAnimStatus() || LauncherAnimUtils.isUnlockAnimationRunning()) {
            LauncherAnimUtils.setIsConfigChangeInAnimationDoing(true);
        }
        // When loading intercepts the change, only the framework super call runs. Android requires
        // super.onConfigurationChanged on every path, and the open trace section is closed before
        // returning so begin/end stay paired.
        if (preInterceptForLoading(newConfig)) {
            super.onConfigurationChanged(newConfig);
            TraceController.traceEnd();
            return;
        }
        TraceController.traceEnd();

        boolean isRestoreLandscapeToPortrait = false;
        // The return-home flag is consumed once. It is cleared here so only the first portrait
        // configuration after it is treated as a restore.
        if (mIsLandscapeReturnHome && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mIsLandscapeReturnHome = false;
            isRestoreLandscapeToPortrait = true;
        }
        boolean isOnlyNavigationBarChange = NaviBarCalculator.isOnlyNavigationBarChange(this, mCurrentConfig, newConfig);
        LauncherState preState = getStateManager().getState();
        // The diff is taken against mCurrentConfig before it is overwritten below, so every change
        // flag in this method describes old-to-new, not new-to-new.
        int diff = mCurrentConfig.diff(newConfig);
        TraceController.traceBegin("updateIndependentConfig");
        boolean isOrientationChanged = (diff & ActivityInfo.CONFIG_ORIENTATION) != 0;
        updateIndependentConfig(isOrientationChanged, newConfig);
        // A change that preInterceptConfigChange absorbs still goes through in full while a layout
        // switch is in progress. Otherwise only super and an optional navigation bar refresh run,
        // and the trace section opened above is ended before returning.
        if (preInterceptConfigChange(newConfig, diff, isOnlyNavigationBarChange)
                && !isFromSwitchLayout()) {
            super.onConfigurationChanged(newConfig);
            if (isNeedRefreshNavigationBar(newConfig)) {
                refreshNavigationBar(true);
            }
            TraceController.traceEnd();
            return;
        }
        TraceController.traceEnd();
        TraceController.traceBegin("beforeUiModeChanged");
        final boolean isUiModeChanged = (diff & ActivityInfo.CONFIG_UI_MODE) != 0;
        final boolean isDoubleModeChanged = FoldDeviceManager.isDoubleScreenModeChanged();
        final boolean isDisplayChanged = (diff
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
        final boolean isScreenSizeChanged = (diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        final boolean isRotateChange = isOrientationChanged;
        final boolean isScreenWidthNotMatched = !isCachedScreenWidthMatchConfig(newConfig);
        // Any one of these forces the full refresh. For example, a screen width that no longer
        // matches the cached value counts even when diff reports no size or orientation bit.
        final boolean isConfigIndeedChanged = isRestoreLandscapeToPortrait || isDisplayChanged
                || isDoubleModeChanged || selfUpdateConfig || isUiModeChanged || isScreenWidthNotMatched;
        Logger.info("Launcher ", String.format(Locale.ROOT, "configurationChanged isConfigIndeedChanged=%s,"
                        + "isUiModeChanged=%s,isDoubleModeChanged=%s,isDisplayChanged=%s,isRotateChange=%s,"
                        + "isOnlyNaviBarChanged=%s,isScreenWidthNotMatched=%s",
                isConfigIndeedChanged, isUiModeChanged, isDoubleModeChanged, isDisplayChanged,
                isRotateChange, isOnlyNavigationBarChange, isScreenWidthNotMatched));
        mIsRotateChange = isRotateChange;
        // This is flagged only while the activity has not been resumed. A display or rotation
        // change that arrives while resumed leaves it false.
        ExitAppAnimationMananger.getInstance().setDisplayOrRotateChanged(
                ((!hasBeenResumed()) && (isDisplayChanged || isRotateChange)));
        if (Logger.isHwInfoEnable()) {
            Logger.info("Launcher ", String.format(Locale.ROOT,
                    "UiMode:%b, DoubleMode:%b, IndeedChanged:%b", isUiModeChanged, isDoubleModeChanged,
                    isConfigIndeedChanged));
        }

        if (isConfigIndeedChanged) {
            // mPreConfig must be copied before mCurrentConfig is replaced. reapplyUi compares
            // their orientations to decide whether plugins hear about a rotation.
            mPreConfig.setTo(mCurrentConfig);
            mCurrentConfig.setTo(newConfig);
            // A fresh state object exists only while this change is processed. Both exits below
            // that call super reset it to null, so it is non-null only when the change was judged
            // real.
            mConfigChangeState = new ConfigChangeState();
            mConfigChangeState.setUiModeChanged(isUiModeChanged);
            mConfigChangeState.setDoubleModeChanged(isDoubleModeChanged);
            if (isLocatingView()) {
                LocationViewManager.getInstance(getLauncher()).endLocationView();
            }
        }
        if (isRestoreLandscapeToPortrait) {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD,
                    false);
            if (mWorkspace != null) {
                mWorkspace.setPageMovingState(false);
            }
        } else {
            CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.ALL, false);
        }
        CardstyleHolders.getLifecycleObserver()
                .setScreenSizeChange(isDisplayChanged && !isRotateChange && !isUiModeChanged && !isDoubleModeChanged);
        TraceController.traceEnd();
        if (isUiModeChanged) {
            uiModeChanged();
        }

        // When doConfigChange handles the change, state restoration and afterConfigurationChange
        // are skipped. The beforeUiModeChanged trace section was already ended, so no end is
        // needed here.
        if (doConfigChange(preState, newConfig, isConfigIndeedChanged)) {
            super.onConfigurationChanged(newConfig);
            mConfigChangeState = null;
            return;
        }
        TraceController.traceBegin("goToStateWhenConfigChange");
        goToStateWhenConfigChange(preState);
        TraceController.traceEnd();
        super.onConfigurationChanged(newConfig);
        mConfigChangeState = null;
        TraceController.traceBegin("afterConfigurationChange");
        afterConfigurationChange(preState, isDisplayChanged);
        OutsideLauncherManager.getInstance().onConfigurationChanged(isScreenSizeChanged, newConfig.uiMode);
        TraceController.traceEnd();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Pads, portrait and overview drop any pending transition request. Only a phone home
        // screen in landscape forces the orientation to flush.
        if (Utilities.isPadOrFullScreen() || !DisplayRotationListener.isLandscape() || RecentsAnimUtils.isOverviewState()) {
            mRotationHelper.setCurrentTransitionRequest(0);
        } else {
            mRotationHelper.forceFlushOrientation();
        }
    }

    @Override
    public void onIdpChanged(int modelPropertiesChanged, InvariantDeviceProfile profile) {
        onIdpChanged(profile);
    }

    public final void onIdpChanged(InvariantDeviceProfile profile) {
        TraceController.traceBegin("initDeviceProfile");
        // The profile must be rebuilt before listeners are told and the UI is reapplied. The
        // navigation size is saved after reapplyUi so it uses the reapplied profile.
        initDeviceProfile(profile);
        TraceController.traceEnd();
        dispatchDeviceProfileChanged();
        reapplyUi();
        mDragLayer.recreateControllers();
        saveNavigationSize();
        updateMarginForConfig();
        adjustViewsTranslation();
    }

    public final void adjustViewsTranslation() {
        // Nothing is adjusted on non-foldable devices.
        if (!FoldDeviceManager.isFoldable()) {
            Logger.info("Launcher ", "not tah device");
            return;
        }
        // Views are shifted only for full-screen card mode in portrait. In every other case
        // translationX is reset to 0, including the all-apps text for drawer launchers.
        final boolean isViewMoved = CardUtils.isFullScreenMode()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isViewMoved) {
            Logger.info("Launcher ", "views in DragLayer would horizontally move. reason: idp changed");
            moveViewsInDragLayer(false);
        } else {
            Logger.info("Launcher ", "views translationX in DragLayer would be reset. reason: idp changed");
            setViewsTranslationXInDragLayer(0.0f);
            if (sLauncher instanceof DrawerLauncher) {
                setTextViewTranslationXInAllAppsRecyclerView(0.0f);
            }
        }
    }

    public final void updateMarginForConfig() {
        // Margins are updated only when the indicator is shown and the fold display mode has
        // changed.
        if (!LauncherAnimUtils.isDisplayIndicator()) {
            return;
        }
        if (FoldDeviceManager.isDisPlayModeChanged()) {
            updateMarginsForViews();
        }
    }

    public final void saveNavigationSize() {
        if (mQuickNavigation != null && !mDeviceProfile.isLandscape()) {
            // A zero measured width means the view has not been measured yet, so the full profile
            // width is stored instead. Nothing is saved in landscape.
            if (mQuickNavigation.getMeasuredWidth() == 0) {
                mDeviceProfile.setNavigationWidth(mDeviceProfile.getWidthPx());
            } else {
                mDeviceProfile.setNavigationWidth(mQuickNavigation.getMeasuredWidth());
            }
            mDeviceProfile.setNavigationHeight(mQuickNavigation.getMeasuredHeight());
        }
    }

    public Configuration getCurrentConfig() {
        return mCurrentConfig;
    }

    @Override
    public void reapplyUi() {
        TraceController.traceBegin("fakeLandscapeUI");
        if (RoPropConstant.IS_TABLET) {
            ProductivityDockData.reapplyDockParam(this);
        }
        if (isSupportsFakeLandscapeUI()) {
            RotationMode rotationMode = RotationMode.NORMAL;
            DeviceProfile devpro = mStableDeviceProfile;
            if (devpro != null) {
                devpro.updateIsSeascape(getWindowManager());
                rotationMode = UiFactory.getRotationMode(mStableDeviceProfile);
            }

            // Only a switch into a different transposed mode is applied here. A computed NORMAL
            // never resets mRotationMode.
            if (rotationMode.isTransposed && mRotationMode != rotationMode) {
                mRotationMode = rotationMode;
                processMarginForRotation(rotationMode);
            }
        }
        TraceController.traceEnd();
        Logger.info("Launcher ", "reapplyUi, rotationMode = " + mRotationMode);
        CardBlurBackgroundUpdateHelper.instance().resetBlurBitmap();
        TraceController.traceBegin("dispatchInsets");
        getRootView().dispatchInsets();
        TraceController.traceEnd();
        getStateManager().reapplyState();
        boolean isCardStyleUiModeChanged = isUiModeChanged();
        TraceController.traceBegin("CardstyleHolders.reapplyUi");
        CardstyleHolders.getLifecycleObserver().reapplyUi(isCardStyleUiModeChanged);
        TraceController.traceEnd();
        // 处理方向改变时的逻辑
        if (mPreConfig.orientation != mCurrentConfig.orientation) {
            // The plugin callback runs on the offload executor and reads
            // mCurrentConfig.orientation when it runs, not when it was posted.
            Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getAction().ifPresent(new Consumer<IPlugin.IAction>() {
                        @Override
                        public void accept(IPlugin.IAction action) {
                            action.onOrientationChanged(mCurrentConfig.orientation);
                        }
                    });
                }
            });
        }

        TraceController.traceBegin("YOYOCard.release");
        YOYOCardPopWindowHelper.getInstance().release();
        SetShortcutPopWindowHelper.getInstance().release();
        TraceController.traceEnd();
        //将所有的card manager刷新一遍

        TraceController.traceBegin("CardManager.resetAllCard");
        FeatureManager.getInstance().getLauncherCallbackWrap().reapplyUi();
        TraceController.traceEnd();

        TraceController.traceBegin("WisdomCard.resetAllCard");
        WisdomCardSetManager.instance().resetAllCardStackOnSizeChanged();
        TraceController.traceEnd();

        ManualStackManager.getInstance().reapplyUi(isCardStyleUiModeChanged);
    }

    public final void registerUserPresentBroadCastReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        // These are system broadcasts, so the receiver is registered as exported.
        registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public final void registerTrustSpaceReceiver() {
        // The manager gets the launcher before the receiver is registered.
        mTrustSpaceAppManager.setLauncher(this);
        final IntentFilter filter = new IntentFilter(
                "com.android.launcher.action.ADD_REMOVE_TRUSTSPACE");
        // Only senders holding this permission can deliver the trust space broadcast.
        registerReceiver(mTrustSpaceReceiver, filter,
                "com.hihonor.launcher.permission.SEND_BROADCAST_TO_LAUNCHER", null, Context.RECEIVER_EXPORTED);
        Logger.info("Launcher Launcher Register Trustspace Receiver.");
    }

    /**
     * Two-column state is refreshed before the null check, so it stays current even when there is
     * no workspace yet.
     */
    public final void doTwoColumnWork() {
        LayoutUtil.updateTwoColumnState();
        if (mWorkspace == null) {
            Logger.err("Launcher ", "configurationChanged doTwoColumnWork mWorkspace is null.");
            return;
        }
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        // Display mode 1 with a two-column layout adds the fill column on the last screen; mode 2
        // removes it again.
        if (displayMode == 1 && LayoutUtil.isTwoColumnLayout()) {
            mWorkspace.setNeedUpdateBackground(false);
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
        if (displayMode == 2) {
            mWorkspace.removeLastScreenFillColumn(true);
            LayoutUtil.setCurrentPageType(mWorkspace.getCurrentPage());
        }
        // A page change is reverted to the previous page only if the workspace has not moved;
        // either way the change flag is consumed here so it applies once.
        if (mWorkspace.getCurrentPageHasChanged()) {
            if (!mWorkspace.isWorkspaceHasMoved()) {
                int pre = mWorkspace.getPreCurrentPage();
                mWorkspace.setCurrentPage(pre);
            }
            mWorkspace.setWorkspaceHasMovedWhenConfigChanged();
            mWorkspace.setHasChangeCurrentPage(false);
        }
    }

    /**
     * Ends a change pass: mIsConfigChanging is set back to false here after postHandleConfigChange
     * set it to true.
     */
    public final void afterConfigurationChange(LauncherState targetState, final boolean isIndeedChanged) {
        if (RecentsLayoutManager.isSupportDouble() && FoldDeviceManager.isFoldable() && isIndeedChanged) {
            if (mRecentOverviewPanel instanceof RecentsView && targetState == HnLauncherState.OVERVIEW) {
                RecentsViewUtil.changeRecentsSingleOrMulti((HnRecentsView) mRecentOverviewPanel);
                if (RecentsLayoutManager.needChangeToDouble()) {
                    DoubleRecentsViewAnimationUtil.doFoldDoubleAnim((HnRecentsView) mRecentOverviewPanel);
                }
                setRequestedOrientationForce(DisplayRotationListener.getCurrentActivityInfoOrientation());
                LauncherAnimUtils.hideStatusBarIfNeeded();
            }
        }
        // On a foldable that is not a tablet, grid progress is forced to 0 so recents uses the
        // carousel layout.
        if (FoldDeviceManager.isFoldable() && !getDeviceProfile().isTablet
                && mRecentOverviewPanel instanceof RecentsView) {
            Logger.info("Launcher  Set the folding screen's exterior multitasking card to a "
                    + "carousel layout");
            RecentsView.RECENTS_GRID_PROGRESS.set((HnRecentsView) mRecentOverviewPanel, 0f);
        }
        FoldDeviceManager.setIsModeChange(false);
        mIsConfigChanging = false;
        // App exit info is cleared only when the configuration really changed.
        if (isIndeedChanged) {
            AppSwitchUtil.setExitInfoWithNull(this);
        }
        LauncherStateInfo.getInstance().printRealtimeViewState();
        LauncherStateInfo.getInstance().detectViewStateConflict();
        displayWorkProfileGuideDialogDelay();
        CardstyleHolders.getLifecycleObserver().setScreenSizeChange(false);
    }

    /**
     * Shortcuts are queried on the model worker thread, and the update task is enqueued from that
     * thread.
     */
    public final void uiModeChanged() {
        TraceController.traceBegin("uiModeChanged");
        updateIconCache();
        LauncherModel.getWorker().post(() -> {
            List<ShortcutInfoCompat> shortcutList = DeepShortcutManager.getInstance(this)
                    .queryForAllShortcuts(UserHandleCompat.myUserHandle());
            Logger.info("Launcher " + "Current thread is " + Thread.currentThread().getName());
            getLauncher().getModel().enqueueModelUpdateTask(
                    new ShortcutsChangedTask(null, shortcutList, UserHandleCompat.myUserHandle(), false, false));
        });
        OutsideLauncherManager.getInstance().onUiModeChanged();
        IntelligentManager.onUiModeChanged();
        TraceController.traceEnd();
    }

    public final void updateIconCache() {
        if (getApplicationContext() instanceof LauncherApplication) {
            ((LauncherApplication) getApplicationContext()).reCreateIconCache();
        }
    }

    /**
     * Returns true when rotation or fold handling intercepts, in which case postHandleConfigChange
     * is skipped. Interception is checked even when nothing really changed.
     */
    public boolean doConfigChange(LauncherState targetState, Configuration config, boolean isIndeedChanged) {
        if (isIndeedChanged) {
            Logger.info("Launcher onConfigurationChanged. indeed changed.");
            TraceController.traceBegin("preDoConfigChange");
            // Order matters here: prepare state, then the two-column work, then dispatch to views
            // and features.
            preDoConfigChange(config);
            doTwoColumnWork();
            TraceController.traceEnd();
            dispatchConfigChange();
        } else {
            Logger.info("Launcher onConfigurationChanged. Config not changed.");
        }
        if (rotationIntercept()) {
            Logger.info("Launcher ", "onConfigurationChanged. rotationIntercept");
            return true;
        }
        if (foldDeviceIntercept(targetState)) {
            return true;
        }
        TraceController.traceBegin("postHandleConfigChange");
        postHandleConfigChange(config, isIndeedChanged);
        TraceController.traceEnd();
        return false;
    }

    public final void updateIndependentConfig(boolean isOriChanged4BuildLayer, Configuration config) {
        mIsOriChanged4BuildLayer = isOriChanged4BuildLayer;
        if (mWorkspace != null) {
            mWorkspace.setIsOrientationChanged(isOriChanged4BuildLayer);
        }
        // The current orientation is recorded only when RotationHelper says it must be.
        if (RotationHelper.isNeedSetCurrentOrientation(isOriChanged4BuildLayer, config.orientation)) {
            DisplayRotationListener.setCurrentOrientation(config.orientation);
        }
        updateWindowSize();
    }

    public final boolean rotationIntercept() {
        // Full screen is turned off only when the rotation is not transposed and edit mode is off.
        boolean isSetImmersivemode = mRotationMode.isTransposed || isInEditMode();
        if (!isSetImmersivemode) {
            fullScreen(false);
        }

        // A transposed rotation hands over to quick navigation and stops further handling.
        if (mRotationMode.isTransposed) {
            mQuickNavigation.initialize(this);
            return true;
        }
        return false;
    }

    /**
     * Both mPreConfig and mCurrentConfig must be set before this is called.
     */
    public boolean isUiModeChanged() {
        return (mPreConfig.diff(mCurrentConfig) & ActivityInfo.CONFIG_UI_MODE) != 0;
    }

    public final void recycleBlur() {
        if (isSupportsFakeLandscapeUI()) {
            return;
        }
        if (Settings.getLauncherRotateShow() || FoldDeviceManager.isFoldable()) {
            clearWallpaperBitmap();
            if (FoldDeviceManager.isDisPlayModeChanged()
                    && CardBlurBackgroundUpdateHelper.instance().nonThirdLiveWallpaper()) {
                updateBlurWallpaper();
            }
        }
    }

    /**
     * While the workspace is loading, the change is stored in mPendingConfig and true is returned.
     * mNeedKeepData then makes the next postHandleConfigChange skip clearDatas.
     */
    public final boolean preInterceptForLoading(Configuration config) {
        setNeedSelfUpdateConfig(false);
        // Defer the change until the workspace has finished loading.
        if (isWorkspaceLoading()) {
            Logger.info("Launcher onConfigurationChanged. Workspace loading.");
            mIsConfigChangeDeferred = true;
            mPendingConfig = config;
            mNeedKeepData = true;
            return true;
        } else {
            mIsConfigChangeDeferred = false;
            mPendingConfig = null;
        }
        return false;
    }

    public final boolean preInterceptConfigChange(Configuration config, int diff, boolean isIndeedChanged) {
        boolean isOrientationChange = (diff & ActivityInfo.CONFIG_ORIENTATION) != 0;
        // Launcher type 5 ignores a density-only change unless the device is vertical inward.
        if (Settings.getLauncherType() == 5 && (diff & ActivityInfo.CONFIG_DENSITY) != 0
                && !FoldableState.isVerticalInwardDevice() && !isOrientationChange) {
            Logger.info("Launcher onConfigurationChanged. Dpi change not supported in NewSimple-UI.");
            return true;
        }

        boolean isUiModeChanged = (diff & ActivityInfo.CONFIG_UI_MODE) != 0;
        boolean isLayoutDirectionChange = checkLayoutIsDiff();
        // if only navigationBar change, return
        if (isIndeedChanged && !isOrientationChange && !isUiModeChanged && !isLayoutDirectionChange
                && !FoldableState.isVerticalInwardDevice()) {
            Logger.info("Launcher onConfigurationChanged. only navigationBar Change, return");
            return true;
        }
        // Card folder backgrounds are refreshed only when UI mode and orientation change together
        // on a device that is neither a pure pad nor foldable.
        if (isUiModeChanged && isOrientationChange && !Utilities.isPurePad() && !FoldDeviceManager.isFoldable()) {
            CardFolderManager.instance().updateAllCardFolderBackground(0, false);
        }
        // With rotation disabled, a landscape config on a foldable main screen or a vertical
        // inward device is forced back to portrait and handling continues. On other devices it is
        // intercepted unless fake landscape is supported.
        if (!Settings.getOrientationEnabled() && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (FoldDeviceManager.isFoldable() && !FoldDeviceManager.isFoldDeviceExtraScreen()
                    || FoldableState.isVerticalInwardDevice()) {
                Logger.info("Launcher onConfigurationChanged. orientation not enable, fold device show landscape.");
                if (FoldDeviceManager.isMainDisplayMode() && isValidRecentPanel()) {
                    ((LauncherRecentsView) mRecentOverviewPanel).resetInsets(new Rect());
                }
                RotationLockUtil.saveOrientation(Configuration.ORIENTATION_PORTRAIT);
                setRequestedOrientationForce(Configuration.ORIENTATION_PORTRAIT);
            } else {
                Logger.info("Launcher onConfigurationChanged. orientation not enable, do not refresh view");
                // do not intercept in fake-landscape-Mode
                return !isSupportsFakeLandscapeUI();
            }
        }
        return false;
    }

    public final void preDoConfigChange(Configuration config) {
        MoreDpiAdapter.recreateInstance();
        DimensResource.init();
        FoldDeviceManager.updateDisplayMode(this);
        resetTempViews();
        recycleBlur();
        if (mDragController != null) {
            if (mDragController.isDragging()) {
                FeatureManager.getInstance().getDragEventCallbackWrap().preDoConfigChangeIfDragging();
            }
            mDragController.refreshConfig(this);
        } else {
            Logger.warn("Launcher  preDoConfigChange,mDragController is null!");
        }
        FolderIcon.FolderRingAnimator.clearStaticRes();

        preDoConfigChangeForFakeLandscape(config);

        // previousNightMode is updated only when a workspace exists, so a night mode change seen
        // without one is detected again on the next pass.
        int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != previousNightMode && mWorkspace != null) {
            Logger.info("Launcher ", "current night mode changed");
            previousNightMode = currentNightMode;
            mWorkspace.setIsFirstRelayoutWidgets(true);
        }
        // mIsNeedCheckWorkSpace stays true for 1000 ms after a display mode change or rotation.
        // Repeated calls do not extend this: the first posted reset clears it.
        boolean isNeedCheckWorkSpace = FoldDeviceManager.isDisPlayModeChanged() || isRotateChange();
        if (isNeedCheckWorkSpace) {
            CardFolderAnimation.getInstance().cancelFolderAnimator();
            mIsNeedCheckWorkSpace = true;
            mHandler.postDelayed(() -> mIsNeedCheckWorkSpace = false, 1000);
        }
        if (mWorkspace != null) {
            LayoutUtil.setCurrentPageType(mWorkspace.getCurrentPage());
        }

        WallpaperUtil.forgetLoadedWallpaper();
    }

    public final boolean isRotateChange() {
        return mIsRotateChange;
    }

    public final void preDoConfigChangeForFakeLandscape(Configuration config) {
        boolean portraitUiShow = config.orientation == Configuration.ORIENTATION_PORTRAIT
                && isSupportsFakeLandscapeUI();
        if (portraitUiShow) {
            // The windows above the app are shown again 450 ms later, on the binder helper
            // executor.
            Executors.BINDER_HELPER_EXECUTOR.getHandler().postDelayed(() -> {
                RotationHelper.setAboveAppWindowsContainersVisible(true);
            }, 450);
            if (mRecentOverviewPanel instanceof LauncherRecentsView) {
                BaseActivity.calcStatusBarHeight(this);
                ((LauncherRecentsView) mRecentOverviewPanel).resetInsets(new Rect());
            }
        }
    }

    public final void dispatchConfigChange() {
        // If there is no root view, the whole dispatch is skipped, including the card and feature
        // dispatch.
        LauncherRootView launcherRootView = getRootView();
        if (launcherRootView == null) {
            Logger.warn("Launcher ", "dispatchConfigChange launcherRootView is null");
            return;
        }
        // Insets are applied again before onIdpChanged so the profile update sees the new system
        // insets.
        launcherRootView.onApplyWindowInsets(launcherRootView.getRootWindowInsets());
        launcherRootView.handleSystemWindowInsets();
        onIdpChanged(mDeviceProfile.getInv());
        TraceController.traceBegin("dispatchConfigChange2Stack");
        dispatchConfigChange2Stack();
        TraceController.traceEnd();
    }

    public final void dispatchConfigChange2Stack() {
        // Without a ConfigChangeState there is nothing to dispatch.
        if (mConfigChangeState == null) {
            return;
        }
        if (mConfigChangeState.isUiModeChanged()) {
            TraceController.traceBegin("CardManager.uiModeChanged");
            FeatureManager.getInstance().getLauncherCallbackWrap()
                    .onUiModeChanged(WallpaperColorChangeObserver.getCurrentUiMode());
            TraceController.traceEnd();
            TraceController.traceBegin("WisdomCardSetManager.uiModeChanged");
            WisdomCardSetManager.instance().uiModeChanged();
            TraceController.traceEnd();
        }

        // Refresh the stable card size first, then notify the layout switch.
        if (isFromSwitchLayout()) {
            Logger.info("Launcher ", "dispatchConfigChange2Stack sFromSwitchLayout");
            CardstyleHolders.getStableCardMgr().tryRefreshCardSize();
            FeatureManager.getInstance().getLauncherCallbackWrap().onSwitchLayout();
        }
    }

    /**
     * The second argument is the "really changed" flag from doConfigChange. Views are rebuilt only
     * when it is true.
     */
    public void postHandleConfigChange(Configuration config, boolean isConfigChanging) {
        mHandler.removeMessages(1037);
        mLastOrientation = config.orientation;
        if (isConfigChanging) {
            clearViewStatus();
            reSetupViews();
            refreshViewStatus();
            handleNotchScreenIfNeeded();
            // Data is kept once after a deferred change, then mNeedKeepData is reset at the end of
            // this method.
            if (!mNeedKeepData) {
                clearDatas();
            }
            LauncherAnimUtils.onViewRefreshed();
            if (isUiModeChanged()) {
                updateDynamicIcons();
            }
            relayoutViews();
        }
        // Set even when nothing changed; afterConfigurationChange sets it back to false.
        mIsConfigChanging = true;
        mNeedKeepData = false;
    }

    public final boolean foldDeviceIntercept(LauncherState targetState) {
        // After a display mode change, the requested orientation follows the rotation setting:
        // unspecified if enabled, otherwise portrait.
        if (FoldDeviceManager.isDisPlayModeChanged()) {
            if (Settings.getOrientationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            Utilities.refreshBigIconSize(this);
        }
        // Double screen mode always intercepts the rest of the change handling.
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("Launcher  orientation not enable, isDoubleScreenMode");
            return true;
        }
        return false;
    }

    public final void goToStateWhenConfigChange(LauncherState targetState) {
        // The special path applies only to the OVERVIEW or BACKGROUND_APP targets, and only with
        // saved state info, a switch from double display, or a gesture in progress.
        boolean isSpecialStateSwitch = (mLauncherStateInfo != null || FoldDeviceManager.isFromDoubleDisplay()
                || LauncherAnimUtils.isGestureMoving())
                && (targetState == HnLauncherState.OVERVIEW || targetState == HnLauncherState.BACKGROUND_APP);
        if (!isSpecialStateSwitch) {
            // Any other non-NORMAL target falls back to NORMAL.
            if (targetState != HnLauncherState.NORMAL) {
                getStateManager().goToState(HnLauncherState.NORMAL, false);
            }
        } else {
            // BACKGROUND_APP is left as is; OVERVIEW is restored. Without saved info or an active
            // change, only the double display flag is cleared.
            if (isConfigChanging() && mLauncherStateInfo != null) {
                if (targetState == HnLauncherState.BACKGROUND_APP) {
                    Logger.info("Launcher  goToStateWhenConfigChange state is HnBackgroundAppState! " + "return");
                    return;
                } else {
                    getStateManager().goToState(targetState, false, 0, null, true);
                }
            } else {
                FoldDeviceManager.setIsFromDoubleDisplay(false);
            }
        }
    }

    public void restartLoadApp() {
        // Reloading happens only from the NORMAL state.
        if (!isInState(HnLauncherState.NORMAL)) {
            Logger.info("Launcher  restartLoadApp is not in NORMAL state!");
            return;
        }
        Logger.info("Launcher  restartLoadApp!");
        updateWindowSize();
        CellNumCalculator.getInstance(this).updateData(this);
        mIsLoadAppInMultiWindow = LayoutUtil.isSplitMode();
        // The workspace is marked as loading before the loader starts.
        setWorkspaceLoading(true);
        mModel.startLoader(true);
    }

    public final void updateLauncherStateInfo() {
        LauncherStateInfo instance = LauncherStateInfo.getInstance();
        instance.clearScreenAndMemInfo();
        if (mRecentOverviewPanel != null && mRecentOverviewPanel instanceof RecentsView) {
            // Picks the second-to-last page, e.g. 5 pages gives page 3. With one page or none it
            // is -1, which falls back to the current page.
            int currPage = ((RecentsView) mRecentOverviewPanel).getPageCount() > 1
                    ? ((RecentsView) mRecentOverviewPanel).getPageCount() - 2 : -1;
            // After a screen turn the current page wins instead. The flag is cleared here so it
            // applies only once.
            if (mIsTurnscreen) {
                currPage = ((RecentsView) mRecentOverviewPanel).getCurrentPage();
                mIsTurnscreen = false;
            }
            Logger.info("Launcher updateStateInfos currentPage:" + currPage);
            instance.setOverviewCurrentScreen(currPage == -1 ? ((RecentsView) mRecentOverviewPanel).getCurrentPage()
                    : currPage);
        }

        if (mRecentClear instanceof HnRecentsClearBox) {
            long freeSize = ((HnRecentsClearBox) mRecentClear).getCachedFreeSize();
            long totalSize = ((HnRecentsClearBox) mRecentClear).getTotalMemSize();
            instance.setMemSize(freeSize, totalSize);
        }
    }

    public void updateViewsState() {
        IntelligentManager.onConfigurationChanged();
    }

    @Override
    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public PopupDataProvider getPopupDataProvider() {
        return mPopupDataProvider;
    }

    public CloneAppObserver getCloneAppObserver() {
        return mCloneAppObserver;
    }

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

    public void completeAddApplication(Intent intent, long container, long screenId, int cellX, int cellY) {
        final int[] cellXy = mTmpAddItemCellCoordinates;
        final CellLayout layout = getCellLayout(container, screenId);

        // First we check if we already know the exact location where we want to add this item.
        if (cellX >= 0 && cellY >= 0) {
            cellXy[0] = cellX;
            cellXy[1] = cellY;
        } else if (layout != null && !layout.findCellForSpan(cellXy, 1, 1)) {
            showOutOfSpaceMessage();
            return;
        }

        ShortcutInfo itemInfo = mModel.getShortcutInfo(intent, this);
        if (itemInfo != null) {
            itemInfo.setActivity(
                intent.getComponent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            itemInfo.setContainer(-1L);
            // Both the resolved cell and the requested coordinates are passed on; the requested
            // ones may be -1.
            mWorkspace.addApplicationShortcut(itemInfo, layout,
                    new GridCellIndex(container, screenId, cellXy[0], cellXy[1]), isWorkspaceLocked(),
                    new GridCellIndex(cellX, cellY));
        } else {
            Logger.warn("Launcher Couldn't find ActivityInfo for selected application: " + intent);
        }
    }

    public final void completeAddShortcut(Intent data, long container, long screenId, int cellX, int cellY) {
        if (data != null) {
            Logger.ii("Launcher ", "completeAddShortcut, data.hasExtra: " + 
                    data.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        }
        ShortcutInfo info = mModel.infoFromShortcutIntent(this, data, null);
        if (info == null) {
            return;
        }
        if (info.intent != null) {
            Logger.ii("Launcher ", "completeAddShortcut, ShortcutInfo.intent.hasExtra: " + 
                    info.intent.hasExtra("com.hihonor.android.launcher.intent.extra.shortcut.INGORE_LAUNCH_ANIMATION"));
        }
        // A shortcut without a title is dropped. An existing duplicate shortcut only shows a
        // toast.
        if (info.getTitle() == null) {
            Logger.warn("info.tilte is null, info.intent=" + info.intent);
            return;
        }
        if (ModelWriter.shortcutExists(this, info)) {
            LauncherApplication.showToast(getString(2131821647, info.getTitle()), 1);
            return;
        }
        if (addShortcutToScreen(screenId, cellX, cellY, info, container)) {
            Logger.info("Launcher completeAddShortcut Add Success");
            return;
        }
        // Fallback order: the requested screen, then the next screen, then a new screen at cell
        // 0,0 if the count is below the maximum. Otherwise the out-of-space message is shown.
        int nextScreenIndex = getNextScreenIndexById(screenId);
        long nextScreenId = mWorkspace.getScreenIdByIndexAdaptRtl(nextScreenIndex);
        if (nextScreenId == -1) {
            showOutOfSpaceMessage();
            return;
        }
        // The next-screen attempt passes -1,-1 so any free cell is searched. The earlier drop
        // point is cleared so it does not steer that search.
        mPendingAddInfo.mDropPos = null;
        if (addShortcutToScreen(nextScreenId, -1, -1, info, container)) {
            Logger.info("Launcher completeAddShortcut Add Success");
            mWorkspace.snapToPage(nextScreenIndex);
            return;
        }
        if (mWorkspace.getNormalScreenCount() < GridPagedWorkspace.getMaxScreen()) {
            long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addNewScreen(newScreenId, getInsertIndexByScreenIndex(nextScreenIndex));
            final View view = createShortcut(info);
            GridCellIndex gridCellIndex = new GridCellIndex(container, newScreenId, 0, 0);
            mWorkspace.addSingleCellToScreen(view, gridCellIndex, isWorkspaceLocked());
            mWorkspace.snapToPage(mWorkspace.getScreenIndexById(newScreenId));
            GridCell gridCell = new GridCell(container, newScreenId, 0, 0);
            ModelWriter.addItemToDatabase(this, info, gridCell, false);
            mQuickNavigation.invalidate();
            Logger.info("Launcher completeAddShortcut Add New Screen Success");
        } else {
            showOutOfSpaceMessage();
        }
    }

    public final int getNextScreenIndexById(long screenId) {
        // In LTR this is the index plus one, clamped to the last screen. In RTL it is the index
        // minus one, clamped to 0. With 5 screens in LTR, index 2 gives 3, but index 4 gives 4
        // again, so the fallback retries the same screen.
        return RtlUtil.isRtl(getResources()) ? Math.max(mWorkspace.getScreenIndexById(screenId) - 1, 0)
                : Math.min(mWorkspace.getScreenIndexById(screenId) + 1,
                LauncherModel.getBgScreenOrder().size() - 1);
    }

    public final int getInsertIndexByScreenIndex(int screenIndex) {
        // RTL mirrors the index against the screen order. With 5 screens, index 1 maps to insert
        // position 3. LTR returns the index unchanged.
        return RtlUtil.isRtl(getResources()) ? LauncherModel.getBgScreenOrder().size() - 1 - screenIndex :
                screenIndex;
    }

    public Rect getPaddingForWidget(ComponentName componentName) {
        PackageManager packageManager = getPackageManager();
        Rect p = new Rect();
        p.set(0, 0, 0, 0);

        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(
            packageManager, componentName.getPackageName(), 0);
        if (appInfo == null) {
            return p;
        }
        int targetSdkVerson = appInfo.targetSdkVersion;
        // Padding is zero when the package has no application info or targets an SDK below Ice
        // Cream Sandwich. Otherwise the framework default widget padding applies.
        if (targetSdkVerson >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            p = AppWidgetHostView.getDefaultPaddingForWidget(this, componentName, null);
        }
        return p;
    }

    @NonNull
    public Spans getSpanForWidget(ComponentName componentName, int minWidth, int minHeight) {
        Rect padding = getPaddingForWidget(componentName);

        // Padding is added to the minimum size before conversion to spans. For example, a
        // 100-pixel minWidth with 8 on each side converts from 116.
        int minSpanX = minWidth + padding.left + padding.right;
        int minSpanY = minHeight + padding.top + padding.bottom;
        return GridAdapter.srcDpiRectToGridSpans(minSpanX, minSpanY);
    }

    @NonNull
    public Spans getSpanForWidget(AppWidgetProviderInfo appWidgetInfo) {
        // A missing provider info yields a span of the whole grid.
        if (appWidgetInfo == null) {
            Logger.warn("Launcher getSpanForWidget App Widget Info is null");
            return new Spans(ModelWriter.getCellCountX(), ModelWriter.getCellCountY());
        }
        // On S and later, target cell sizes from the provider are used directly, but only when
        // both are positive. Otherwise the span is derived from the minimum size.
        if (Utilities.ATLEAST_S && appWidgetInfo.targetCellHeight > 0 && appWidgetInfo.targetCellWidth > 0) {
            return new Spans(appWidgetInfo.targetCellWidth, appWidgetInfo.targetCellHeight);
        }
        Spans spans = getSpanForWidget(appWidgetInfo.provider, appWidgetInfo.minWidth,
                appWidgetInfo.minHeight);
        return spans;
    }

    @NonNull
    public Spans getSpanForWidget(PendingAddWidgetInfo info) {
        // Unlike the provider-info overload, a null item here yields default Spans rather than the
        // full grid. On S and later, a null provider info also stops here without using the
        // minimum size.
        if (info == null) {
            Logger.warn("Launcher getSpanForWidget App Widget Info is null");
            return new Spans();
        }
        if (Utilities.ATLEAST_S) {
            AppWidgetProviderInfo appWidgetInfo = info.getInfo();
            if (appWidgetInfo == null) {
                return new Spans();
            }

            if (appWidgetInfo.targetCellHeight > 0 && appWidgetInfo.targetCellWidth > 0) {
                return new Spans(appWidgetInfo.targetCellWidth, appWidgetInfo.targetCellHeight);
            } else {
                Logger.warn("Launcher ", "getSpanForWidget AppWidget parameter missed.");
            }
        }
        return getSpanForWidget(info.componentName, info.getMinWidth(), info.getMinHeight());
    }

    public Spans getMinResizeSpanForWidget(AppWidgetProviderInfo appWidgetInfo) {
        if (appWidgetInfo == null) {
            Logger.warn("Launcher getMinResizeSpanForWidget App Widget Info is null");
            return new Spans();
        }
        // Uses the minimum resize dimensions instead of the minimum size.
        return getSpanForWidget(appWidgetInfo.provider, appWidgetInfo.minResizeWidth, appWidgetInfo.minResizeHeight);
    }

    public final boolean foundCellSpanForWidget(int appWidgetId, long container, long screenId) {
        Utilities.changeLayoutForGoogleSearchBar(this, mAppWidgetManager, appWidgetId);

        // Calculate the grid span needed for the widget
        mAppWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        Spans spans = getSpanForWidget(mAppWidgetInfo);
        mSpanXY = spans.toArrays();
        // Spans are clamped to the grid size so an oversized widget still fits on one page. For
        // example, a 6x2 request on a 4-column grid becomes 4x2.
        if (mSpanXY[0] > ModelWriter.getCellCountX()) {
            mSpanXY[0] = ModelWriter.getCellCountX();
        }
        if (mSpanXY[1] > ModelWriter.getCellCountY()) {
            mSpanXY[1] = ModelWriter.getCellCountY();
        }

        // Try finding open space on Launcher screen
        // We have saved the position to which the widget was dropped-on
        mCellXY = mTmpAddItemCellCoordinates;
        final int[] pos = mPendingAddInfo.mDropPos;
        // Placement priority: an explicit cell on the pending item wins, then the first free area
        // when there is no drop point, then the vacancy nearest to the drop point.
        if (mPendingAddInfo.getGridCell().getCellIndex().isCellValid()) {
            mCellXY[0] = mPendingAddInfo.getCellX();
            mCellXY[1] = mPendingAddInfo.getCellY();
        } else {
            final CellLayout layout = getCellLayout(container, screenId);
            if (layout == null) {
                return false;
            }
            if (pos == null) {
                if (!layout.findCellForSpan(mCellXY, mSpanXY[0], mSpanXY[1])) {
                    return false;
                }
            } else {
                // Here mCellXY becomes the array returned by findNearestVacantArea and stops
                // sharing mTmpAddItemCellCoordinates. A null result means no vacancy near the drop
                // point.
                mCellXY = layout.findNearestVacantArea(pos[0], pos[1], mSpanXY[0], mSpanXY[1]);
                if (mCellXY == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * foundCellSpanForWidget must run first: it fills mAppWidgetInfo, mSpanXY and mCellXY, which
     * the rest of this method reads. A false result is returned as is, and nothing is written to
     * the database.
     */
    public final boolean addWidgetToScreen(int appWidgetId, long container, long screenId) {
        boolean found = foundCellSpanForWidget(appWidgetId, container, screenId);
        if (!found) {
            return found;
        }

        CellLayout cellLayout = mWorkspace.getScreenById(screenId);
        if (cellLayout == null) {
            return false;
        }

        // Dropping on the plus screen first turns it into a real screen. The screen id is then
        // re-read from the layout so the database row points at that screen.
        if (cellLayout.isPlusScreen()) {
            mWorkspace.addNewScreenByPlusScreen(cellLayout);
            getQuickNaviView().invalidate();
            screenId = mWorkspace.getScreenIdByCellLayout(cellLayout);
        }

        final LauncherAppWidgetProviderInfo launcherInfo = mAppWidgetManagerHelper
                .getLauncherAppWidgetInfo(appWidgetId);
        // Build Launcher-specific widget info and save to database
        AppWidgetHostView view = ((AppWidgetHost) mAppWidgetHost).createView(mApp, appWidgetId, launcherInfo);
        final LauncherAppWidgetInfo launcherAppWidgetInfo = new LauncherAppWidgetInfo(appWidgetId, launcherInfo, view);
        final int[] cellXY = mCellXY;
        if (mPendingAddInfo.getGridCell().getCellIndex().isCellValid()) {
            cellXY[0] = mPendingAddInfo.getCellX();
            cellXY[1] = mPendingAddInfo.getCellY();
        }

        // A span already on the pending item takes precedence. Otherwise the computed span is
        // clamped to the grid again.
        if (mPendingAddInfo.getGridCell().isSpanValueValid()) {
            launcherAppWidgetInfo.setSpanX(mPendingAddInfo.getSpanX());
            launcherAppWidgetInfo.setSpanY(mPendingAddInfo.getSpanY());
        } else {
            if (mSpanXY[0] > ModelWriter.getCellCountX()) {
                mSpanXY[0] = ModelWriter.getCellCountX();
            }
            if (mSpanXY[1] > ModelWriter.getCellCountY()) {
                mSpanXY[1] = ModelWriter.getCellCountY();
            }
            launcherAppWidgetInfo.setSpanX(mSpanXY[0]).setSpanY(mSpanXY[1]);
        }

        launcherAppWidgetInfo.mMinSpanX = mPendingAddInfo.mMinSpanX;
        launcherAppWidgetInfo.mMinSpanY = mPendingAddInfo.mMinSpanY;

        boolean isAutoResize = mPendingAddInfo.mWidgetResizeInfo.isAutoResize();
        int tempSpanX = mPendingAddInfo.mWidgetResizeInfo.getTempSpanX();
        int tempSpanY = mPendingAddInfo.mWidgetResizeInfo.getTempSpanY();
        // An auto-resize temp span overrides both cases above, but only when both dimensions are
        // positive.
        if (isAutoResize && tempSpanX > 0 && tempSpanY > 0) {
            launcherAppWidgetInfo.setSpanX(tempSpanX).setSpanY(tempSpanY);
        }

        GridCell gridCell = new GridCell(container, screenId, cellXY[0], cellXY[1]);
        // The database row is written before any view exists. While mRestoring is set, only the
        // row is written and no host view is bound here.
        ModelWriter.addItemToDatabase(this, launcherAppWidgetInfo, gridCell, false);
        LauncherApplication.getActiveInstance().getLauncherProvider().getDatabaseHelper()
                .sendBroadCastForGetWidget(this);

        if (!mRestoring) {
            launcherAppWidgetInfo.hostView = ((AppWidgetHost) mAppWidgetHost).createView(mApp, appWidgetId,
                    launcherInfo);
            Logger.info("Launcher " + " appWidgetId = " + appWidgetId + " ,mAppWidgetInfo = " + mAppWidgetInfo + " "
                    + "mCellXY[0] :" + mCellXY[0] + " mCellXY[1] :" + mCellXY[1] + " mSpanXY[0] :" + mSpanXY[0] +
                    " mSpanXY[1] :" + mSpanXY[1]);

            launcherAppWidgetInfo.hostView.setAppWidget(appWidgetId, mAppWidgetInfo);
            launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
            launcherAppWidgetInfo.hostView.setVisibility(View.VISIBLE);
            launcherAppWidgetInfo.notifyWidgetSizeChanged(this);

            GridCellIndex gridCellIndex = new GridCellIndex(container, screenId, cellXY[0], cellXY[1]);
            GridCell gridCell1 = new GridCell(gridCellIndex, launcherAppWidgetInfo.hostView,
                    launcherAppWidgetInfo.getSpanX(), launcherAppWidgetInfo.getSpanY());
            // Weather and wisdom card set widgets are handed to the card stack plugin or the card
            // set manager instead of being placed with addInScreen. Auto-advance and the lifecycle
            // callback run only when addInScreen succeeds.
            if (CardUtils.isHostWeatherWidget(launcherAppWidgetInfo.providerName)) {
                final IViewPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
                if (plugin != null) {
                    plugin.bindPluginView(launcherAppWidgetInfo, true);
                }
            } else if (CardSetUtils.isWisdomCardSetWidget(launcherAppWidgetInfo.providerName)) {
                IWisdomCardSetManager manager = WisdomCardSetManager.instance();
                manager.onWidgetAdd(launcherAppWidgetInfo);
            } else if (mWorkspace.addInScreen(gridCell1, isWorkspaceLocked())) {
                addWidgetToAutoAdvanceIfNeeded(launcherAppWidgetInfo.hostView, mAppWidgetInfo);
                CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(launcherAppWidgetInfo);
            }
        }

        return found;
    }

    public final void sendBroadCastForGetMemory() {
        MemoryManager.getInstance();
        // The broadcast is sent only when the shared memory value is 0. Only receivers holding the
        // named permission receive it.
        if (MemoryManager.getHwMemoryInfoFromShare(this) == 0) {
            Intent intent = new Intent("com.hihonor.android.launcher.action.WIDGET_REQUEST_GETMEMORY");
            sendBroadcast(intent, "com.hihonor.android.launcher.permission.ONEKEYCLEAN");
        }
    }

    public final void completeAddAppWidget(int appWidgetId, long container, long screenId) {
        final boolean isScroll = mWorkspace.isPageMoving();
        Logger.info("Launcher completeAddAppWidget isPageMoving = " + isScroll);
        // While the workspace page is still moving, the request is kept in mDragInfo and nothing
        // is added now.
        if (isScroll) {
            // The page is still moving: keep the request instead of adding the widget now.
            mDragInfo = new DragInfo();
            mDragInfo.appWidgetId = appWidgetId;
            mDragInfo.container = container;
            mDragInfo.tragetCellLayout = mWorkspace.getScreenById(screenId);
            return;
        }

        // On S and later, the host view is created and bound first so the provider info is
        // attached before placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final LauncherAppWidgetProviderInfo launcherAppWidgetInfo = mAppWidgetManagerHelper
                    .getLauncherAppWidgetInfo(appWidgetId);
            if (launcherAppWidgetInfo != null) {
                final AppWidgetHostView hostView = ((AppWidgetHost) mAppWidgetHost).createView(
                        mApp, appWidgetId, launcherAppWidgetInfo);
                prepareAppWidget(hostView, new LauncherAppWidgetInfo(appWidgetId, launcherAppWidgetInfo, hostView));
            } else {
                Logger.warn("Launcher completeAddAppWidget " + appWidgetId + " getLauncherAppWidgetInfo is null.");
            }
        }

        if (addWidgetToScreen(appWidgetId, container, screenId)) {
            Logger.info("Launcher completeAddAppWidget Add to currentScreen Success");
            return;
        }

        int nextScreenIndex = getNextScreenIndexById(screenId);
        long nextScreenId = mWorkspace.getScreenIdByIndexAdaptRtl(nextScreenIndex);
        if (nextScreenId == -1) {
            showOutOfSpaceMessage();
            return;
        }
        // Before retrying on the next screen, the pending cell and drop point are cleared so the
        // search there is not pinned to coordinates from the first screen.
        mPendingAddInfo.setCellX(-1).setCellY(-1);
        mPendingAddInfo.mDropPos = null;
        if (addWidgetToScreen(appWidgetId, container, nextScreenId)) {
            mWorkspace.snapToPage(nextScreenIndex);
            Logger.info("Launcher completeAddAppWidget Add to nextScreen Success");
            return;
        }

        if (mWorkspace.getNormalScreenCount() < GridPagedWorkspace.getMaxScreen()) {
            // A brand-new screen is empty, so the widget goes to cell 0,0.
            mTmpAddItemCellCoordinates[0] = 0;
            mTmpAddItemCellCoordinates[1] = 0;
            long newScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addNewScreen(newScreenId, getInsertIndexByScreenIndex(nextScreenIndex));
            addWidgetToScreen(appWidgetId, container, newScreenId);
            mWorkspace.snapToPage(mWorkspace.getScreenIndexById(newScreenId));
            mQuickNavigation.invalidate();
            Logger.info("Launcher completeAddAppWidget Add New Screen Success");
        } else {
            showOutOfSpaceMessage();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void prepareAppWidget(AppWidgetHostView hostView, LauncherAppWidgetInfo launcherInfo) {
        // The tag is set before onBindAppWidget so the bind can find the item on the view.
        hostView.setTag(launcherInfo);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            launcherInfo.onBindAppWidget(this, hostView);
        }
        hostView.setFocusable(true);
    }

    public final void exitEditModeOnReceiver() {
        // Only leaves edit mode when the workspace exists and is in edit mode, so this can be
        // called from a receiver at any time.
        if (mWorkspace != null && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            exitEditMode(false);
        }
    }

    public final void handleScreenOffMessage() {
        Logger.info("Launcher ", "recover_process, handleScreenOffMessage");
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            CardRecoverManager.getInstance().dismissDialog();
            CardRecoverManager.getInstance().unregisterHomeKeyBr();
            CardRecoverManager.getInstance().unregisterCallPhone();
        }

        // The overview panel is restored only when the floating panel is showing and multi-select
        // exit returns false.
        if (mFloatingPanelHostView != null && mFloatingPanelHostView.getVisibility() == View.VISIBLE
                && !mMutilSelectedIcons.exit(false)) {
            returnToView(mEditOverviewPanel);
        }
        // Screen off means the user is no longer present and the unlock flag is reset until the
        // next unlock.
        mUserPresent = false;
        mUnlockFlag = false;

        mDragLayer.clearAllResizeFrames();
        updateRunning();

        if (mWorkspace == null) {
            Logger.warn("Launcher Doesn't need to handle the Intent.ACTION_SCREEN_OFF boradcast "
                    + "because of mWorkspace is null.");
            return;
        }
        HiFolder folder = mWorkspace.getVisibleHiFolder();
        if (folder != null) {
            // A visible folder is closed only if it reports that it can close.
            if (folder.canClose()) {
                closeFolderOnSaveState();
            }
        }

        if (!UiFactory.isSupportCts(this)) {
            UiFactory.processBackButtonBackGround();
        }

        // Memory is recycled only when hasBeenResumed() returns false.
        if (!hasBeenResumed()) {
            RunningState.recycleMemory(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info("Launcher " + " onAttachedToWindow");
        // The draw listener is attached after the super call, once the window's decor view is in
        // place.
        super.onAttachedToWindow();

        FirstFrameAnimatorHelper.initializeDrawListener(getWindow().getDecorView());
        mVisible = true;
        IntelligentManager.onAttachedToWindow();
    }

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
        LauncherActivityInfo componentName = launcherApps.resolveActivity(intent, user.getUser());
        IntentSender intentSender = launcherApps.getShortcutConfigActivityIntent(componentName);
        try {
            startIntentSenderForResult(intentSender, settingsPendingIntentCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(this, 2131820719, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * add a app widget which added from drop.
     *
     * @param pendingAddWidget add widget info
     * @param container        launcher Container
     * @param screenId         screenId
     * @param cell             cell
     * @param span             span
     * @param finalPos         finalPos
     */
    public void addAppWidgetFromDrop(PendingAddWidgetInfo pendingAddWidget, long container,
            long screenId, int[] cell, int[] span, int[] finalPos) {
        // Clear what the previous add left in mPendingAddInfo before refilling it, so no cell,
        // span or drop position carries over into this widget.
        resetAddInfo();
        pendingAddWidget.setContainer(container).setScreenId(screenId);
        mPendingAddInfo.setContainer(container).setScreenId(screenId);
        mPendingAddInfo.mDropPos = finalPos;
        mPendingAddInfo.mMinSpanX = pendingAddWidget.mMinSpanX;
        mPendingAddInfo.mMinSpanY = pendingAddWidget.mMinSpanY;
        mPendingAddInfo.mWidgetResizeInfo.setWidgetResizeInfo(pendingAddWidget.mWidgetResizeInfo);

        CellLayout dropLayout = mWorkspace.getScreenById(screenId);
        // Take the drop cell only if that cell on the target screen is empty. Otherwise keep the
        // values set by resetAddInfo().
        if (cell != null && dropLayout != null && dropLayout.getChildAt(cell[0], cell[1]) == null) {
            mPendingAddInfo.setCellX(cell[0]).setCellY(cell[1]);
        }
        if (span != null) {
            mPendingAddInfo.setSpanX(span[0]).setSpanY(span[1]);
        }

        // The id is allocated before binding because both the bind call and the permission request
        // need it.
        int appWidgetId = getAppWidgetHost().allocateAppWidgetId();
        try {
            // 判断用户是否是私有空间用户，如果是私有空间，需要将bindAppWidgetIdIfAllowed方法替换成另外一个
            boolean bindAppWidgetIdIfAllowed;
            // A managed-profile provider is bound with the profile overload. Any other provider,
            // or one with no info, uses the overload without a profile.
            if (pendingAddWidget.getInfo() != null && WorkUtilities.isManagedProfile(
                    UserHandleCompat.fromUser(pendingAddWidget.getInfo().getProfile()))) {
                bindAppWidgetIdIfAllowed = mAppWidgetManager
                        .bindAppWidgetIdIfAllowed(appWidgetId, pendingAddWidget.getInfo().getProfile(),
                                pendingAddWidget.componentName, null);
            } else {
                bindAppWidgetIdIfAllowed = mAppWidgetManager
                        .bindAppWidgetIdIfAllowed(appWidgetId, pendingAddWidget.componentName);
            }
            // When binding is allowed, the widget is added at once. Otherwise the pending info is
            // kept so the result of request code 11 can finish the add after the user decides.
            if (bindAppWidgetIdIfAllowed) {
                addAppWidgetImpl(appWidgetId, pendingAddWidget);
                PinRequestManager.acceptWidget(appWidgetId);
            } else {
                mPendingAddWidgetInfo = pendingAddWidget;
                Intent permission = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
                permission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                permission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, pendingAddWidget.componentName);
                // 11: add widget permission request code
                ActivityUtil.startActivityForResultSafely(this, permission, 11);
            }
        } catch (NoSuchMethodError nsme) {
            try {
                AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(appWidgetId,
                        pendingAddWidget.componentName);
                addAppWidgetImpl(appWidgetId, pendingAddWidget);
            } catch (Exception e) {
                Logger.err("Launcher  addAppWidgetFromDrop no permision to call bindAppWidgetId");
            }
        } catch (Exception nsme) {
            Logger.warn("Launcher  addAppWidgetFromDrop failed", nsme);
        }
    }

    /**
     * 删除空文件夹.
     */
    public void removeEmptyFolderIcon(FolderIcon folderIcon) {
        // A null icon is a no-op.
        if (folderIcon == null) {
            return;
        }
        // Both folder managers get the folder info before the view and its data are removed.
        ContinuityFolderManager.getInstance().removeEmptyHiFolderIcon(folderIcon.mInfo);
        CloudFolderManager.getInstance().removeEmptyCloudFolderIcon(folderIcon.mInfo);
        if (mWorkspace != null) {
            mWorkspace.removeViewFromCellLayout(folderIcon, true);
        }

        // Unregister the icon as a drop target so a removed folder no longer accepts drops.
        if (folderIcon instanceof DropTarget && mDragController != null) {
            mDragController.removeDropTarget((DropTarget) folderIcon);
        }

        FolderManager.removeFolderData(this, folderIcon.mInfo, false);
    }

    /**
     * 通过id查询文件夹信息.
     *
     * @param id long
     * @return FolderInfo
     */
    public FolderInfo getFolder(long id) {
        return FolderManager.queryFolderInfo(id);
    }

    /**
     * Pairs with unregisterContentObservers(). Each observer created here should be released there
     * under the same condition.
     */
    public final void registerContentObservers() {
        mTrustSpaceStateObserver = new TrustSpaceStateObserver();
        mTrustSpaceStateObserver.registerUpdaterObserver(false);

        // updater json 接口监听广播
        mRightTopMarkUpdaterManager = new RightTopMarkUpdaterManager(this);
        mRightTopMarkUpdaterManager.registerAllObservers();

        // Student-mode and restricted-app observers exist only on non-oversea builds.
        // unregisterContentObservers() checks the same flag.
        if (!VersionUtil.isOversea()) {
            mStudentModeObserver = new StudentModeObserver();
            // 监听学生模式开关变化
            mStudentModeObserver.registerUpdaterObserver(this, false);
            // 在已注册的前提下绑定回调函数
            mStudentModeObserver.setCallback(mStudentModeCallback);
            // 应用受限标识监听
            mRestrictedAppListObserver = new RestrictedAppListObserver();
            mRestrictedAppListObserver.registerUpdaterObserver(this, false);
            mRestrictedAppListObserver.setCallback(mRestrictAppCallback);
        }
        startObserveRotation();
        ContentResolver resolver = getContentResolver();
        mThemedIconObserver = new ThemedIconEnabledObserver(mHandler);
        ContentObserverUtil.registerContentObserver(resolver, ThemedIconEnabledObserver.GLOBAL_THEMED_ICON_STATUS_URI,
                true, mThemedIconObserver);
        ContentObserverUtil.registerContentObserver(resolver, LauncherProvider.CONTENT_APPWIDGET_RESET_URI, true,
                mWidgetObserver);
        mWallPaperObserver = new WallpaperColorChangeObserver();
        ContentObserverUtil.registerContentObserver(resolver, WallpaperColorChangeObserver.GLOBAL_CURRENT_UIMODE_URI,
                true, mWallPaperObserver);

        mProjectionDisplaySizeObserver = new ProjectionDisplaySizeObserver();
        ContentObserverUtil.registerContentObserver(resolver,
                ProjectionDisplaySizeObserver.GLOBAL_PROJECTION_MULTI_DISPLAY_SIZE_URI, true,
                mProjectionDisplaySizeObserver);

        // One observer is registered on two accessibility URIs. A single unregisterContentObserver
        // call removes both registrations.
        mAccessibilityObserver = new AccessibilityObserver();
        ContentObserverUtil.registerContentObserver(resolver,
                android.provider.Settings.Secure.getUriFor("accessibility_screenreader_enabled"),
                true, mAccessibilityObserver);
        ContentObserverUtil.registerContentObserver(resolver,
                android.provider.Settings.Secure.getUriFor("enabled_accessibility_services"),
                true, mAccessibilityObserver);
        // Parallel-space status is observed only when its package is installed and the current
        // user is 0. Otherwise the observer stays null and the status is forced to false.
        if (PackageManagerHelper.isApkInstalled(getApplicationContext(), "com.hihonor.parallelspace")
                && ActivityManagerEx.getCurrentUser() == 0) {
            mParallelSpaceStatusObserver = new ParallelSpaceStatusObserver();
            ContentObserverUtil.registerContentObserver(resolver, mParallelSpaceStatusUri, true,
                    mParallelSpaceStatusObserver);
        } else {
            mParallelSpaceStatusObserver = null;
            mParallelSpaceStatus = false;
        }
        if (mApp.getShakeAllowed()) {
            // new Handler() binds to the looper of the calling thread. This observer is registered
            // without descendant URIs.
            mPrivacyModeShakeSwitch = new PrivacyModeShakeSwitchContent(new Handler());
            ContentObserverUtil.registerContentObserver(resolver,
                    android.provider.Settings.System.getUriFor("motion_shake_start_privacy"), false,
                    mPrivacyModeShakeSwitch);
        }
        // Only constructed here. Release goes through unregisterUpdaterObserver() rather than the
        // content resolver.
        if (Settings.IS_SUPPORT_CLONE_APP) {
            mCloneAppObserver = new CloneAppObserver();
        }
        if (BadgeManager.IS_CUSTOMIZED) {
            BadgeManager.getInstance(this).registerUnreadListeners();
            BadgeManager.getInstance(this).getAttentions();
        }
        // 第二屏注册服务协议状态监听（-1：所有用户）
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN) {
            ContentObserverUtil.registerContentObserverWithUser(getContentResolver(), mServiceAgreementStateUri, false,
                    mServiceAgreementStateObserver, -1);
        }
    }

    public final void unregisterContentObserver(ContentObserver contentObserver) {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    public final void unregisterContentObservers() {
        unregisterContentObserver(mTrustSpaceStateObserver);

        if (!VersionUtil.isOversea()) {
            unregisterContentObserver(mStudentModeObserver);
            unregisterContentObserver(mRestrictedAppListObserver);
        }
        cancelObserveRotation();
        // Set to null after unregistering so a later call does not unregister it again. The
        // accessibility observer below follows the same rule.
        if (mApp.getShakeAllowed() && mPrivacyModeShakeSwitch != null) {
            getContentResolver().unregisterContentObserver(mPrivacyModeShakeSwitch);
            mPrivacyModeShakeSwitch = null;
        }
        if (mWidgetObserver != null) {
            getContentResolver().unregisterContentObserver(mWidgetObserver);
        }
        if (mThemedIconObserver != null) {
            getContentResolver().unregisterContentObserver(mThemedIconObserver);
        }
        if (mWallPaperObserver != null) {
            getContentResolver().unregisterContentObserver(mWallPaperObserver);
        }
        if (mProjectionDisplaySizeObserver != null) {
            getContentResolver().unregisterContentObserver(mProjectionDisplaySizeObserver);
        }
        if (mAccessibilityObserver != null) {
            getContentResolver().unregisterContentObserver(mAccessibilityObserver);
            mAccessibilityObserver = null;
        }
        if (mParallelSpaceStatusObserver != null) {
            getContentResolver().unregisterContentObserver(mParallelSpaceStatusObserver);
        }
        if (mCloneAppObserver != null) {
            mCloneAppObserver.unregisterUpdaterObserver();
        }
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            getContentResolver().unregisterContentObserver(mNavBarHideObserver);
        }

        if (BadgeManager.IS_CUSTOMIZED) {
            BadgeManager.getInstance(this).unRegisterUnreadListeners();
        }

        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && mServiceAgreementStateObserver != null) {
            getContentResolver().unregisterContentObserver(mServiceAgreementStateObserver);
        }
        CardReporter.getInstance().unregisterHaRepoterbserver();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cling controller sees keys first. A key it handles goes no further.
        if (mClingController != null && mClingController.handleKeyEvent(event)) {
            return true;
        }

        // While a drag is in progress, every key event is consumed.
        if (mDragController.isDragging()) {
            return true;
        }
        // Any key that reaches this point clears the last opened icon used for productivity focus.
        ProductivityFocusUtilities.setLastOpenIcon(null);
        // HOME is swallowed on both down and up, so super never receives it.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                return true;
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Logger.info("Launcher dispatchTouchEvent ACTION_DOWN");
        }
        TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent begin", "workspace loading = "
                + mWorkspaceLoading, "visible = " + mVisible);
        // getAction() keeps the pointer index bits. ACTION_DOWN comes only from the first finger,
        // and ACTION_POINTER_DOWN below matches only pointer index 0.
        if (action == MotionEvent.ACTION_DOWN) {
            // 开启卡片更多页面后，对于非卡片区域的点击直接dismiss更多页面
            // 卡片弹菜单后，点击非卡片区域无法dismiss更多页面
            if (AbilityFormManager.getInstance().isShowSwipeCardView()
                    && !AbilityFormManager.getInstance().isTouchOnCard(ev)
                    && !PopupContainerWithArrow.isShowSwipeCardMenu()) {
                // If the swipe-card close animation is not running, this down only dismisses the
                // card page and reports it. Returning false keeps the gesture from reaching the
                // views beneath. If the animation is running, it is cancelled and dispatch
                // continues.
                if (!AbilityFormManager.getInstance().isCloseAnimRunning()) {
                    CardstyleUtils.dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.SWIPECARD, true);
                    CardReporterData.getInstance()
                            .reportPackageAndClass(AbilityFormManager.getInstance().getCardWidgetInfo(), 4027);
                    Logger.info("Launcher dispatchTouchEvent return for not in card area");
                    return false;
                } else {
                    AbilityFormManager.getInstance().cancelAnimal();
                }
            } else {
                AbilityFormManager.getInstance().cancelAnimal();
            }
            // 卡片组功能，展开状态下下拉app列表，滑动到顶部显示的二级菜单不应该被收起
            mIsManualStackGroupDispatchActionDown = !PopupContainerWithArrow.isManualStackGroupMenuShowing();

            HiBoardClientManager.getInstance().removeOpenOverlayMessage();
            mIsNeedCheckWorkSpace = false;
            Utilities.startEAS(4096);

            CardStackPlugin cardStackPlugin = LauncherPluginManager.getInstance().getCardStackPlugin();
            if (cardStackPlugin != null) {
                // The plugin returns an Optional. An empty one means there is no stack view to
                // dismiss.
                IStackView stackView = cardStackPlugin.getStackView().orElse(null);
                if (stackView != null && stackView.dismissPopupView(ev)) {
                    // 如果处于展开或移动中，则不继续分发
                    return true;
                }
            }
        }

        // 横屏返回桌面的隐藏回弹动画未完成前，拦截所有触摸操作
        if (LauncherAnimUtils.isLandscapeBackHomeAnimDoing()) {
            TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent",
                    "landscape home anim doing");
            Logger.info("Launcher dispatchTouchEvent return for landscape home anim doing");
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // Records the tool type of pointer 0 on each qualifying down. The value stays -1 until
            // the first one.
            mDownEventType = ev.getToolType(0);
            ProductivityDeskFocusHelper.resetIsKeyboardEvent();
            ProductivityFocusUtilities.dismissFocusViewBackground();
            ProductivityDeskFocusHelper.clearPrevIcon();
            CardEventMgr.setIsTouchInCardStack(false);
            CardEventMgr.setIsTouchInCardSet(false);
            CardEventMgr.setIsTouchInManualStack(false);
            // Assumes mWorkspace is set whenever touches reach the activity.
            Logger.info("Launcher workspaceTranslationX = " + mWorkspace.getTranslationX());
        }

        hideBottomSheetClickNotInBottomSheet(ev);
        boolean handled = false;
        // An exception from the view hierarchy is logged and reported as unhandled. In that case
        // resetTouchState() and the end dump are skipped.
        try {
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.err("Launcher  dispatchTouchEvent :" + e.getMessage());
            return false;
        }

        // Reset runs only after super has dispatched, so children see the up or cancel before
        // state is cleared.
        IntelligentManager.resetTouchEvent(ev);
        resetTouchState(ev);

        TouchMonitor.dumpTouchEvent(ev, "Launcher ", "dispatchTouchEvent end",
                "workspace loading = " + mWorkspaceLoading, "visible = " + mVisible,
                "return value = " + handled);

        return handled;
    }

    public final void hideBottomSheetClickNotInBottomSheet(MotionEvent ev) {
        if (CardstyleUtils.isDisplayLikePadAndBottomSheetOpen()) {
            CardstyleUtils.hideBottomSheetClickNotInBottomSheet(ev);
        }
    }

    public final void resetTouchState(MotionEvent ev) {
        final int action = ev.getAction();
        // Only a gesture's final up or cancel resets state. Pointer-up events leave it alone.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Logger.info("Launcher ", "dispatchTouchEvent() Touch state = "
                    + mWorkspace.getTouchState());
            // A drag left open at the end of a gesture is cancelled here.
            if (mDragController.isDragging()) {
                mDragController.cancelDrag();
            }
            // Passing the up or cancel to the workspace lets it leave its active touch state when
            // it did not receive the event itself.
            if (mWorkspace.isTouchActive()) {
                Logger.warn("Launcher ", "dispatchTouchEvent() Reset touch state!");
                mWorkspace.onTouchEvent(ev);
            }
            // Clear any pending page moving state.
            mWorkspace.setPageMovingState(false);
        }
    }

    /**
     * 关闭快捷方式弹窗.
     */
    public void closeShortcutsContainer() {
        closeShortcutsContainer(true);
    }

    /**
     * 关闭快捷方式弹窗.
     *
     * @param animate animate
     */
    public void closeShortcutsContainer(boolean animate) {
        LauncherGenericMotionListener.getInstance(this).closeProductivityMenu();
        AbstractFloatingView folder = getOpenShortcutsContainer();
        // The shortcut popup is left open while ShortcutAnim.sIsInProcessOfAnim is set. The YOYO
        // and set-shortcut popups close regardless.
        if (folder != null && !ShortcutAnim.sIsInProcessOfAnim) {
            folder.close(animate);
        }

        if (YOYOCardPopWindowHelper.getInstance().isOpen()) {
            YOYOCardPopWindowHelper.getInstance().close(animate, true);
        }
        if (SetShortcutPopWindowHelper.getInstance().isOpen()) {
            SetShortcutPopWindowHelper.getInstance().close(animate);
        }
    }

    /**
     * 为图标动画关闭快捷方式弹窗.
     */
    public void closeShortcutsContainerForIconAnim() {
        LauncherGenericMotionListener.getInstance(this).closeProductivityMenu();
        AbstractFloatingView folder = getOpenShortcutsContainer();
        // Unlike closeShortcutsContainer(), this ignores the shortcut animation flag and closes
        // only the shortcut popup.
        if (folder != null) {
            folder.closeForIconAnim();
        }
    }

    @Override
    public boolean isInBottomSheet() {
        CardWidgetCustomizeManager cardWidgetCustomizeManager = CardstyleHolders.getCardWidgetCustomizeManager();
        // With no customize manager, the bottom sheet counts as not shown.
        if (cardWidgetCustomizeManager != null) {
            return cardWidgetCustomizeManager.isServiceCardVisible();
        }
        return false;
    }

    /**
     * 点击返回时触发.
     */
    @Override
    public void onBackPressed() {
        Logger.info("Launcher onBackPressed");
        // 如果当前不是原始layout，返回时需要显示原始layout，且退出layout切换预览态
        SwitchLayoutManager.getInstance().origLayout();
        // Layout restore above runs before any handler can consume back, so it happens on every
        // back press.
        if (ignoreBackPress()) {
            return;
        }
        // Card lifecycle and manual stack handlers are tried in this order. The first one that
        // returns true ends the back handling.
        if (CardstyleHolders.getLifecycleObserver().onBackPressed()) {
            return;
        }

        if (ManualStackManager.getInstance().onBackPressed()) {
            return;
        }
        // Leaving multi-choice mode does not consume back. handleBackPressed() still runs
        // afterwards.
        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }

        if (handleBackPressed()) {
            return;
        }
        // Blur is reset only when the space hierarchy animation is in use and an app blur entry is
        // active.
        if (RecentsAnimSceneManager.getInstance().getUseSpaceHierarchyAnim()
                && LevelAnimationMgr.instance().getIsAppBlurEnter()) {
            Logger.info("Launcher ", "onBackPressed resetBlurFraction");
            // 重置模糊程度
            LevelAnimationMgr.instance().resetBlurFraction(0, false);
        }
        OutsideLauncherManager.getInstance().onBackPressed();
        Logger.info("Launcher onBackPressed end");
    }

    /**
     * 返回键处理事件
     *
     * @return true-已处理， false-未处理
     */
    public boolean handleBackPressed() {
        // Runs on every back press before any branch, including presses later reported as handled.
        shouldShowDrawerWorkSpace(true);

        if (mWorkspace.getOpenFolder() != null) {
            backPressedFromOpenFolder();
        } else if (getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
            // Returning true here skips the state reset below.
            if (backPressedFromEditMode()) {
                return true;
            }
        } else {
            mWorkspace.exitWidgetResizeMode();
        }

        // This runs after the folder or resize handling above, so one back press can both close a
        // folder and leave a non-normal state.
        if (!isInState(HnLauncherState.NORMAL)) {
            // Not in the normal state yet, go back to it.
            mStateManager.goToState(HnLauncherState.NORMAL);
        } else {
            // 退到桌面时隐藏最近任务视图
            ViewUtils.setRecentViewInvisible(this);
        }
        // Returns false even when a folder was closed or the state changed. Only the edit-mode
        // path can report the press as handled.
        return false;
    }

    public final void backPressedFromOpenFolder() {
        Folder openFolder = mWorkspace.getOpenFolder();

        // While the folder name is being edited, the first back press only ends the editing. The
        // folder stays open until the next press.
        if ((openFolder != null) && (openFolder.isEditingName())) {
            openFolder.dismissEditingName();
        } else {
            closeFolder();
        }
    }

    /**
     * Returns true only when the spring-loaded hotseat is showing or widget customization consumed
     * the press.
     */
    public final boolean backPressedFromEditMode() {
        if (mHotseat.isShown()) {
            Logger.info("Launcher ", "onBackPressed() in spring loaded, return.");
            return true;
        }

        // With the overview panel gone, back first leaves multi-select. If exit(true) returns
        // false, the overview panel is restored instead.
        if (mEditOverviewPanel.getVisibility() == View.GONE) {
            if (backPressedFromWidgetCustom()) {
                return true;
            }

            if (!mMutilSelectedIcons.exit(true)) {
                showCardHatTip();
                // The accessibility announcement is skipped when getBackHomeMoreSettings() is
                // true.
                if (!getBackHomeMoreSettings()) {
                    Utilities.sendAccessibilityEvent(getString(R.string.edit_mode_begin));
                }
                returnToView(mEditOverviewPanel);
            }
        } else {
            // Back to workspace
            exitEditMode();
        }
        return false;
    }

    public final boolean backPressedFromWidgetCustom() {
        // Only a visible customize host with a non-null container can consume the press. The
        // result then comes from the container.
        boolean handled = mWidgetCustomizeHostView != null
                && mWidgetCustomizeHostView.getVisibility() == View.VISIBLE
                && mWidgetCustomizeContainer != null;

        if (handled) {
            handled = mWidgetCustomizeContainer.backPressed();
        }

        return handled;
    }

    /**
     * Checks run in order and the first match consumes the press. The negative-one-screen
     * notification does not consume it, so later checks still run.
     */
    public final boolean ignoreBackPress() {
        HnRecentsView recentsView = (HnRecentsView) getRecentOverviewPanel();
        if (recentsView != null && recentsView.getTaskDissmissAniming()) {
            // 任务卡片的dismiss动画中不响应返回操作
            return true;
        }

        // In app multi mode the press is always consumed, even when there is no recents view to
        // forward it to.
        if (AppMultiTask.getInstance().isInAppMultiMode()) {
            Logger.info("Launcher ", "onBackPressed in app multi mode back to last");
            if (recentsView != null) {
                recentsView.backPress();
            }
            return true;
        }

        // 负一屏正在展示时通知负一屏客户端
        if (mIsHiboardShowing) {
            HiBoardClientManager.getInstance().invoke(-444, null);
        }

        if (isLocatingView()) {
            return true;
        }

        // Cancelling the long press and resetting touch state ends the reorder gesture that is in
        // progress.
        if (mWorkspace.isReordering(false)) {
            mWorkspace.cancelLongPress();
            mWorkspace.resetTouchState();
            return true;
        }

        if (getOpenShortcutsContainer() != null) {
            closeShortcutsContainer();
            return true;
        }

        // Clear widget resize frames.
        if (mDragLayer.hasResizeFrames()) {
            mDragLayer.clearAllResizeFrames();
            return true;
        }

        return false;
    }

    /**
     * 是否正在添加微件到桌面
     *
     * @return true ：正在添加微件到桌面
     */
    public boolean isAddWidgetToDesktop() {
        return mAddWidgetToDesktop;
    }

    /**
     * 是否处于弹簧加载状态
     *
     * @return true ：编辑模式下且Hotseat可见
     */
    public boolean isSpringLoaded() {
        // Spring-loaded means edit mode with the hotseat shown. A hidden hotseat in edit mode does
        // not count.
        return mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && mHotseat.isShown();
    }

    public void exitSpringLoadedDelayed(long delay) {
        Runnable exitTask = new Runnable() {
            @Override
            public void run() {
                exitSpringLoaded();
            }
        };

        // The delay is in milliseconds, as for Handler.postDelayed.
        mHandler.postDelayed(exitTask, delay);
    }

    /**
     * 当前页新应用及下载中图标的动画入口方法
     */
    public void notifyChildrenAnimateForNewAppIfNeeded() {
        if (mWorkspace == null) {
            Logger.warn("Launcher  notifyChildrenAnimateForNewAppIfNeeded() + mWorkspace == null ");
            return;
        }
        // Only the current screen's page is animated. A missing page or a page that is not a
        // CellLayout is skipped.
        View workspacePage = mWorkspace.getChildAt(getCurrentWorkspaceScreen());
        int delayAniTime = getResources().getInteger(R.integer.hn_new_app_animation_delay_duration);

        if (null == workspacePage || !(workspacePage instanceof CellLayout)) {
            return;
        }
        CellLayout page = (CellLayout) workspacePage;

        int childCount = page.getInnerChildCount();
        // A BubbleTextView can get both the new-app animation and the download thread. Every child
        // uses the same delay resource.
        for (int i = 0; i < childCount; i++) {
            View child = page.getInnerChildAt(i);

            if (child != null && child instanceof BubbleTextView) {
                BubbleTextView bubbleTextView = (BubbleTextView) child;
                if (bubbleTextView.isNewApp()) {
                    bubbleTextView.startAnimate(delayAniTime);
                }
            }

            if (child != null && child instanceof BubbleTextView) {
                BubbleTextView bubbleTextView = (BubbleTextView) child;
                if (bubbleTextView.isDownload()) {
                    bubbleTextView.startDownloadThread(delayAniTime);
                }
            }

            if (child != null && child instanceof DownloadAppWidgetHostView) {
                DownloadAppWidgetHostView bubbleTextView = (DownloadAppWidgetHostView) child;
                bubbleTextView.startDownloadThread(delayAniTime);
            }
        }
    }

    /**
     * 微件宿主重置后重新开始监听
     */
    public final void onAppWidgetReset() {
        Logger.ii("Launcher onAppWidgetReset()");
        if (mAppWidgetHost != null) {
            Logger.ii("Launcher onAppWidgetReset(), mAppWidgetHost.startListening()");
            ((AppWidgetHost) mAppWidgetHost).startListening();
        }
    }

    /**
     * unbind workspace & hotseat items
     */
    public final void unbindWorkspaceAndHotseatItems() {
        // Does nothing when the model has not been created.
        if (mModel != null) {
            mModel.unbindWorkspaceItems();
        }
    }

    /**
     * Handles the click event for a workspace icon.
     *
     * @param v view
     */
    @Override
    public void onClick(final View v) {
        if (ProductivityFocusUtilities.handleProductivity(v)) {
            Logger.info("Launcher ", "productivity cause not response click");
            return;
        }

        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            Logger.info("Launcher ", "Home layout page can not response click");
            return;
        }

        if (isTouchCardFolderGapSpace(v)) {
            Logger.info("Launcher ", "touch in CardFolder gap space not response click");
            return;
        }

        // This early return applies only to landscape, non-tablet devices during the return-home
        // animation when break-sink animation is disabled.
        if (getGestureAnimationController() != null && getGestureAnimationController()
                .isReturnHomeAnimRunning() && DisplayRotationListener.isLandscape()
                && !LowPerfAnimationHelper.isBreakSinkAnimEnabled() && !RoPropConstant.IS_TABLET) {
            return;
        }
        LauncherState currentState = getStateManager().getState();
        boolean isReturnHomeAnim = getGestureAnimationController() != null
                && getGestureAnimationController().isReturnHomeAnimRunning();
        // Clicks are accepted only in NORMAL or NORMAL_SCALE. The one exception is while the
        // return-home animation runs.
        if (currentState != HnLauncherState.NORMAL && currentState != HnLauncherState.NORMAL_SCALE
                && !isReturnHomeAnim) {
            // Only respond in the normal states or during the return home animation.
            Logger.info("Launcher  onclick do not perform, state = " + currentState);
            return;
        }
        // Failures of the rotation query are logged and swallowed, so the click carries on as if
        // the screen were portrait.
        try {
            // 非平板且横屏时，不响应点击事件
            int rotationAfterTransitionFinish = WindowManagerWrapper
                    .getInstance()
                    .getRotationAfterTransitionFinish();
            // Only non-pad, non-full-screen devices are blocked, and only when the rotation after
            // the transition will be 90 or 270 degrees.
            if (!Utilities.isPadOrFullScreen()
                    && (rotationAfterTransitionFinish == Surface.ROTATION_90
                    || rotationAfterTransitionFinish == Surface.ROTATION_270)) {
                Logger.warn("Launcher ",
                        "Horizontal screen Return Desktop does not respond click. rotation is "
                                + rotationAfterTransitionFinish);
                return;
            }
        } catch (Throwable exception) {
            Logger.err("Launcher ", "getRotationAfterTransitionFinish exception: "
                    + exception.getMessage(), exception);
        }
        HnLauncher.setIsClickRecentApp(false);
        if (ParallelSpaceSwipeHelper.getInstance().isShowParallelSpaceScreenShot()) {
            Logger.info("Launcher ", "touch in parallel space screen shot view not response click");
            return;
        }

        // A view with no window token is detached, so the click is dropped.
        if (v.getWindowToken() == null) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        if (mWorkspace.isSwitchingState() || isSpringLoaded() || !mWorkspace.isAnimationEnd()) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        // An open folder blocks clicks outside it unless a shortcuts container is also open.
        if (mWorkspace.getOpenFolder() != null && getOpenShortcutsContainer() == null
                && !CardFolderUtils.isInFolder(v)) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info("Launcher onclick do not perform, return directory");
            return;
        }

        sendTransluentFlagMessage(0);
        // A click during the unlock or page-slide animation is recorded as an app start during the
        // animation.
        if (LauncherAnimUtils.isUnlockAnimationRunning() || LauncherAnimUtils.isLauncherSlidePage()) {
            LauncherAnimUtils.setStartAppDuringAnim(true);
        }

        Logger.info("Launcher onclick begin "
                + v + " alpha = " + v.getAlpha() + ", workspaceAlpha = " + mWorkspace.getAlpha());

        final Object tag = v.getTag();

        // The all-apps button is handled before any tag-based dispatch and also leaves
        // multi-choice mode.
        if (onClickAllAppsButton(v, false)) {
            // If exit multi-select mode, it needs to return.
            exitMultiChoiceMode();
            return;
        }

        // Any shortcuts container is closed before every remaining tag branch.
        closeShortcutsContainer();
        // The plugin is consulted only for YOYO app clicks. With no plugin, or a tag that is not
        // IItemInfo, the result is false and the click continues.
        if (YOYORecommedUtils.isClickYOYOApp(v) && PluginManager.getAction()
                .map(p -> {
                    if (tag instanceof IItemInfo) {
                        return p.onPrepareClicked((IItemInfo) tag, v);
                    } else {
                        return false;
                    }
                }).orElse(false)) {
            return;
        }
        // Shortcuts open only outside edit mode and multi-choice mode. A ShortcutInfo tapped in
        // either mode falls through to the last else branch, where it toggles selection instead of
        // launching.
        if (tag instanceof ShortcutInfo && (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE
                && !mIsMultiChoiceMode)) {
            // Open shortcut
            final ShortcutInfo shortcutInfo = (ShortcutInfo) tag;
            if (LauncherReporterUtils.isOneKeyLockOrContacts(shortcutInfo)) {
                // 上报微件入口
                LauncherReporter.reportData(Launcher.getLauncher(), 874,
                        "{\"widgetEnter\":\"%s\"}", shortcutInfo.getComponent().getPackageName());
                Logger.ii("Launcher  widget enter. intent = " + shortcutInfo.intent);
            }

            // Item type 6 together with a DownloadCutInfo tag opens the download activity instead
            // of launching the app.
            if (shortcutInfo.mItemType == 6 && tag instanceof DownloadCutInfo) {
                DownloadCutManager.startDownloadActivityInfo(this, v, tag);
                return;
            }

            // Ignore the response when low frequency app is downloading.
            if (LowFrequencyAppManager.getInstance().isDownloading(this, shortcutInfo)) {
                Logger.info("Launcher onClick: low frequency app is downloading");
                LauncherApplication.showToast(R.string.low_frequency_app_downloading, 0);
                return;
            }

            ExitAppAnimationMananger.getInstance().resetWidgetStatus(true);
            if (CloneAppManager.getInstance().clickOldCloneApp(this, shortcutInfo)) {
                Logger.info("Launcher onClick , click old clone app , return.  tag =" + shortcutInfo);
                return;
            }
            final Intent intent = shortcutInfo.intent;
            if (HiBoardClientManager.getInstance().handleClickGoogleApk(this, intent, false)) {
                return;
            } else if (LauncherShortcutManager.handleClickLauncherShortcut(shortcutInfo)) {
                return;
            }
            // 以图标在屏幕上的区域作为启动源区域
            int[] pos = new int[2];
            v.getLocationOnScreen(pos);
            intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight()));

            // 申请的拨号或者电话的运行时权限
            if (PermissionManager.requestDialPermissionIfNeeded(this, intent, shortcutInfo,
                    PermissionManager.getDialPermission(), 13, this)) {
                mClickedView = v;
                return;
            }

            // 卡片正在打开时不启动应用
            String packageName = intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
            if (AbilityFormManager.getInstance().isCardOpening(packageName)) {
                return;
            }

            // When transposed, window container visibility is set on the binder helper executor
            // rather than on this thread.
            mRotationHelper.updateRotationAnimation(0);
            if (mRotationMode.isTransposed) {
                Executors.BINDER_HELPER_EXECUTOR.execute(() -> RotationHelper.setAboveAppWindowsContainersVisible(true));
                mRotationHelper.setIsInterruptReturnHomeAnim(true);
            }

            // When start control rejects the package, only a toast is shown and nothing is
            // launched. The loss-frame recording and animation hand-off below still run.
            if (Settings.isControlStartApp() && !Utilities.isControlStartApp(packageName)) {
                LauncherApplication.showToast(R.string.start_app_toast_rule, 0);
            } else if (tag instanceof ContinuityCutInfo) {
                Logger.info("Launcher ", "card folder continuity onClick");
                if (continuityCardFolderManager == null) {
                    continuityCardFolderManager = new ContinuityCardFolderManager();
                }
                continuityCardFolderManager.handleContinuityAppClick(v);
            } else if (tag instanceof CloudCutInfo) {
                // Cloud application, Jump to the underlying application.
                Logger.info("Launcher ", "card folder cloud onClick");
                final CloudFolder cloudFolder = ((CloudCutInfo) tag).getCloudFolder();
                if (cloudFolder != null) {
                    cloudFolder.handleCloudAppClick(shortcutInfo, v, tag);
                }
            } else {
                String miniappStartStr = getResources().getString(
                        R.string.hn_v2_shortcuts_face_to_face_ar_scan_title);
                if (miniappStartStr.equals(shortcutInfo.getTitle())) {
                    // Reported asynchronously as "<package>##ShortcutLaunch##0" when the title
                    // matches the localized string.
                    IAwareSdk.asyncReportData(IAL_PRELOAD_MINIAPP_EVENT_ID,
                            shortcutInfo.getInfoPackageName() + "##ShortcutLaunch##" + 0);
                }
                YOYORecommedUtils.addIntentStartSceneParams(v, intent);
                if (tag instanceof CombinationShortcutInfo) {
                    setClickedView(v);
                }
                // The async trace section with cookie 0 brackets only the activity start.
                Trace.beginAsyncSection("click.startActivity", 0);
                startActivityByClickIcon(v, intent);
                Trace.endAsyncSection("click.startActivity", 0);
                YOYORecAnimatorManager.getInstance().handleClickApp(v);
            }

            // 记录被启动的应用组件，用于丢帧检测
            if (shortcutInfo.getComponent() != null) {
                // Recorded as "package/class", for example "a.b/a.b.Main".
                String packageNameTemp = shortcutInfo.getComponent().getPackageName()
                        + "/" + shortcutInfo.getComponent().getClassName();
                LossFrameDetectManager.getInstance().setPackageName(packageNameTemp);
            }

            // Id -2 with local animation enabled takes the sink path, which gets the user's hash
            // code. Every other shortcut delivers open-app data instead.
            if (-2 == shortcutInfo.getId() && RoPropConstant.IS_LOCAL_ANIM_ENABLE) {
                TraceController.traceBegin("click.passIconForAppSwitch");
                AnimationSinkUtil.passIconForAppSwitch(this, packageName, shortcutInfo.getUser().hashCode());
                TraceController.traceEnd();
            } else {
                // 传递应用启动动画所需数据
                ExitAppAnimationMananger.getInstance().deliverOpenAppData(v, shortcutInfo, this, packageName);
            }
        } else if (tag instanceof FolderInfo) {
            // Folders of item type 15 ignore clicks.
            if (((FolderInfo) tag).getItemType() == 15) {
                return;
            }
            // Open Folder Animation is running or mFolderIsOpening is true, do nothing.
            if (v instanceof FolderIcon) {
                if (isLocatingView() || FolderManager.getInstance().isFolderAnimating() || animatingToAllApps()) {
                    Logger.warn("Launcher  during LocatingApp or mIsFolderOpening or animatingToAllApps, " +
                            "ignore click foldericon");
                    return;
                }

                FolderIcon foldIcon = (FolderIcon) v;
                if (foldIcon.mAnimating || foldIcon.isDropToFolder()) {
                    Logger.warn("Launcher foldIcon is doing animation, ignore click foldericon");
                    return;
                }
                if (getGestureAnimationController() != null && (getGestureAnimationController().isAnyAnimRunning()
                        || getGestureAnimationController().isIconBackRemoteAnimatorRunning())) {
                    Logger.warn("Launcher  break anim is running, ignore click foldericon");
                    return;
                }
                startOpenFolder(foldIcon);

                if (tag instanceof ContinuityFolderInfo) {
                    Bundle exitInfo = new Bundle();
                    // Continuity folders pass an empty Bundle and null to setAppWindowExitInfo
                    // after the open starts.
                    WindowManagerEx.setAppWindowExitInfo(exitInfo, null);
                }
            }
        } else if ((tag instanceof LauncherAppWidgetInfo) && (v instanceof DownloadAppWidgetHostView)) {
            DownloadCutManager.getInstance().onClickPendingWidget(this,
                    (DownloadAppWidgetHostView) v, (LauncherAppWidgetInfo) tag);
        } else {
            // With home lock on, edit mode shows a tip instead of changing the selection.
            if (Settings.isHomeLock() && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
                LauncherApplication.showToast(R.string.hn_lock_home_screen_tips, 0);
                return;
            }
            // 卸载应用过程中不响应选中图标
            if (mIsToUninstallApp) {
                Logger.info("Launcher  onClick disregard clicking to select icon");
                return;
            }
            // 编辑模式下卡片文件夹内的图标不参与多选
            if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE
                    && v instanceof BubbleTextView && CardFolderUtils.isInCardFolder(v)) {
                return;
            }
            mMutilSelectedIcons.addOrRemoveIcon(v, true, mWorkspace);
        }
        Logger.info("Launcher onclick end");
    }

    public final boolean isTouchCardFolderGapSpace(final View view) {
        if (view instanceof CardFolder) {
            CardFolder cardfolder = (CardFolder) view;
            if (cardfolder.isTouchCardFolderGapSpace()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开文件夹
     *
     * @param foldIcon 文件夹图标
     */
    public void startOpenFolder(final FolderIcon foldIcon) {
        // A null icon or one with no parent returns at once.
        if ((foldIcon == null) || (foldIcon.getParent() == null)) {
            return;
        }
        // Precondition: the icon's grandparent is a CellLayout, otherwise the cast throws
        // ClassCastException.
        CellLayout cellLayout = (CellLayout) foldIcon.getParent().getParent();
        if (foldIcon.getFolderInfo() != null) {
            Logger.info("Launcher ", "Folder list:" + foldIcon.getFolderInfo().getFolderShortcutList());
        }
        boolean isInCurrentScreen = LayoutUtil.isInCurrentScreen(mWorkspace.indexOfChild(cellLayout));

        if (null != foldIcon.mFolder && null != foldIcon.mInfo) {
            // Item type 3 also goes through cloud folder handling, and then still continues to the
            // normal open path below.
            if (foldIcon.mInfo.mItemType == 3) {
                handleCloudFolderClick(foldIcon);
            }
        }

        // Folders open only from the hotseat or the current screen.
        if ((isHotseatLayout(cellLayout) || isInCurrentScreen) && null != foldIcon.mInfo) {
            stopAllAnimations();

            // The beginner guide can consume the click, but not while a drag into a folder is in
            // progress.
            if (!isDragInFolderProgress() && BeginnerGuide.isShowBeginnerGuide(foldIcon)) {
                return;
            }

            FolderManager.getInstance().handleFolderClick(foldIcon);
        }
    }

    public void startOpenManualStack(ManualStackGroup group) {
        if (group == null || mWorkspace == null) {
            Logger.err("Launcher ", "startOpenManualStack, manualStackGroup or mWorkspace is null");
            return;
        }
        ManualStackInfo manualStackInfo = group.getManualStackInfo();
        if (manualStackInfo == null) {
            Logger.err("Launcher ", "startOpenManualStack, manualStackInfo is null");
            return;
        }
        Logger.info("Launcher ",
                "startOpenManualStack, ManualStack Card Counts = " + manualStackInfo.getCardCounts());
        // The group must sit two levels below a CellLayout. Any other placement returns without
        // opening.
        ViewParent parent = group.getParent();
        if (parent == null) {
            return;
        }
        ViewParent grandParent = parent.getParent();
        if (!(grandParent instanceof CellLayout)) {
            return;
        }
        CellLayout layout = (CellLayout) grandParent;
        // Opens a stack only on the current screen. A stack on another page is silently ignored.
        if (LayoutUtil.isInCurrentScreen(mWorkspace.indexOfChild(layout))) {
            // Stops animations before the stack opens or the guide is shown.
            stopAllAnimations();
            // the beginner guide takes over unless a card is dragged into or out of a stack
            if (!isDragIntoOrDragOutManualStack() && BeginnerGuide.isShowBeginnerGuide(group)) {
                return;
            }
            ManualStackManager.getInstance().handleManualStack(group);
        }
    }

    public final void handleCloudFolderClick(FolderIcon icon) {
        boolean appPushState = Settings.getAppPushState();
        Folder folder = icon.mFolder;
        // The cloud button state follows the app push setting before either loading-animation
        // check runs.
        folder.setCloudButtonViewStatus(appPushState);
        ContinuityFolder.isShouldShowLoadingAnimation(folder);
        CloudFolder.isShouldShowLoadingAnimation(folder);
    }

    /**
     * Only touches icons directly in the first child of the current page. It assumes mWorkspace is
     * set.
     */
    public final void stopAllAnimations() {
        View currentPage = mWorkspace.getChildAt(mWorkspace.getCurrentPage());
        if (!(currentPage instanceof CellLayout)) {
            return;
        }
        View firstChild = ((CellLayout) currentPage).getChildAt(0);
        if (!(firstChild instanceof ShortcutAndWidgetContainer)) {
            return;
        }
        ViewGroup container = (ShortcutAndWidgetContainer) firstChild;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child instanceof BubbleTextView) {
                ((BubbleTextView) child).stopAnimate();
            }
        }
    }

    public FloatingIconsPanel getFloatingIconsPanel() {
        return mFloatingIconsPanel;
    }

    /**
     * Returns false so the touched view still receives the event after the workspace is shown.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        showWorkspace(true);
        return false;
    }

    /**
     * Registers the folder as a drop target. In landscape with a hat bar, the bar's delete target
     * is registered with it.
     */
    public void addFolderToView(Folder folder) {
        int childCount = mDragLayer.getChildCount();
        int lastIndex = childCount - 1;
        // keep a drag view on top of the folder
        if (childCount > 1 && ((ViewGroup) mDragLayer).getChildAt(lastIndex) instanceof DragView) {
            mDragLayer.addView(folder, lastIndex);
        } else {
            mDragLayer.addView(folder);
        }
        if (mHatDropTargetBar != null && isLand()) {
            mDragController.addDropTarget(folder, mHatDropTargetBar.getDeleteDropTarget());
        } else {
            mDragController.addDropTarget(folder);
        }
    }

    public void closeFolder() {
        closeFolder(true);
    }

    public void closeOpenedManualStack() {
        closeOpenedManualStack(true);
    }

    public void closeWorkProfileGuideDialog() {
        // 1043: message that shows the work profile guide dialog
        mHandler.removeMessages(1043);
        WorkProfileGuideManager.getInstance().dismissWorkProfileGuildPageDialog();
    }

    public void displayWorkProfileGuideDialogDelay() {
        // Clears any pending request first, so repeated calls leave one message and restart the
        // 500 ms delay.
        mHandler.removeMessages(1043);
        mHandler.sendEmptyMessageDelayed(1043, 500L);
    }

    /**
     * Shows the guide only with a work profile, window focus, a non-drawer layout and outside
     * OVERVIEW.
     */
    public final void displayWorkProfileGuideDialog() {
        if (isWorkProfileAdded && mHasFocus && !LauncherApplication.getLauncherPolicy().isDrawerLauncher()
                && !isInState(HnLauncherState.OVERVIEW)) {
            WorkProfileGuideManager.getInstance().showWorkProfileGuideDialog(this, null, false, true);
        }
    }

    public final void updateBlurWallpaper() {
        Logger.info("Launcher ", "updateBlurWallpaper");
        // The blur cache is built on a pool thread so the caller is not blocked.
        Executors.THREAD_POOL_EXECUTOR.execute(() -> Utilities.getBlurWallpaperCache(this));
    }

    public final void initWorkProfile() {
        isWorkProfileAdded = DrawerUtils.getManagedUser(this) != null;
        Logger.info("Launcher ", "isWorkProfileAdded " + isWorkProfileAdded);
    }

    public void closeFolder(boolean animate) {
        if (mWorkspace != null) {
            Folder openFolder = mWorkspace.getOpenFolder();
            if (openFolder != null) {
                closeFolder(openFolder, animate);
            }
        }
    }

    public void closeFolder(Folder folder) {
        closeFolder(folder, true);
    }

    public void closeFolder(Folder folder, boolean animate) {
        FolderManager.getInstance().closeFolder(folder, animate);
    }

    /**
     * When no expanded stack exists, nothing happens.
     */
    public void closeOpenedManualStack(boolean animate) {
        Optional<ManualStackExpandGroup> expandGroup = ManualStackManager.getInstance().findManualStackExpandGroup();
        if (!expandGroup.isPresent()) {
            return;
        }
        closeOpenedManualStack(expandGroup.get(), animate);
    }

    public void closeOpenedManualStack(ManualStackExpandGroup group, boolean animate) {
        ManualStackManager.getInstance().closeOpenedManualStack(group, animate);
    }

    /**
     * A HiFolder that is connecting stays open while state is saved. Otherwise the open folder
     * closes with animation.
     */
    public final void closeFolderOnSaveState() {
        HiFolder visibleHiFolder = mWorkspace.getVisibleHiFolder();
        if (visibleHiFolder != null && visibleHiFolder.isConnecting()) {
            return;
        }
        closeFolder();
    }

    /**
     * Drag is refused for as long as the model is loading the workspace.
     */
    public boolean isDraggingEnabled() {
        return !mModel.isLoadingWorkspace();
    }

    public boolean needShowShortcutsContainer() {
        return mNeedShowShortcutsContainer;
    }

    public void setNeedShowShortcutsContainer(boolean mNeedShowShortcutsContainer) {
        this.mNeedShowShortcutsContainer = mNeedShowShortcutsContainer;
    }

    public void setIsTouchCauseLongClick(boolean mIsTouchCauseLongClick) {
        this.mIsTouchCauseLongClick = mIsTouchCauseLongClick;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<View> getDownLoadSet() {
        return mDownLoadSet;
    }

    @Override
    public boolean onLongClick(final View view) {
        if (SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode()) {
            Logger.info("Launcher ", "Home layout page can not response long click");
            return true;
        }

        // A long click not armed by a touch is consumed here and never starts a drag or edit mode.
        if (!mIsTouchCauseLongClick) {
            // 通知无障碍服务 Launcher长按处理完成
            ProductivityFocusUtilities.notifyToPerformClick();
            return true;
        }
        if (RoPropConstant.IS_SUPPORT_RIGHT_SECOND_SCREEN && RecommendCardManager.isShowBubblePopWindow(view)) {
            return true;
        }
        if (getGestureAnimationController() != null && getGestureAnimationController().isAnyAnimRunning()) {
            return true;
        }
        if (view instanceof AppCardRootView) {
            boolean isCanLongClick = ManualStackHelper.isYoyoAppSuggestionCard(
                    ((AppCardRootView) view).getCardItemInfo());
            boolean hasShownTips = ManualStackGuildManager.getInstance().isManualStackGroupGuildHasDisplayed(this);
            if (!(isCanLongClick || hasShownTips)) {
                ManualStackGuildManager.getInstance().showManualStackGroupGuildPageDialog(this);
                return true;
            } else if (CardPreviewViewMgr.isIsPreloadState()) {
                return true;
            }
        }

        if (view instanceof ManualStackGroup
            && ManualStackManager.getInstance().isShowingManualStackGuildAnimator()) {
            return true;
        }
        // Clears the touch flag so that a later long click is consumed without action until a
        // touch sets the flag again.
        mIsTouchCauseLongClick = false;
        // check if need change view to cardFolderView
        View currentView = CardFolderUtils.getCardFolderFromViewIfNeeded(view);
        setLongClickedView(currentView);
        // Any toast is shown now, before the intercept checks below run. The result decides later
        // whether a drag starts or the locked-home handling runs.
        boolean workspaceLocked = checkIfHomeLock(currentView);
        debugLongClick(currentView);
        // skin 新手引导拦截长按事件
        if (BeginnerGuide.isShowBeginnerGuide(view)) {
            // Returns false so the beginner guide receives the long click instead of the launcher.
            return false;
        }
        if (!TextUtils.isEmpty(ExitAppAnimationMananger.getInstance()
                                      .getWidgetPackageName())) {
            ExitAppAnimationMananger.getInstance().setWidgetPackageName(null);
        }
        // Checks the launcher state first (rotation, pause, loading, animations, open folder),
        // then the view itself. Any match consumes the event.
        if (interceptLongClickByStatus(currentView)) {
            return true;
        }
        if (interceptLongClickByView(currentView)) {
            return true;
        }
        // Returning false leaves the event unconsumed.
        if (isWorkspaceLocked()) {
            return false;
        }

        if (mIsInstallingApp) {
            LauncherApplication.showToast(R.string.lockapp_recycle_tips, Toast.LENGTH_SHORT);
            return false;
        }

        if (currentView instanceof BubbleTextView || currentView instanceof CardFolder) {
            currentView.setScaleX(1f);
            currentView.setScaleY(1f);
        }

        // Only a CellLayout goes on from here, so an item view is replaced by its grandparent, the
        // CellLayout that holds its ShortcutAndWidgetContainer. doLongPress casts this view to
        // CellLayout and relies on that climb.
        if (!(currentView instanceof CellLayout)) {
            // onLongClick a non cellLayout view.
            currentView = (View) currentView.getParent().getParent();
        }
        resetAddInfo();
        // The item on which the long click was performed may no longer be
        // in the tree, e.g. after an orientation change
        GridCell mAddInfo = (GridCell) currentView.getTag();
        // A null tag ends handling but still consumes the event.
        if (mAddInfo == null) {
            return true;
        }

        // reset the hat drop target bar
        setupHatViews(false);

        // The hotseat touch handling does not go through Workspace, and we
        // always allow long press on hotseat items.
        final View itemUnderLongClick = mAddInfo.getCell();
        boolean allowLongPress = (isHotseatLayout(currentView) || mWorkspace.allowLongPress())
            && !mDragController.canNotEnterEditState();
        if (currentView.getTag() instanceof LauncherAppWidgetInfo) {
            Logger.info("Launcher ",
                    "onLongClick widgetId :" + ((LauncherAppWidgetInfo) currentView.getTag()).appWidgetId);
        }
        Logger.info("Launcher  onLongClick allowLongPress = " + allowLongPress + " mDragController.isDragging() = "
                + mDragController.isDragging() + " itemUnderLongClick = " + itemUnderLongClick);
        // Whether doLongPress returns true or false, the long click is consumed: both paths end in
        // return true.
        if (allowLongPress && !mDragController.isDragging()) {
            if (doLongPress(currentView, workspaceLocked, mAddInfo, itemUnderLongClick)) {
                return true; // Just do long press action
            }
        }
        Logger.info("Launcher onlongClick end");
        return true;
    }

    public final boolean interceptLongClickByStatus(View currentView) {
        // A transposed rotation requests rotation state 0 and drops this long click.
        if (mRotationMode.isTransposed) {
            mRotationHelper.setCurrentStateRequest(0);
            Logger.info("Launcher  isTransposed is true, onLongClick return.");
            return true;
        }

        if (mIsPaused) {
            return true;
        }
        if (mWorkspaceLoading) {
            return true;
        }
        if (mMutilSelectedIcons.isAnimating()) {
            return true;
        }
        if (mDragLayer.isMoveViewAnimating()
                || mDragLayer.isAnimateViewToDrop()
                || mIsToUninstallApp) {
            return true;
        }
        if (mDragLayer.isFolderAnimating()) {
            Logger.warn("Launcher ", "interceptLongClickByStatus is animing, return");
            return true;
        }
        // monitor long click on an open folder
        if (mWorkspace.getOpenFolder() != null) {
            Logger.warn("Launcher ", "onLongClick() got an open Folder.");
            monitorLongClickOnOpenFolder();
            return true;
        }
        return false;
    }

    public final boolean interceptLongClickByView(final View view) {
        // A null view counts as intercepted, so the caller consumes the event.
        if (view == null) {
            return true;
        }
        final Object tag = view.getTag();
        if (tag instanceof ItemInfo) {
            // Updated only when the tag is an ItemInfo. Any other tag leaves the previous value in
            // place.
            setNeedShowShortcutsContainer(((ItemInfo) tag).getContainer() == -101L);
            if (YOYORecommedUtils.isClickYOYORecommend(view)
                    && PluginManager.getAction().map((action) -> action.onPrepareLongClicked((ItemInfo) tag, view))
                    .orElse(false)) {
                return true;
            }
        }

        // A long press on the all-apps button is consumed and also leaves multi-choice mode.
        if (onClickAllAppsButton(view, true)) {
            exitMultiChoiceMode();
            return true;
        }
        if (tag instanceof DownloadCutInfo && ((DownloadCutInfo) tag).installing) {
            LauncherApplication.showToast(R.string.lockapp_recycle_tips, Toast.LENGTH_SHORT);
            return true;
        }
        if (view instanceof FolderIcon) {
            FolderInfo mInfo = ((FolderIcon) view).mInfo;
            if (mInfo != null && mInfo.isOpened()) {
                Logger.info("Launcher The folder was opened");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for empty space when longPressOnEmptySpace showed the first-time cling. A
     * long press on an item always returns false.
     */
    public final boolean doLongPress(View view, boolean isWorkspaceLong, GridCell mAddInfo, View itemUnderLongClick) {
        // Now a long press on the home screen
        if (itemUnderLongClick == null) {
            // User long pressed on empty space
            if (longPressOnEmptySpace(view)) {
                return true;
            }
        } else {
            // Safe only because onLongClick has already replaced an item view with its CellLayout.
            longPressOnItem((CellLayout) view, isWorkspaceLong, mAddInfo, itemUnderLongClick);
        }
        return false;
    }

    public final void longPressOnItem(CellLayout longClickCellLayout, boolean isWorkspaceLocked, GridCell mAddInfo,
        View itemUnderLongClick) {
        View currentView = getLongClickedView();
        if (currentView instanceof BubbleTextView) {
            ShortcutInfo info = ((BubbleTextView) currentView).getInfo();
            // Reported only for items whose mItemType is 0.
            if (info != null && info.mItemType == 0) {
                LauncherReporter.reportData(this, 1029, "{\"packageName\":\"%s\"}",
                        DropActionHelper.getPackageName(info));
            }
        }

        if (itemUnderLongClick instanceof BubbleTextView) {
            // Should clear the color filter before start dragging
            ((BubbleTextView) itemUnderLongClick).cancelColorFilter();
        }

        if (itemUnderLongClick instanceof FolderIcon) {
            ((FolderIcon) itemUnderLongClick).setColorFilter(false);
        }

        // 当点击多选按钮启动多选模式，此时多选文件夹bubbletext不能被拖动
        if (mMutilSelectedIcons.hasSelectedIcons()) {
            if (!(itemUnderLongClick instanceof BubbleTextView)) {
                mMutilSelectedIcons.resetStatus();
                mMutilSelectedIcons.setMutilSelectMode(false);
            } else {
                mMutilSelectedIcons.addOrRemoveIcon(itemUnderLongClick, false, mWorkspace);
                mAppsBatchUninstaller.detectUninstallable();
            }
        }


        FeatureManager.getInstance().getLauncherCallbackWrap().onLongClicked(itemUnderLongClick);

        // Runs after the feature callback and before the vibration and the drag start.
        handleYOYOAppLongClick(itemUnderLongClick, mAddInfo);
        Utilities.playIvtEffect(1300);

        // A locked home never starts a drag.
        if (isWorkspaceLocked) {
            longPressItemWhenHomeLock(mAddInfo);
        } else {
            // Set before startDrag so the drag view animation sees it.
            LauncherAnimUtils.setIsDragViewAnimStart(true);
            DragOptions options = new DragOptions(itemUnderLongClick);
            mWorkspace.startDrag(mAddInfo, options);
        }
        handleTiltMove();
    }

    public final void handleYOYOAppLongClick(final View itemUnderLongClick, final GridCell mAddInfo) {
        if (itemUnderLongClick == null) {
            return;
        }
        if (itemUnderLongClick instanceof AppCardRootView) {
            AppCardRootView appCardRootView=(AppCardRootView)itemUnderLongClick;
            if(appCardRootView.getAppCardView() instanceof AbsRecommendHostView) {
                ((AbsRecommendHostView) appCardRootView.getAppCardView()).setPressed(true);
            }
        }
        Object tag = itemUnderLongClick.getTag();
        if (!(tag instanceof IItemInfo)) {
            return;
        }
        final IItemInfo itemInfo = (IItemInfo) tag;
        if (YOYORecommedUtils.isClickYOYORecommend(itemUnderLongClick)) {
            if (mAddInfo != null && CardstyleHolders.getStableCardMgr() instanceof StableCardMgr) {
                ((StableCardMgr) CardstyleHolders.getStableCardMgr()).setYoYoCardLongPressSourceScreen(mAddInfo.getScreenId());
            }
            PluginManager.getAction().ifPresent((action) -> action.onLongClicked(itemInfo, itemUnderLongClick));
        }
    }

    /**
     * Returns true only when the "edit.zoom" cling is shown. In that case edit mode is not entered
     * on this press.
     */
    public final boolean longPressOnEmptySpace(View view) {
        // Haptic feedback here depends only on the system property. The vibrator helper gets the
        // first try, and performHapticFeedback runs only when that helper returns false.
        if (LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE) {
            if (Settings.IS_PLAYIVTEFFECT_ON) {
                Utilities.playIvtEffect(1400);
            } else if (!VibratorUtil.doVibrateExPageLongPress()) {
                mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        }
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE && !mIsMultiChoiceMode) {
            // The cling is shown once and the flag is persisted. Every later empty-space long
            // press skips this step.
            if (mClingController != null && !mClingController.hasShownTips("edit.zoom")) {
                mClingController.showClingById(R.layout.cling_menu_layer, "edit.zoom", false);
                mClingController.writePreference("edit.zoom", true);
                return true;
            }
            // Edit mode needs a recorded down event that was not a move, and the system property
            // must be on. Otherwise this press is only logged.
            if (mDownEventType == MotionEvent.INVALID_POINTER_ID || mDownEventType == MotionEvent.ACTION_MOVE
                    || !LAUNCHER_LONG_CLICK_ENTER_EDIT_MODE) {
                Logger.info("Launcher  mDownEventType:" + mDownEventType);
            } else {
                enterEditMode("LONG_CLICK_ENLEM");
                // Resets the cached down type so one down event can enter edit mode only once.
                mDownEventType = MotionEvent.INVALID_POINTER_ID;
            }
        } else if (!mIsMultiChoiceMode) {
            mWorkspace.startReordering(view);
        }
        return false;
    }

    /**
     * Shows a toast as a side effect whenever it returns true. An all-apps button long press is
     * never treated as locked.
     */
    public boolean checkIfHomeLock(View view) {
        boolean isHomeLock = Settings.isHomeLock() && (view instanceof BubbleTextView || view instanceof FolderIcon
                || CardstyleUtils.isCardStack(view) || view instanceof ManualStackGroup
                || Utilities.isViewWidgetCell(view) || view instanceof AbilityFormView);
        // click AllAppsButton, should get result true.
        // if get result false, it will be considered click home screen.
        if (isHomeLock && !onClickAllAppsButton(view, true)) {
            LauncherApplication.showToast(R.string.home_locked_tip, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    public final void debugLongClick(View view) {
        // Logs the state flags that can block a long click, to trace why one was ignored.
        StringBuilder logSb = new StringBuilder("Launcher ")
                .append(" onLongClick view = ").append(view)
                .append(" alpha = ").append(view != null ? view.getAlpha() : "")
                .append(" isLand = ").append(isLand())
                .append(" mWorkspaceLoading = ").append(mWorkspaceLoading)
                .append(" mIsFolderOpening = ")
                .append(FolderManager.getInstance().isFolderAnimating())
                .append(" isWorkspaceLocked() = ").append(isWorkspaceLocked())
                .append(" mIsInstallingApp = ").append(mIsInstallingApp)
                .append(" mDragLayer.isMoveViewAnimating() = ")
                .append(mDragLayer.isMoveViewAnimating())
                .append(" mDragLayer.isAnimateViewToDrop() = ")
                .append(mDragLayer.isAnimateViewToDrop())
                .append(" mIsToUninstallApp = ").append(mIsToUninstallApp)
                .append(" mPaused = ").append(mIsPaused)
                .append(" isRearrangeAnimating() = ").append(isRearrangeAnimating());
        Logger.info(logSb.toString());
    }

    public final void monitorLongClickOnOpenFolder() {
        StringBuilder folderTitle = new StringBuilder("onLongClick while folder is open:");
        // The folder title is appended only when a folder is open, so the detail may hold just the
        // prefix.
        if (mWorkspace != null && mWorkspace.getOpenFolder() != null) {
            folderTitle.append(mWorkspace.getOpenFolder().getFolderTitle());
        }
        HashMap<String, String> infos = new HashMap<>();
        infos.put("APK_VERSION", LauncherMonitorHeader.getAppVersionName(
                getApplicationContext(), "com.hihonor.android.launcher"));
        infos.put("DETAIL", folderTitle.toString());

        // The event id and info map are handed to LauncherMonitor as extras of a plain Intent.
        Intent intent = new Intent();
        intent.putExtra("EventId", 907024003);
        intent.putExtra("Infos", infos);
        LauncherMonitor.doMonitor(intent);
    }

    public final void longPressItemWhenHomeLock(GridCell targetCell) {
        final View v = targetCell.getCell();
        // These type checks are not exclusive: each branch whose type the view matches runs, so a
        // view of several matching types gets each of their actions.
        if (v instanceof BubbleTextView) {
            PopupContainerWithArrow popupContainerWithArrow =
                    PopupContainerWithArrow.showForIcon((BubbleTextView) v);
            if (popupContainerWithArrow != null) {
                PopupUtil.reportShortcutInfos(getApplicationContext(), mWorkspace,
                        v.getTag(), popupContainerWithArrow);
            }
        }

        if (v instanceof AppWidgetHostView) {
            if (v instanceof AppCardRootView) {
                AppCardRootView cardView = (AppCardRootView) v;
                // The card title is hidden before the widget menu is shown.
                cardView.hiddenTitle();
            }
            PopupContainerWithArrow container = PopupContainerWithArrow.showForWidget(this,
                    (AppWidgetHostView) v, v.getTag());
            if (container == null) {
                Logger.warn("Launcher Show shortcut menu failed on widget");
            }
        }

        if (v instanceof IStackView) {
            IStackView iStackView;
            iStackView = (IStackView) v;
            // The stack title is made invisible before its popup menu is requested.
            iStackView.setTitleVisibility(View.INVISIBLE);

            if (PopupMenuManager.instance().showPopupMenu(
                    iStackView.getPopupMenu()) == null) {
                Logger.warn("Launcher Show menu failed on IStackView");
            }
        }

        if (v instanceof HnIndicatorCardSetView) {
            Logger.info("Launcher ", " launcher longPress HnIndicatorCardSetView");
            if (PopupContainerWithArrow.showForCardSet(this,
                    (HnIndicatorCardSetView) v) == null) {
                Logger.warn("Launcher Show shortcut menu failed on card set");
            }
        }

        if (v instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) v;
            FolderInfo itemInfo = folderIcon.mInfo;
            // 长按空的连续性文件夹时，不显示快捷菜单
            if (itemInfo != null
                    && ContinuityFolderManager.isContinuityFolderId(itemInfo.getAppId())
                    && folderIcon.mInfo.mContents.isEmpty()) {
                Logger.warn("Launcher not Show shortcut menu failed on empty folder");
            } else if (PopupContainerWithArrow.showForFolderIcon(this, folderIcon) == null) {
                Logger.warn("Launcher Show shortcut menu failed on folder");
            }
        }

        if (v instanceof ManualStackGroup) {
            ManualStackGroup group = (ManualStackGroup) v;
            // The group title is hidden before the menu is requested.
            group.setTitleVisibility(View.INVISIBLE);
            if (PopupContainerWithArrow.showForManualStack(this, group) == null) {
                Logger.warn("Launcher Show shortcut menu failed on manualStackGroup");
            }
        }
    }

    public final void handleTiltMove() {
        int openTiltMove = getSystemInt(this, "gesture_active_control");
        if (openTiltMove != 1) {
            return;
        }

        int serviceTiltMove = getSystemInt(this, "gesture_service_tilt_move");
        if (serviceTiltMove != 1) {
            return;
        }

        // Tilt switching runs only when both system settings equal exactly 1; any other value,
        // including a missing one, returns without effect.
        Configuration configuration = getResources().getConfiguration();
        float tiltMove = 5;
        // Only portrait orientation starts the switch; in landscape the method reads the settings
        // and does nothing.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int sensi = getSystemInt(this, "sensi_tilt_move");
            // Maps the sensitivity setting to a tilt amount: 4 to 9 gives 10 - sensi (4 gives 6, 9
            // gives 1); below 4 gives 14 - 2 * sensi (3 gives 8, 0 gives 14, and negative values
            // go higher); exactly 10 gives 1; anything above 10 falls back to 5.
            if (sensi < 10 && sensi >= 4) {
                tiltMove = 10 - sensi;
            } else if (sensi < 4) {
                tiltMove = 14 - sensi * 2;
            } else if (sensi == 10) {
                tiltMove = 1;
            } else {
                tiltMove = 5;
            }
            mWorkspace.startLauncherSwitch(tiltMove);
            return;
        }
    }

    /**
     * 是否是hotseatLayout
     *
     * @param view 布局视图
     * @return 返回结果
     */
    public boolean isHotseatLayout(View view) {
        return ViewUtils.isHotseatLayout(mHotseat, view);
    }

    /**
     * 返回hotseat
     *
     * @return hotseat对象
     */
    public Hotseat getHotseat() {
        return mHotseat;
    }

    /**
     * 返回背景渐变色
     *
     * @return ColorBackground对象
     */
    public ColorBackground getColorBackground() {
        return mColorBackground;
    }

    /**
     * getCellLayout
     *
     * @param container long
     * @param screenId long
     * @return CellLayout对象
     */
    public CellLayout getCellLayout(long container, long screenId) {
        // -101 为 hotseat 容器
        if (container == -101L) {
            if (mHotseat != null) {
                return mHotseat.getLayout();
            }
        } else {
            if (mWorkspace != null) {
                return mWorkspace.getScreenById(screenId);
            }
        }
        return null;
    }

    /**
     * 返回Workspace
     *
     * @return workspace对象
     */
    public Workspace getWorkspace() {
        return mWorkspace;
    }

    /**
     * 返回HatText
     *
     * @return HwTextView对象
     */
    public HwTextView getHatText() {
        return mHatText;
    }

    /**
     * 获取顶部栏卡片数目提示控件
     *
     * @return hatBar中的卡片数目提示控件
     */
    public HwTextView getHatNumTipText() {
        return mHatNumTipText;
    }

    /**
     * 获取顶部栏的附加文本控件
     *
     * @return hatBar中文本布局控件
     */
    public HwTextView getHatAddtionalText() {
        return mHatAddtionalText;
    }

    /**
     * onTrimMemory
     *
     * @param level int
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UiFactory.onTrimMemory(this, level);
        // Intelligent-feature memory is trimmed only while the launcher is paused.
        if (mIsPaused) {
            IntelligentManager.onTrimMemory(level);
        }
        // The widget customize host is trimmed only when the UI is hidden and trimming is enabled
        // in settings.
        if (Settings.isTrimMemoryEnabled() && level == TRIM_MEMORY_UI_HIDDEN) {
            if (mWidgetCustomizeHostView != null) {
                mWidgetCustomizeHostView.onTrimMemory();
            }
        }
        CardstyleHolders.getCardStyleMgr().onTrimMemory(level);
    }

    /**
     * 返回到桌面工作区
     *
     * @param animated 是否需要动画
     */
    public void showWorkspace(boolean animated) {
        int duration = getResources().getInteger(2131361820);
        // Leaving edit mode first restores view visibility before switching state.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showAndInvisibleViews(null, null, null, null);
        }
        // The two-column layout gets its trailing fill column back before returning to normal
        // mode; updateWorkspaceLayout removes it when entering edit mode.
        if (LayoutUtil.isTwoColumnLayout()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }
        mWorkspace.changeState(GridPagedWorkspace.State.NORMAL_MODE, animated, duration, false);

        boolean isHidden = getStatusBar() && !getHatDropTargetBar().isDeferOnDragEnd()
                && !isInState(HnLauncherState.OVERVIEW);
        if (isHidden) {
            fullScreen(false);
        }
        mDragController.removeDropTarget(mWidgetCustomizeContainer);
        // The workspace is not made visible while a layout-switch reload is pending or on a fold
        // device's deco screen.
        if (!SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()
                && !FoldDeviceManager.isFoldDeviceDecoScreen()) {
            mWorkspace.setVisibility(View.VISIBLE);
        }
        // The quick navigation bar is refreshed only in portrait and off the deco screen.
        if (!isLand() && !FoldDeviceManager.isFoldDeviceDecoScreen()) {
            showQuickNavigation();
        }
        mWorkspace.flashScrollingIndicator(animated);
        // The user is marked present before updateRunning is called.
        mUserPresent = true;
        updateRunning();
        getWindow().getDecorView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        dismissCardHatTip(false);
    }

    /**
     * updateWorkspaceLayout
     */
    public void updateWorkspaceLayout() {
        mWorkspace.showScrollingIndicator(true);
        // Edit mode is entered only from normal mode; in any other state only the scrolling
        // indicator is shown.
        if (mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
            mWorkspace.removeLastScreenFillColumn(true);
            // A plus screen is added only while the normal screen count is below the maximum.
            if (GridPagedWorkspace.getMaxScreen() > mWorkspace.getNormalScreenCount()) {
                mWorkspace.addPlusScreen();
                mQuickNavigation.requestLayout();
            }
            mWorkspace.changeState(GridPagedWorkspace.State.EDIT_MODE);
        }
    }

    /**
     * 根据搜索入口的可见性更新快捷导航栏
     */
    public void showQuickNavigation() {
        if (mQuickNavigation != null) {
            // The bar is shown only when a search entry exists and is not visible; with no search
            // entry the bar stays invisible.
            if (mDesktopSearchEnter != null && mDesktopSearchEnter.getVisibility() != View.VISIBLE) {
                mQuickNavigation.setVisibility(View.VISIBLE);
            } else {
                mQuickNavigation.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void rebootHome() {
        // Ends this process at once; no lifecycle callback or code after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 是否处于指定状态
     *
     * @param state 状态
     * @return 是否处于该状态
     */
    @Override
    public boolean isInState(LauncherState state) {
        // Before the state manager is set, every state query answers false.
        if (mStateManager == null) {
            return false;
        }
        return mStateManager.getState() == state;
    }

    /**
     * 获取状态管理对象
     *
     * @return mStateManager状态管理对象
     */
    @Override
    public HnStateManager getStateManager() {
        return mStateManager;
    }

    /**
     * setLoadOnResume
     *
     * @return 结果
     */
    @Override
    public boolean setLoadOnResume() {
        // A load is only deferred while paused; true tells the caller the load will run on resume,
        // false that it was not deferred.
        if (mIsPaused) {
            Logger.info("Launcher setLoadOnResume");
            mOnResumeNeedsLoad = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前正在显示的屏
     *
     * @return 当前正在显示的屏幕的序号
     */
    @Override
    public int getCurrentWorkspaceScreen() {
        if (mWorkspace != null) {
            return mWorkspace.getCurrentPage();
        }
        // Before the workspace exists, the configured default page is returned as stored, without
        // the range check or RTL mirroring done in getDefaultPage.
        return Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey());
    }

    /**
     * correctCurrentAndDefaultPage
     */
    @Override
    public void correctCurrentAndDefaultPage() {
        if (mWorkspace == null) {
            return;
        }
        int defaultPage = getDefaultPage();
        // The current page goes through LayoutUtil.getCorrectPage, while the default screen is set
        // to the raw computed page.
        mWorkspace.setCurrentScreen(LayoutUtil.getCorrectPage(defaultPage));
        mWorkspace.changeDefaultScreen(defaultPage);
    }

    public final int getDefaultPage() {
        int defaultScreen =
                Settings.getDefaultDesktopLayoutCell(LauncherApplication.getLauncherPolicy().getHomePageKey());
        // An out-of-range saved default page, negative or not below the screen count, falls back
        // to 0.
        if (defaultScreen >= LauncherModel.getBgScreenOrder().size() || defaultScreen < 0) {
            defaultScreen = 0;
        }
        // RTL 布局下页序反转
        if (RtlUtil.isRtl(getResources()) && LauncherModel.getBgScreenOrder().size() > defaultScreen) {
            // In RTL the page order is mirrored: with 5 screens, a default of 1 becomes 5 - 1 - 1
            // = 3. When there are no screens the size check fails and 0 is returned unchanged.
            defaultScreen = LauncherModel.getBgScreenOrder().size() - 1 - defaultScreen;
        }
        return defaultScreen;
    }

    /**
     * checkAndCorrectWorkspaceCellLayout
     *
     * @param isPending isPending
     */
    public void checkAndCorrectWorkspaceCellLayout(Boolean isPending) {
        if (mWorkspace == null) {
            Logger.err("Launcher ", "checkAndCorrectWorkspaceCellLayout: mWorkspace == null");
            return;
        }
        // When the workspace reports itself blocked, it is snapped without animation back to its
        // current page.
        if (mWorkspace.isWorkspaceBlocked(isPending)) {
            mWorkspace.snapToPageImmediately(mWorkspace.mCurrentPage);
        }
    }

    /**
     * 准备绑定item
     */
    @Override
    public void startBinding() {
        Logger.info("Launcher Launcher startBinding");
        // Callbacks queued by an earlier bind pass are dropped first so they cannot replay against
        // the workspace being cleared below.
        mOnResumeCallbacks.clear();

        // 如果在拖拽的时候重新绑定item 需要取消拖拽
        cancelDrag();
        final Workspace workspace = mWorkspace;

        workspace.clearDropTargets();
        ((ViewGroup) workspace).removeAllViewsInLayout();

        // Clear the workspace because it's going to be rebound
        LauncherModel.getBgWorkspaceScreens().clear();
        LauncherModel.getPreviewWorkspaceScreens().clear();
        mWidgetsToAdvance.clear();

        mAppWidgetHost.clearViews();

        if (mHotseat != null) {
            mHotseat.resetLayout();
            mHotseat.confirmDockGridSize();
        }

        // Marks loading before the rebind starts; debugLongClick reports this flag among the
        // long-click conditions.
        setWorkspaceLoading(true);
        if (mRightTopMarkUpdaterManager != null) {
            // The observer is unregistered through a static call, but only when a manager instance
            // exists.
            RightTopMarkUpdaterManager.unregisterBadgeContentObsrever();
        }
        // 开关关闭时释放资讯相关资源
        if (!Settings.getOrientationEnabled()) {
            releasePiflowsNews();
        }
    }

    /**
     * bindItems
     *
     * @param shortcuts shortcuts
     * @param start     start
     * @param end       end
     */
    @Override
    public void bindItems(final List<ItemInfo> shortcuts, int start, final int end) {
        if (shortcuts == null) {
            Logger.warn("Launcher ", "bindItems. shortcuts is null.");
            return;
        }
        // The loop advances start, so the deferred runnable captures this copy to rebind the whole
        // original range [start, end) on resume rather than an empty or partial one.
        final int startCopy = start;
        // While waitUntilResume returns true the call has been queued to run again with the same
        // arguments, so nothing is bound now.
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindItems(shortcuts, startCopy, end);
            }
        })) {
            return;
        }

        List<ShortcutInfo> deleteAppList = mAppsBatchUninstaller.getDeleteAppList();
        // Get the list of added shortcuts and intersect them with the set of shortcuts here
        final Workspace workspace = mWorkspace;
        // The range is half-open: the item at index end is not bound, and start >= end binds
        // nothing.
        for (; start < end; start++) {
            final ItemInfo item = shortcuts.get(start);
            // 没有 hotseat 时跳过 hotseat 中的项
            if ((item.getContainer() == -101L) && mHotseat == null) {
                continue;
            }
            switch (item.mItemType) {
                case 0:
                case 1:
                    // Types 0, 1, 6, 7 and 16 are cast to ShortcutInfo without a check, so items
                    // of these types must be ShortcutInfo. Apps queued in the batch uninstaller's
                    // delete list are not re-added.
                    if (deleteAppList.isEmpty() || !deleteAppList.contains((ShortcutInfo) item)) {
                        workspace.addSingleCellToScreen(
                                createShortcut((ShortcutInfo) item),
                                item.getGridCell().getCellIndex(),
                                false);
                    }
                    break;
                case 2:
                case 3:
                    FolderInfo folderInfo = (FolderInfo) item;
                    // Folder views are inflated against the current page's child as parent,
                    // whatever screen the item's grid cell names.
                    View newFolder =
                            FolderIcon.fromXml(
                                    2131493006,
                                    this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                                    folderInfo);
                    workspace.addSingleCellToScreen(newFolder, item.getGridCell().getCellIndex(), false);
                    break;
                case 10:
                case 15:
                    FolderInfo cardFolderInfo = (FolderInfo) item;
                    View newCardFolder = CardFolder.fromXml(
                            2131492935,
                            this,
                            (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                            cardFolderInfo);
                    workspace.addSingleCellToScreen(newCardFolder, item.getGridCell().getCellIndex(), false);
                    break;
                case 6:
                case 7:
                case 16:
                    if (deleteAppList.isEmpty() || !deleteAppList.contains((ShortcutInfo) item)) {
                        workspace.addSingleCellToScreen(
                                createShortcut((ShortcutInfo) item),
                                item.getGridCell().getCellIndex(),
                                false);
                    }
                    break;
                // Other item types are not bound by this method.
                default:
                    break;
            }
        }
    }

    /**
     * bindItem
     *
     * @param item item
     */
    @Override
    public void bindItem(final ItemInfo item) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindItem(item);
            }
        })) {
            return;
        }

        final Workspace workspace = mWorkspace;
        if ((item.getContainer() == -101L) && mHotseat == null) {
            Logger.warn("Launcher bindItem, mHotseat is null");
            return;
        }
        if (workspace == null) {
            Logger.warn("Launcher bindItem, workspace is null");
            return;
        }
        // Unlike bindItems, this path checks each item's class before casting, does not consult
        // the batch uninstall delete list, and accepts type 6 only as a DownloadCutInfo.
        switch (item.mItemType) {
            case 0:
            case 1:
            case 7:
            case 16:
                if (item instanceof ShortcutInfo) {
                    workspace.addSingleCellToScreen(createShortcut((ShortcutInfo) item),
                            item.getGridCell().getCellIndex(),
                            false);
                }
                break;
            case 2:
            case 3:
                if (item instanceof FolderInfo) {
                    FolderInfo folderInfo = (FolderInfo) item;
                    View newFolder =
                            FolderIcon.fromXml(
                                    2131493006,
                                    this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                                    folderInfo);
                    workspace.addSingleCellToScreen(newFolder, item.getGridCell().getCellIndex(), false);
                }
                break;
            case 10:
            case 15:
                if (item instanceof FolderInfo) {
                    FolderInfo cardFolderInfo = (FolderInfo) item;
                    View newCardFolder = CardFolder.fromXml(
                            2131492935,
                            this,
                            (ViewGroup) workspace.getChildAt(workspace.getCurrentPage()),
                            cardFolderInfo);
                    // Card folders are placed with addInScreen and the full grid cell here,
                    // whereas bindItems places them with addSingleCellToScreen and the cell index.
                    workspace.addInScreen(newCardFolder, item.getGridCell());
                }
                break;
            case 6:
                if (item instanceof DownloadCutInfo) {
                    DownloadCutInfo downloadCutInfo = (DownloadCutInfo) item;
                    workspace.addSingleCellToScreen(createShortcut(downloadCutInfo),
                            item.getGridCell().getCellIndex(),
                            false);
                }
                break;
            default:
                break;
        }
    }

    public final void bindManualStackGroup(ItemInfo item, Workspace workspace) {
        if (!(item instanceof ManualStackInfo)) {
            return;
        }
        ManualStackInfo stackInfo = (ManualStackInfo) item;
        List<CardstyleItemInfo> mCardInfoList = stackInfo.getItemInfoList();
        // A stack with no cards is deleted from the database and not shown.
        if (CollectionUtil.isListEmpty(mCardInfoList)) {
            Logger.warn("Launcher ", "bindManualStackGroup, mCardInfoList is empty");
            ModelWriter.deleteItemFromDatabase(this, stackInfo);
            return;
        }
        // Cards are sorted by cellY before the group view is built, so the group sees them in
        // vertical order.
        ManualStackHelper.ascendingOrderByCellY(mCardInfoList);

        View curr = workspace.getChildAt(workspace.getCurrentPage());
        // The group is built only when the current page's child is a ViewGroup; otherwise nothing
        // is bound and the database is left as is.
        if (!(curr instanceof ViewGroup)) {
            return;
        }
        ManualStackGroup newStackGroup = ManualStackGroup.fromXml((ViewGroup) curr, stackInfo);
        if (newStackGroup == null) {
            return;
        }

        ManualStackUtils.Accessibility.setManualStackGroupContentDescription(stackInfo,
                ManualStackHelper.getCurrentLayer(stackInfo));
        workspace.addInScreen(newStackGroup, stackInfo.getGridCell());
        newStackGroup.updateManualStackBackground();
        ManualStackHelper.updateTitleAndShowIndicator(stackInfo);

        // 如果卡片包里只剩一个卡片了，将卡片包替换为卡片
        if (mCardInfoList.size() <= 1) {
            ManualStackHelper.replaceWithFinalItem(stackInfo);
        }

        for (CardstyleItemInfo cardInfo : mCardInfoList) {
            // Null entries and type 13 entries are skipped when showing card widgets.
            if (cardInfo == null || cardInfo.getItemType() == 13) {
                continue;
            }
            onShowWidgetInCurrentPage(cardInfo);
        }
    }

    /**
     * bindFolder
     *
     * @param folderInfo folderInfo
     */
    @Override
    public void bindFolder(final FolderInfo folderInfo) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindFolder(folderInfo);
            }
        })) {
            return;
        }
        // Like the other bind methods, this runs only once the launcher is resumed; until then it
        // is queued to be called again with the same arguments.
        FolderManager.bindFolder(folderInfo);
    }

    /**
     * 重新绑定文件夹
     *
     * @param folders folders
     */
    @Override
    public void bindFolders(final Map<Long, FolderInfo> folders) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindFolders(folders);
            }
        })) {
            return;
        }
        FolderManager.reBindFolders(folders);
    }

    /**
     * bindSdApps
     *
     * @param apps apps
     */
    @Override
    public void bindSdApps(final List<ShortcutInfo> apps) {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindSdApps(apps);
            }
        })) {
            return;
        }

        if (mWorkspace != null) {
            mWorkspace.seperateDealSdApps(apps);
        } else {
            Logger.err("Launcher bindSdApps failed, workspace is null");
        }
    }

    @Override
    public void bindAppWidget(List<LauncherAppWidgetInfo> list) {
        WidgetCustomizeManager.getInstance().bindAppWidget(list);
    }

    @Override
    public void bindWorkspaceDownloadWidget(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // Only download widget infos with item type 8 are bound. Anything else is logged and
        // dropped.
        if ((launcherAppWidgetInfo instanceof DownloadAppWidgetInfo)
                && launcherAppWidgetInfo.mItemType == 8) {
            DownloadAppWidgetInfo downloadAppWidgetInfo = (DownloadAppWidgetInfo) launcherAppWidgetInfo;
            Logger.info("Launcher bindWorkspaceDownloadWidget for provider: "
                    + downloadAppWidgetInfo.downloadAppid + ", widgetid: "
                    + launcherAppWidgetInfo.appWidgetId);
            // The volatile field is read once, so every step below works on the same instance.
            Workspace workspace = mWorkspace;
            DownloadAppWidgetHostView applyDownloadInfo = new DownloadAppWidgetHostView(this,
                    launcherAppWidgetInfo);
            launcherAppWidgetInfo.hostView = applyDownloadInfo;
            launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
            launcherAppWidgetInfo.onBindAppWidget(this);
            // This cast always holds, because hostView was just set to a
            // DownloadAppWidgetHostView.
            downloadAppWidgetInfo.sView = (DownloadAppWidgetHostView) launcherAppWidgetInfo.hostView;
            workspace.addInScreen(launcherAppWidgetInfo.hostView, launcherAppWidgetInfo.getGridCell());
            workspace.requestLayout();
            return;
        }
        Logger.err("Launcher the item type is not download app widget!");
    }

    @Override
    public void bindWorkspaceWidgets(List<LauncherAppWidgetInfo> widgets) {
        if (widgets == null) {
            Logger.err("Launcher bindWorkspaceWidgets.widgets is null");
            return;
        }
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // The widget host is checked once for the batch. bindWorkspaceWidget checks it again for
        // the items that need it.
        int size = widgets.size();
        for (int i = 0; i < size; i++) {
            bindWorkspaceWidget(widgets.get(i));
        }
    }

    @Override
    public void bindWorkspaceJsCard(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        if (!(launcherAppWidgetInfo instanceof CardstyleItemInfo)) {
            return;
        }
        TraceController.traceBegin("bindWorkspaceJsCard");
        long currentTimeMillis = SystemClock.uptimeMillis();
        Logger.info("Launcher bindWorkSpaceCard: " + launcherAppWidgetInfo);
        Workspace workspace = mWorkspace;
        // The root view is created first, so the tag and the grid cell both refer to the new view.
        launcherAppWidgetInfo.hostView = CardstyleMgr.createCardRootView((CardstyleItemInfo) launcherAppWidgetInfo);
        launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
        launcherAppWidgetInfo.getGridCell().setCell(launcherAppWidgetInfo.hostView);
        if (workspace != null) {
            workspace.addInScreen(launcherAppWidgetInfo.hostView, launcherAppWidgetInfo.getGridCell());
            workspace.requestLayout();
        } else {
            Logger.warn("Launcher bindWorkspaceJsCard, workspace is null");
        }
        Logger.info("Launcher bound jscard id=" + launcherAppWidgetInfo.appWidgetId + " in " + (SystemClock.uptimeMillis() - currentTimeMillis) + "ms");
        TraceController.traceEnd();
    }

    @Override
    public void bindWorkspaceWidget(final LauncherAppWidgetInfo info) {
        Logger.info("Launcher ", "bindWorkspaceWidget start binding item=" + info);
        if (info == null) {
            return;
        }
        TraceController.traceBegin("bindWorkspaceWidget." + info.appWidgetId);
        // With no checker present, both flags fall back to false. The YOYO rejection then never
        // triggers.
        boolean isOwnCardWidget = PluginManager.getChecker().map(checker -> checker.checkCurrentWidget(info)).orElse(false);
        boolean isNotSupportYoyo = PluginManager.getChecker().map(IPlugin.IChecker::isNotSupportYOYOCard).orElse(false);
        // The trace is closed here, before any early return below, so begin and end stay paired on
        // every path.
        TraceController.traceEnd();

        if (isOwnCardWidget && isNotSupportYoyo) {
            Logger.err("Launcher ", "bindWorkspaceWidget do not support YoYoCard");
            return;
        }
        // A true result ends this call here, and the lambda repeats the whole call later, so the
        // plugin checks above run again on that replay.
        if (waitUntilResume(() -> bindWorkspaceWidget(info))) {
            return;
        }
        if (info instanceof CardstyleItemInfo) {
            final int container = (int) info.getContainer();
            // Containers -100 and -101, and item type 12, get their card data filled here, and a
            // failed fill drops the item. Any other container is only recorded into a manual stack
            // and gets no view of its own.
            if (container == -100 || container == -101 || info.getItemType() == 12) {
                if (!CardstyleHolders.getCardStyleMgr().fillCardstyleItemData((CardstyleItemInfo) info)) {
                    Logger.err("Launcher ", "fillCardstyleItemData failed");
                    return;
                }
            } else {
                addCardInfoForManualStack(info);
                return;
            }
        }

        // Types 13 and 12 leave before the widget host check, so they never depend on
        // mAppWidgetHost. Type 12 needs nothing beyond the data fill above.
        if (info.mItemType == 13) {
            bindWorkspaceJsCard(info);
            return;
        }
        if (info.mItemType == 12) {
            return;
        }
        if (mAppWidgetHost == null) {
            Logger.err("Launcher the mAppWidgetHost is null at bindAppWidget!");
            return;
        }
        // Weather and card set widgets get their view built with addInScreen false. Only ordinary
        // widgets are placed on the workspace and reported as shown.
        if (CardUtils.isHostWeatherWidget(info.providerName)) {
            innerBindWorkspaceStackWeatherWidget(info);
        } else if (CardSetUtils.isWisdomCardSetWidget(info.providerName)) {
            innerBindWorkspaceCardSet(info);
        } else {
            innerBindWorkspaceWidget(info, true);
            onShowWidgetInCurrentPage(info);
        }
    }

    public final void innerBindWorkspaceWidget(LauncherAppWidgetInfo info, boolean addInScreen) {
        long startTime = SystemClock.uptimeMillis();
        Logger.info("Launcher bindWorkspaceWidget: " + info + ", addInScreen:" + addInScreen);
        Workspace workspace = mWorkspace;
        int appWidgetId = info.appWidgetId;
        AppWidgetProviderInfo appWidgetInfo;
        String traceStr = "widget.bindInner." + appWidgetId;
        TraceController.traceBegin(traceStr);
        // An IllegalStateException from the widget manager aborts the bind. The trace is ended
        // before returning to keep it balanced.
        try {
            Utilities.changeLayoutForGoogleSearchBar(this, mAppWidgetManager, appWidgetId);
            appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        } catch (IllegalStateException e) {
            Logger.info("Launcher bindWorkspaceWidget e:" + e.getMessage());
            TraceController.traceEnd();
            return;
        }

        Logger.info("Launcher bindWorkspaceWidget: id=" + info.appWidgetId
                + " belongs to component "
                + (appWidgetInfo != null ? appWidgetInfo.provider : "null")
                + ", itemType=" + info.getItemType());

        // This becomes false when an existing root view only had its inner card swapped. The
        // workspace replace is then skipped, and card init and YOYO registration run
        // unconditionally.
        boolean allowReplace = true;
        long startCreateTime = SystemClock.uptimeMillis();
        try {
            // Item type 11 is cast to CardstyleItemInfo here, so items of that type must be card
            // style items.
            if (info.mItemType == 11) {
                View cardView = CardstyleMgr.createCardInnerView((CardstyleItemInfo) info);
                if (info.hostView != null && cardView != null) {
                    AppCardRootView appCardRootView = (AppCardRootView) info.hostView;
                    appCardRootView.replaceCardView(cardView);
                    appCardRootView.updateAppWidgetTitle();
                    allowReplace = false;
                } else {
                    info.hostView = CardstyleMgr.createCardRootView((CardstyleItemInfo) info);
                }
            } else {
                // The application context is the default. Only Chrome widgets on oversea builds
                // get this activity as context.
                ContextWrapper context = mApp;
                //if chrome app, createView set activity context
                if (appWidgetInfo != null && appWidgetInfo.provider != null
                        && VersionUtil.isOversea()
                        && "com.android.chrome".equals(appWidgetInfo.provider.getPackageName())) {
                    Logger.info("Launcher chrome widget createView set activity ");
                    LauncherApplication app = LauncherApplication.getActiveInstance();
                    // After a UI mode change, the item is recorded in the app's widget list. The
                    // contains check keeps one entry per item.
                    if (app != null && app.isUiModeChanged()) {
                        CopyOnWriteArrayList<LauncherAppWidgetInfo> widgetInfoList = app.getWidgetInfoList();
                        if (!widgetInfoList.contains(info)) {
                            Logger.info("Launcher widgetInfoList add chrome item");
                            widgetInfoList.add(info);
                        }
                    }
                    context = this;
                }
                info.hostView = mAppWidgetHost.createView(context, appWidgetId, appWidgetInfo);
            }
            // The preload state is cleared on both the success path and the failure path.
            CardPreviewViewMgr.setIsPreloadState(false);
        } catch (IllegalStateException ex) {
            CardPreviewViewMgr.setIsPreloadState(false);
            Logger.info("Launcher IllegalStateException :" + ex.getMessage());
            TraceController.traceEnd();
            return;
        }
        Logger.info("Launcher  create widget View appWidgetId = " + appWidgetId + " cost  " + (SystemClock.uptimeMillis() - startCreateTime) + " ms");

        // The tag and grid cell are set before onBindAppWidget and before placement, so both see
        // the final host view.
        info.hostView.setTag(info);
        info.getGridCell().setCell(info.hostView);
        info.onBindAppWidget(this);
        if (addInScreen) {
            if (workspace != null) {
                if (allowReplace) {
                    // If the replace fails, card init and YOYO registration are skipped, but the
                    // world clock update and auto-advance below still run.
                    if (com.hihonor.android.launcher.cardstyle.utils.ViewUtils.replaceViewInWorkspace(info.hostView, info.getGridCell())) {
                        PluginManager.getCardOperate()
                                .ifPresent(operate -> operate.initCard(info, info.appWidgetId, true, false, false));
                        YOYOCardManager.getInstance().registerWidget(info.appWidgetId, info);
                    }
                } else {
                    PluginManager.getCardOperate()
                            .ifPresent(operate -> operate.initCard(info, info.appWidgetId, true, false, false));
                    YOYOCardManager.getInstance().registerWidget(info.appWidgetId, info);
                }
                HnDeskClockUtils.updateWorldClockAppWidget(appWidgetId, appWidgetInfo, this);
                addWidgetToAutoAdvanceIfNeeded(info.hostView, appWidgetInfo);
                workspace.requestLayout();
            } else {
                Logger.warn("Launcher innerBindWorkspaceWidget, workspace is null");
            }
        }
        Logger.info("Launcher ", "bound widget id=" + info.appWidgetId + " in " + (SystemClock.uptimeMillis() - startTime) + "ms");
        TraceController.traceEnd();
    }

    public final void onShowWidgetInCurrentPage(LauncherAppWidgetInfo info) {
        if (getWorkspace() != null && info != null) {
            // indexOf gives -1 when the screen id is not in the order list. In two-column layout,
            // the page right after the current one also counts as shown.
            int screenIndex = LauncherModel.getBgScreenOrder().indexOf(info.getScreenId());
            if (screenIndex == getWorkspace().getCurrentPage()
                    || (LayoutUtil.isTwoColumnLayout() && (screenIndex == getWorkspace().getCurrentPage() + 1))) {
                CardstyleHolders.getLifecycleObserver().onShowWidgetInfo(info);
            }
        }
    }

    public final void addCardInfoForManualStack(LauncherAppWidgetInfo info) {
        if (info instanceof CardstyleItemInfo) {
            TraceController.traceBegin("addCardInfoForManualStack");
            CardstyleItemInfo cardInfo = (CardstyleItemInfo) info;
            // Stacks are keyed by container and by the size derived from the card span. The first
            // card creates the stack.
            int size = ManualStackHelper.parseManualStackSize(cardInfo.getSpanX(), cardInfo.getSpanY());
            ManualStackInfo info2 = LauncherModel.findOrMakeManualStack(LauncherModel.getManualStacks(), cardInfo.getContainer(), size);
            info2.addCardInfo(cardInfo, false);
            TraceController.traceEnd();
        }
    }

    @Override
    public void bindManualStack(ManualStackInfo manualStackInfo, boolean isTwoColumn) {
        if (manualStackInfo == null) {
            Logger.err("Launcher ", "bindManualStack manualStackInfo is null");
            return;
        }
        if (waitUntilResume(() -> bindManualStack(manualStackInfo, isTwoColumn))) {
            return;
        }
        // In two-column mode, the cards are not bound one by one. Only the stack group is bound.
        if (!isTwoColumn) {
            for (CardstyleItemInfo cardInfo : LauncherModel.findManualStackCards(manualStackInfo)) {
                bindWorkspaceWidget(cardInfo);
            }
        }
        bindManualStackGroup(manualStackInfo, mWorkspace);
    }

    public final void innerBindWorkspaceStackWeatherWidget(LauncherAppWidgetInfo info) {
        TraceController.traceBegin("bindWeatherWidget");
        IViewPlugin plugin = LauncherPluginManager.getInstance().getCardStackPlugin();
        // The weather widget view is built only when the weather app is installed. The plugin is
        // asked to bind either way.
        if (PackageManagerHelper.isApkInstalled(this, "com.hihonor.android.totemweather")) {
            innerBindWorkspaceWidget(info, false);
        }
        if (plugin != null) {
            plugin.bindPluginView(info, false);
        }
        TraceController.traceEnd();
    }

    public final void innerBindWorkspaceCardSet(LauncherAppWidgetInfo info) {
        // A provider whose card was already added is skipped entirely.
        if (CardSetUtils.isAlreadyAddCard(info.providerName)) {
            return;
        }
        TraceController.traceBegin("bindCardSetWidget");
        CardSetStackInfo cardSetStackInfo = info.getCardSetStackInfo();
        // Both branches report the widget to the card set manager. The view is built only when
        // there is no stack info or the calendar is still installed.
        if (cardSetStackInfo == null || !cardSetStackInfo.isCalendarUninstalled()) {
            innerBindWorkspaceWidget(info, false);
            WisdomCardSetManager.instance().onWidgetAdd(info);
        } else {
            WisdomCardSetManager.instance().onWidgetAdd(info);
        }
        TraceController.traceEnd();
    }

    @Override
    public void finishBindingItems() {
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                finishBindingItems();
            }
        })) {
            return;
        }
        Logger.ii("Launcher finishBindingItems()");
        if (mPreviewIconSizeActivityCallback != null) {
            mPreviewIconSizeActivityCallback.bindWorkspace();
        }
        DynamicIconManager.resumeUpdateSecondHand(this);
        // Focus is restored once, and the saved state is cleared so later calls skip this.
        if (mSavedState != null) {
            if (!mWorkspace.hasFocus()) {
                View currentPage = mWorkspace.getChildAt(mWorkspace.getCurrentPage());
                if (currentPage != null) {
                    currentPage.requestFocus();
                } else {
                    Logger.warn("Launcher ", "Workspace childCount:" + mWorkspace.getChildCount() + "CurrentPage:" + mWorkspace.getCurrentPage());
                }
            }
            mSavedState = null;
        }
        // The flag is true only during the super restore and is reset in finally even on failure.
        // A failed restore is logged and swallowed, and the state is dropped either way.
        if (mSavedInstanceState != null) {
            try {
                mIsRestoringInstanceState = true;
                super.onRestoreInstanceState(mSavedInstanceState);
            } catch (Exception e) {
                Logger.err("Launcher  finishBindingItems  error : expecting View State but received class android.appwidget.AppWidgetHostView ");
            } finally {
                mIsRestoringInstanceState = false;
            }
            mSavedInstanceState = null;
        }
        // The static list is drained in order and then cleared, so each pending add completes
        // exactly once.
        int count = sPendingAddList.size();
        for (int i = 0; i < count; i++) {
            PendingAddArguments args = sPendingAddList.get(i);
            completeAdd(args);
        }
        sPendingAddList.clear();

        List<ShortcutInfo> redundantShortcutInfo = mModel.getRedundantShortcutInfo();
        List<FolderInfo> redundantFolderInfo = mModel.getRedundantFolderInfo();
        dealRedundantItems(redundantShortcutInfo, redundantFolderInfo);
        mWorkspace.bindNoOriSdApps();
        mWorkspace.setContentDescription(mWorkspace.getCurrentPageDescription(false));

        List<ShortcutInfo> deleteAppList = mAppsBatchUninstaller.getDeleteAppList();
        if (!deleteAppList.isEmpty()) {
            addedAppsShortcutInfoOnWorkSpace(deleteAppList);
        }
        if (!VersionUtil.isOversea()) {
            bindStudentModeAfterUnlock();
        }
        if (Settings.IS_SUPPORT_CLONE_APP) {
            runOnUiThread(mUpdateCloneAppRunnable);
        }
        updateBadge();
        updateAppLockList();
        // Removal of stale items runs on the model worker thread, not the UI thread.
        LauncherModel.getWorker().post(new Runnable() {
            @Override
            public void run() {
                mModel.itemsToRemove();
            }
        });
        updateDynamicIcons();
        if (Settings.isHwReadEnable()) {
            HiBoardClientManager.removeHwReadFromPrivacyAppsList(this);
            mQuickNavigation.invalidate();
        }

        createScaleWallpaperForBlur();

        NotificationListener.setNotificationsChangedListener(LauncherApplication.getActiveInstance(),
                mPopupDataProvider);

        setupHatDropTargetBar();
        sendBroadCastForFinishBindingItems();

        // The loading flag is cleared before the two-column fill screen, the dock reset and the
        // deferred config replay.
        setWorkspaceLoading(false);
        if (LayoutUtil.isTwoColumnLayout()) {
            long insertScreenId = LauncherApplication.getActiveInstance().getLauncherProvider().generateNewScreenId();
            mWorkspace.addLastScreenFillColumn(insertScreenId, true);
        }
        resetDock();

        // A config change that arrived during binding is replayed here, only when both the flag
        // and the config are set. The blur cache is recycled first.
        if (mIsConfigChangeDeferred && mPendingConfig != null) {
            Logger.info("Launcher ", "Config change has deferred. Re-do config.");
            Utilities.recycleBlurWallpaperCache();
            configurationChanged(mPendingConfig, true);
        }

        // Orientation stays locked until binding and any config replay are done.
        unlockScreenOrientation("Launcher .finishBindingItems");

        // This is a one-shot request: the page jump happens, then the flag is cleared.
        if (mNeedMoveDefaultScreen) {
            mWorkspace.setCurrentPage(mWorkspace.getDefaultPageIndex());
            mNeedMoveDefaultScreen = false;
        }

        if(Settings.isProductivityDockEnable()) {
            getHotseat().getHotseatImpl().loadRecentTask();
        }

        HandoffTipsManager.getInstance().afterAllAppsLoaded();
        mWorkspace.reSetCellLayoutPadding();
        doRestartLoaderWorkspace();
    }

    public final void doRestartLoaderWorkspace() {
        // The flag is cleared before the animations, so the restart handling runs only once per
        // request.
        if (SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            SwitchLayoutManager.getInstance().setIsRestartLoaderWorkspace(false);
            // In edit mode the workspace is scaled and stacks are kept from opening. The animation
            // flag is false only when switching back to the original layout.
            if (CheckLongPressHelper.inEditMode()) {
                Logger.info("Launcher ", "is in edit mode");
                mWorkspace.setWorkSpaceScale();
                mWorkspace.setVisibility(View.VISIBLE);
                mWorkspace.requestLayout();
                if (SwitchLayoutManager.getInstance().isOriginalingLayout()) {
                    // If switch original layout.
                    SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(getWorkspace(), getWorkspace().getWorkspaceCellLayouts(), false);
                } else {
                    SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(getWorkspace(), getWorkspace().getWorkspaceCellLayouts(), true);
                }

                ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(true);
            } else {
                // Outside edit mode the hat tip is hidden, views animate in with the false flag,
                // and stacks may open again.
                Logger.info("Launcher ", "is not in edit mode");
                mWorkspace.setVisibility(View.VISIBLE);
                if (mHatTip != null) {
                    mHatTip.setVisibility(View.GONE);
                }
                mWorkspace.requestLayout();
                SwitchLayoutAnimationUtil.addViews2WorkspaceWithAnimation(mWorkspace, mWorkspace.getWorkspaceCellLayouts(), false);

                ManualStackManager.getInstance().setAllManualStackWhetherForbiddenOpen(false);
            }
        }

        // This runs whether or not the restart flag was set.
        notifyWorkspaceLoadingFinish();
    }

    /**
     * Callbacks run on the offload executor, not the calling thread. Each one is removed after it
     * runs, so each fires at most once. If one throws, it and the ones after it stay in the list.
     */
    public final void notifyWorkspaceLoadingFinish() {

        if (!CollectionUtil.isListEmpty(mWorkspaceLoadingFinishCallBacks)) {
            Executors.OFFLOAD_EXECUTOR.execute(() -> {
                Iterator<Runnable> it = mWorkspaceLoadingFinishCallBacks.iterator();
                while (it.hasNext()) {
                    Runnable callback = it.next();
                    if (callback != null) {
                        callback.run();
                    }
                    it.remove();
                }
                Logger.info("Launcher ",
                        "mWorkspaceLoadingFinishCallBacks size:" + mWorkspaceLoadingFinishCallBacks.size());
            });
        }
    }

    public final void createScaleWallpaperForBlur() {
        Runnable wallpaperTask = new Runnable() {
            @Override
            public void run() {
                mLauncherWallpaperManager.createScaleWallpaperForBlur();
            }
        };
        // The blur wallpaper is built on the thread pool, off the calling thread.
        ThreadPoolManager.getInstance().executeRunnable(wallpaperTask);
    }

    public final void updateDynamicIcons() {
        Map icons = DynamicIconManager.getDynamicIconUpdater();
        Logger.info("Launcher ", "updateDynamicIcons icons:" + icons.toString());
        // Every value in the raw map must be a DynamicUpdater, or the loop throws
        // ClassCastException.
        for (DynamicUpdater updater : (Collection<DynamicUpdater>) icons.values()) {
            updater.callUpdateIcon();
        }
    }

    @Override
    public void bindStudentModeAfterUnlock() {
        LauncherModel.getWorker().post(mUpdateRestrictedAppRunnable);
    }

    public void updateBadge() {
        LauncherModel.getWorker().post(mUpdateMissInfoSignRunnable);
    }

    public void updateAppLockList() {
        LauncherModel.getWorker().post(mUpdateAppLockedListRunnable);
    }

    public final void sendBroadCastForFinishBindingItems() {
        String bindingKey = LauncherApplication.getLauncherPolicy().getHomeBindingKey();
        // The broadcast goes out once per binding key, because the preference defaults to true and
        // is set to false after sending. Receivers must hold the signature-or-system permission.
        if (getSharedPreferences("com.hihonor.android.launcher_preferences", Context.MODE_PRIVATE)
                .getBoolean(bindingKey, true)) {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.android.launcher.action.FINISH_BINDING_ITEMS");
            sendBroadcast(intent, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
            getSharedPreferences("com.hihonor.android.launcher_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean(bindingKey, false).apply();
        }
        Logger.ii("Launcher  sendBroadCastForFinishBindingItems  isInCloudBackup : "
                + HnCloudBackupDownloadModel.isInCloudBackup(this));
        if (HnCloudBackupDownloadModel.isInCloudBackup(this)) {
            try {
                Intent intent = new Intent("com.hihonor.hidisk.intent.action.cloudbackup.downloadmanager");
                intent.putExtra("command", 0);
                intent.setPackage("com.hihonor.hidisk");
                startService(intent);
            } catch (SecurityException e) {
                Logger.info("Launcher ", "sendBroadCastForFinishBindingItems startService Exception");
            }
            // The mark is cleared even when startService threw, so the service request is not
            // retried on a later call.
            HnCloudBackupDownloadModel.markCloudBackup(this, false);
        }
    }

    @Override
    public void refreshFolder(ArrayList<FolderInfo> workFolderInfo) {
        mWorkspace.addedFolderInfoOnWorkSpace(workFolderInfo);
    }

    @Override
    public void addWorkShortcuts(List<ShortcutInfo> shortcutInfos, Context context) {
        if (CollectionUtil.isListEmpty(shortcutInfos)) {
            Logger.warn("Launcher ", "addWorkShortcuts. shortcutInfos is null.");
            return;
        }

        int len = shortcutInfos.size();
        // The drawer branch places the item on the workspace before writing it to the database.
        // The other branch writes first and then adds it to the desktop.
        for (int i = 0; i < len; i++) {
            if (LauncherApplication.getLauncherPolicy().isDrawerLauncher()) {
                Logger.info("Launcher   workfolder, addWorkShortcuts: isDrawerLauncher");
                mWorkspace.addAppShortcutOnWorkspace(shortcutInfos.get(i), shortcutInfos.get(i).getScreenId(), true);
                ModelWriter.addItemToDatabase(this, shortcutInfos.get(i), true);
            } else {
                Logger.info("Launcher   workfolder, addWorkShortcuts: UniHomeLauncher");
                ModelWriter.addShortcutItemToDatabase(context, shortcutInfos.get(i), true);
                mWorkspace.addAppToDesktop(shortcutInfos.get(i), false);
            }
        }
    }

    @Override
    public void bindWorkspaceComponentsRemoved(ItemInfoMatcher matcher) {
        // If the activity is not resumed, the same call is queued and replayed after resume, so
        // the removal is not lost.
        if (waitUntilResume(new Runnable() {
            @Override
            public void run() {
                bindWorkspaceComponentsRemoved(matcher);
            }
        })) {
            return;
        }
        mWorkspace.removeItemsByMatcher(matcher);
        mDragController.onAppsRemoved(matcher);
    }

    @Override
    public void bindAppsAdded(List<ShortcutInfo> shortcuts, boolean animated) {
        if (waitUntilResume(new AppWaitAddRunnable(() -> bindAppsAdded(shortcuts, animated), shortcuts))) {
            return;
        }

        if (mWorkspace != null) {
            mWorkspace.addedAppsShortcutInfoOnWorkSpace(shortcuts, animated);
        }
    }

    @Override
    public void bindAppsAddedOrUpdated(List<ShortcutInfo> shortcuts) {
        ArrayList<ShortcutInfo> shortcutsInfo = new ArrayList<ShortcutInfo>(shortcuts);
        // The workspace gets a copy of the list. The outside launcher below still runs when the
        // workspace is null.
        if (mWorkspace != null) {
            mWorkspace.updateShortcuts(shortcutsInfo);
        }
        // Binds app on outside workspace when installed app.
        OutsideLauncherManager.getInstance().bindAppsAddedOrUpdated(shortcuts);
    }

    @Override
    public void bindShortcutsChanged(List<ShortcutInfo> updated, List<ShortcutInfo> removed,
                                     UserHandleCompat user) {
        if (waitUntilResume(() -> bindShortcutsChanged(updated, removed, user))) {
            return;
        }
        if (updated != null && !updated.isEmpty()) {
            mWorkspace.updateDeepShortcuts(updated);
        }
        if (removed != null && !removed.isEmpty()) {
            HashSet<ShortcutKey> removedKeys = new HashSet<>();
            for (ShortcutInfo si : removed) {
                // Only deep shortcuts (item type 7) are matched by shortcut key
                if (si.mItemType == 7) {
                    removedKeys.add(ShortcutKey.fromItemInfo(si));
                }
            }
            // The matcher is built only when a deep shortcut was removed. Other removed items
            // leave the workspace and drag state untouched.
            if (!removedKeys.isEmpty()) {
                ItemInfoMatcher matcher = ItemInfoMatcher.ofShortcutKeys(removedKeys);
                mWorkspace.removeItemsByMatcher(matcher);
                mDragController.onAppsRemoved(matcher);
            }
        }
    }

    @Override
    public void customizeAppsUpdated(List<ShortcutInfo> shortcuts) {
        ArrayList<ShortcutInfo> shortcutsInfo = new ArrayList<ShortcutInfo>(shortcuts);
        if (mWorkspace != null) {
            mWorkspace.updateCustomizeShortcuts(shortcutsInfo);
        }
        // Outside badges are refreshed only on vertical inward devices.
        if (FoldableState.isVerticalInwardDevice()) {
            // Updates outside badge when customize badge was changed.
            OutsideLauncherManager.getInstance().updateOutsideBadage(shortcutsInfo);
        }
    }

    @Override
    public void bindAppsRemoved(List<ShortcutInfo> apps, boolean permanent) {
        Logger.info("Launcher ", "bindAppsRemoved apps " + apps.toString());
        removeAppInAddListIfNeeded(apps);

        int spanX = CellNumCalculator.getInstance(this).getCellNumX();
        int spanY = CellNumCalculator.getInstance(this).getCellNumY();
        // Sorts the caller's list in place, ordered by the current grid size. The apps list must
        // not be null, because it is logged before any check.
        Collections.sort(apps, new Utilities.SdcardAppComparator(spanX, spanY));
        if (mWorkspace != null) {
            mWorkspace.removeItems(apps, permanent, false);
        } else {
            Logger.warn("Launcher  bindAppsRemoved,mWorkspace is null!");
        }

        if (mDragController != null) {
            mDragController.onAppsRemoved(apps, this);
        } else {
            Logger.warn("Launcher  bindAppsRemoved,mDragController is null!");
        }
        ProductivityDockUtilities.removeRecentIcon(apps);
        HandoffTipsUtils.clearCachedRecentAppInfoOnAppsRemoved(apps);
    }

    /**
     * updateMarkBitmapForApps, update mark bitmap for apps
     *
     * @param name     the name of the apps to update
     * @param markInfo the mark Info
     */
    @Override
    public void updateMarkBitmapForApps(String name, String markInfo) {
        // The call is ignored when the name is null or empty, or before the workspace exists.
        if (TextUtils.isEmpty(name) || mWorkspace == null) {
            Logger.info("Launcher ", "updateMarkBitmapForApps(), data is error");
        } else {
            mWorkspace.updateMarkBitmapForApps(name, markInfo);
        }
    }

    @Override
    public void bindPackagesUpdated() {
        // When the call is deferred, the stored runnable runs after resume instead, and no message
        // is posted now.
        if (waitUntilResume(mBindPackagesUpdatedRunnable)) {
            return;
        }
        // Removing any pending copy before resending collapses a burst of package updates into one
        // run, 2000 ms after the last update.
        mHandler.removeMessages(1031);
        mHandler.sendEmptyMessageDelayed(1031, 2000L);
    }

    /**
     * Maps a Configuration orientation to the ActivityInfo value that pins the screen in its
     * current physical orientation.
     */
    public final int mapConfigurationOriActivityInfoOri(int configurationOri) {
        final Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int curRot = defaultDisplay.getRotation();
        boolean isRotationAngle90 = curRot == Surface.ROTATION_90 || curRot == Surface.ROTATION_270;

        // At 90 or 270 degrees the configuration orientation is swapped
        // relative to the natural orientation of the display.
        if (isRotationAngle90) {
            // Any value other than landscape, including an undefined orientation, becomes
            // landscape here.
            configurationOri = (configurationOri == Configuration.ORIENTATION_LANDSCAPE)
                    ? Configuration.ORIENTATION_PORTRAIT
                    : Configuration.ORIENTATION_LANDSCAPE;
        }
        int landscapeVal = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int portraitVal = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The order matters: each quarter turn of the display steps the index from portrait to
        // landscape to reverse portrait to reverse landscape.
        final int[] orientationMap =
                new int[]{
                        portraitVal, landscapeVal,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                };

        // The index is 1 for landscape or 0 otherwise, plus the display rotation (ROTATION_0 to
        // ROTATION_270 are 0 to 3), modulo 4. A portrait configuration at ROTATION_180 gives
        // 0+2=2, reverse portrait. A landscape configuration at ROTATION_270 is first swapped to
        // portrait, so it gives 0+3=3, reverse landscape.
        return orientationMap[
                ((configurationOri == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0)
                        + defaultDisplay.getRotation())
                        % 4];
    }

    public boolean isRotationEnabled() {
        return Settings.getOrientationEnabled();
    }

    public void lockScreenOrientation(String tag) {
        // in split mode the orientation is not locked
        if (LayoutUtil.isSplitMode()) {
            return;
        }
        // Nothing is locked when rotation is disabled. A failure while requesting the orientation
        // is logged and ignored, so the previous request stays in effect.
        if (isRotationEnabled()) {
            int layoutConfigOrientation = getResources().getConfiguration().orientation;
            Logger.info("Launcher  lockScreenOrientation:" + tag + ", orientation = " + layoutConfigOrientation);
            try {
                setRequestedOrientation(mapConfigurationOriActivityInfoOri(layoutConfigOrientation));
            } catch (Exception e) {
                Logger.err("Launcher  lockScreenOrientation  throw Exception");
            }
        }
    }

    public void unlockScreenOrientation(String tag) {
        // in split mode the orientation is not unlocked
        if (LayoutUtil.isSplitMode()) {
            return;
        }
        boolean noFloatingIcons = getFloatingIconsPanel() == null || !getFloatingIconsPanel().hasIcons();
        // Orientation stays locked while the workspace is missing, floating icons remain, a drag
        // is in progress, rotation is disabled or overview is showing.
        boolean condition = mWorkspace != null
                && noFloatingIcons
                && !mWorkspace.mIsDragOccuring
                && Settings.getOrientationEnabled()
                && !(isInState(HnLauncherState.OVERVIEW));
        if (!condition) {
            return;
        }
        Logger.info("Launcher  unlockScreenOrientation:" + tag);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reads an integer from the system settings.
     *
     * @param context the context whose content resolver is used
     * @param name    The name of the setting to retrieve.
     * @return The setting's current value, or 0 if not found.
     */
    public static int getSystemInt(Context context, String name) {
        int retVal = 0;
        try {
            retVal = android.provider.Settings.System.getInt(context.getContentResolver(), name);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            Logger.warn("Launcher ", "getSystemInt() setting not found exception, " + e.getMessage());
        }
        return retVal;
    }

    /**
     * return whether the screen is landscape or portrait.
     */
    @Deprecated
    public boolean isLand() {
        // Returns true with a vertical dock even when the rotation mode is not transposed.
        return Utilities.isVerticalDock(this) || mRotationMode.isTransposed;
    }

    /**
     * This instance method writes the shared static field, so any instance can replace it,
     * including with null.
     */
    public final void setLauncher(Launcher launcher) {
        Logger.info("Launcher  setLauncher launcher = " + launcher);
        sLauncher = launcher;
    }

    /**
     * get Launcher Info
     *
     * @return the Launcher launcher
     */
    public static Launcher getLauncher() {
        return sLauncher;
    }

    @Override
    public <T extends View> T getRecentOverviewPanel() {
        return (T) mRecentOverviewPanel;
    }

    /**
     * Returns the same panel as getRecentOverviewPanel. The cast is unchecked, so a wrong type
     * fails at the caller's assignment.
     */
    public <T extends View> T getOverviewPanel() {
        return (T) mRecentOverviewPanel;
    }

    @Override
    public <T extends View> T getEditOverviewPanel() {
        return (T) mEditOverviewPanel;
    }

    @Override
    public <T extends View> T getRecentClearView() {
        return (T) mRecentClear;
    }

    @Override
    public <T extends View> T getRecentHandoffTipsView() {
        return (T) mRecentHandoffTips;
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(View v) {
        return mAppTransitionManager.getActivityLaunchOptions(this, v);
    }

    public LauncherAppTransitionManager getAppTransitionManager() {
        return mAppTransitionManager;
    }

    public boolean isMultiChoiceMode() {
        return mIsMultiChoiceMode;
    }

    public void manageScreens() {
        // Widget resize frames are closed first. The redraw is skipped while loading or in edit
        // mode.
        if (getDragLayer().hasResizeFrames()) {
            mWorkspace.exitWidgetResizeMode();
        }
        if (!isWorkspaceLoading() && mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            getWorkspace().invalidate();
        }
    }

    public boolean isWorkspaceLoading() {
        return mWorkspaceLoading;
    }

    /**
     * Callbacks are stored only while loading. One registered after loading has finished is
     * dropped and never run.
     */
    public void registerWorkspaceLoadingFinish(Runnable callback) {
        if (mWorkspaceLoading) {
            mWorkspaceLoadingFinishCallBacks.add(callback);
        }
    }

    public boolean isSupportParallelSpace() {
        // Parallel space counts as supported only when a status observer was created.
        return mParallelSpaceStatusObserver != null;
    }

    public boolean isParallelSpaceOpen() {
        return mParallelSpaceStatus;
    }

    public HnTransition getHwTransionObj() {
        return mWorkspace.mHnTransition;
    }

    public boolean getStatusBar() {
        return mHideStatusBar;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public int getWindowHeigth() {
        return mWindowHeigth;
    }

    public boolean getWaitingForResult() {
        return mWaitingForResult;
    }

    public final void resetDock() {
        Hotseat dockLayout = getHotseat();
        int size = dockLayout.getLayoutChildCount();
        int initSize = dockLayout.getHotSeatCellCount();
        Logger.info("Launcher size=" + size + " initSize=" + initSize + " mWorkspaceLoading=" + mWorkspaceLoading);
        // An oversized dock is only logged. It is not reported and does not block the reset.
        if (size > initSize) {
            Logger.warn("Launcher  size=" + size + " initSize=" + initSize + " !!!");
        }
        // A dock that is partly filled while the workspace is still loading is reported to the
        // monitor, but it is not reset.
        if (size > 0 && size < initSize && mWorkspaceLoading) {
            boolean workspaceLoading = mWorkspaceLoading;
            HashMap<String, Object> infos = new HashMap<>();
            infos.put("APK_VERSION", LauncherMonitorHeader.getAppVersionName(getApplicationContext(),
                    "com.hihonor.android.launcher"));
            infos.put("DETAIL", "Workspace is loading, should not resetDock:size=" + size
                    + " initSize=" + initSize + " mWorkspaceLoading=" + workspaceLoading);
            Intent intent = new Intent();
            intent.putExtra("EventId", 907024001);
            intent.putExtra("Infos", infos);
            LauncherMonitor.doMonitor(intent);
        }
        // The hotseat is reset only after loading has finished.
        if (getWorkspace().isCurrentDock() || (size > 0 && size < initSize)) {
            if (!mWorkspaceLoading) {
                this.resetHotseatLayout(true);
            }
        }
        if (!mWorkspaceLoading) {
            // size 为0的时候，可能是加载桌面异常没有内容时的加载动作，不应该认定此次是重置了dock栏
            if (size > 0) {
                mDockSizeDragBefore = size;
            }
        }
    }

    @NonNull
    public static Spans getMinSpanForWidget(Context context,
                                            AppWidgetProviderInfo info) {
        // Uses the resize minimums rather than minWidth and minHeight.
        return getSpanForWidget(context, info.provider, info.minResizeWidth, info.minResizeHeight);
    }

    @NonNull
    public static Spans getSpanForWidget(Context context,
                                         ComponentName component, int minWidth, int minHeight) {
        Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(context, component, null);
        // Default widget padding is added before converting to spans. For example, a minWidth of
        // 100 with 8 padding on each side becomes 116.
        int minWidthPadded = minWidth + padding.left + padding.right;
        int minHeightPadded = minHeight + padding.top + padding.bottom;
        return GridAdapter.srcDpiRectToGridSpans(minWidthPadded, minHeightPadded);
    }

    @NonNull
    public static Spans getSpanForWidget(Context context,
                                         AppWidgetProviderInfo info) {
        return getSpanForWidget(context, info.provider, info.minWidth, info.minHeight);
    }

    public void onClickCellLayoutMinus(View view) {
        if (view == null) {
            return;
        }
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && !getDragLayer().isAnimateViewToDrop()) {
            int index = mWorkspace.getCurrentScreen();
            // The button's grandparent must be the CellLayout, or this cast throws.
            CellLayout layout = (CellLayout) view.getParent().getParent();
            if (LayoutUtil.isTwoColumnLayout()) {
                // Only the visible page can be deleted, or the visible pair in a two-column
                // layout. A click on any other page is ignored.
                if (layout != mWorkspace.getChildAt(index) && layout != mWorkspace.getChildAt(index + 1)) {
                    return;
                }
            } else {
                if (layout != mWorkspace.getChildAt(index)) {
                    return;
                }
            }
            mWorkspace.deleteScreenInCardMode(layout, true);
            mQuickNavigation.invalidate();
        }
    }

    /**
     * Handles a click on the add button of a cell layout in edit mode by adding a new screen.
     *
     * @param view the clicked add button
     */
    public void onClickCellLayoutAdd(View view) {
        if (view == null) {
            return;
        }
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE && !getDragLayer().isAnimateViewToDrop()) {
            CellLayout layout = (CellLayout) view.getParent().getParent();
            if (layout != null) {
                layout.setRemovableBlankScreen(false);
            }
            mWorkspace.addNewScreenByPlusScreen(layout);
            Utilities.sendAccessibilityEvent(getString(R.string.hover_new_screen));
            mQuickNavigation.invalidate();
        }

        // This is reported on every click, even outside edit mode or during a drop animation when
        // no screen was added.
        LauncherReporter.reportData(this, 1055, "{\"count\":%d}",
                mWorkspace.getNormalScreenCount());
    }

    /**
     * get isInstallingApp state
     *
     * @return boolean
     */
    public boolean isInstallingApp() {
        return mIsInstallingApp;
    }

    /**
     * update isInstallingApp state to lock or unlock Screen Orientation
     *
     * @param isInstallingApp is Installing app
     */
    public void setIsInstallingApp(boolean isInstallingApp) {
        mIsInstallingApp = isInstallingApp;
        // The flag is stored even when rotation is disabled. In that case the orientation is left
        // alone.
        if (Settings.getOrientationEnabled()) {
            if (mIsInstallingApp) {
                lockScreenOrientation("Launcher .setIsInstallingApp");
            } else {
                unlockScreenOrientation("Launcher .setIsInstallingApp");
            }
        }
    }

    public boolean getMinNavigationBar() {
        return mMinNavigationBar;
    }

    /**
     * Updates the layout of the views for the navigation bar.
     */
    public void updateMarginsForViews() {
        Logger.info("Launcher ", "updateMarginsForViews");
        if (!BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            Logger.info("current phone is using hard key.");
        } else if (mHotseat != null && mQuickNavigation != null) {
            // In landscape, the views are relaid out only when orientation is enabled in Settings.
            if (Settings.getOrientationEnabled() || !isLand()) {
                NaviBarCalculator.updateViewsLayout(this);
                if (mDragLayer != null) {
                    mDragLayer.requestLayout();
                }
                if (isHiboardShowing()) {
                    HiBoardClientManager.getInstance().invoke(
                            getMinNavigationBar() ? -22 : -11, null);
                }
            }
        }
    }

    public ViewGroup.MarginLayoutParams updateMarginLayoutParamsForView(View view, Rect margin) {
        return ViewUtils.updateMarginLayoutParamsForView(view, margin.left, margin.top, margin.right, margin.bottom);
    }

    @Override
    @SuppressLint("PreferForInArrayList")
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> widgetAndShortcutInfos,
                                             String uninstallPackage) {
        // A component is matched against uninstallPackage, and removeWidgetItems runs once for
        // every matching entry.
        if (!CollectionUtil.isListEmpty(widgetAndShortcutInfos)) {
            // cn is declared outside the loop, so an entry whose intent is null is tested with the
            // component of the previous entry.
            ComponentName cn = null;
            for (LauncherAppWidgetInfo info : widgetAndShortcutInfos) {
                if (info.intent != null) {
                    cn = info.intent.getComponent();
                }
                if (cn != null && cn.getPackageName() != null
                        && cn.getPackageName().equals(uninstallPackage)) {
                    mWorkspace.removeWidgetItems(uninstallPackage);
                }
            }
        }
    }

    @Override
    public void removeAppWidgetFromWorkspace(List<LauncherAppWidgetInfo> widgetInfos) {
        if (!CollectionUtil.isListEmpty(widgetInfos)) {
            ComponentName cn = null;
            for (int i = 0; i < widgetInfos.size(); i++) {
                LauncherAppWidgetInfo info = widgetInfos.get(i);
                if (info.intent != null) {
                    cn = info.intent.getComponent();
                }
                if (cn != null && cn.getPackageName() != null) {
                    Logger.info("Launcher removeWidgetItems remove download widget: " + cn.toString());
                    mWorkspace.removeWidgetViewFromWorkspace(info, true);
                }
            }
        }
    }

    /**
     * setDistanceFromOverviewPanel.
     *
     * @param distance the distance from the overview panel
     */
    public void setDistanceFromOverviewPanel(int distance) {
        mDistanceFromOverviewPanel = distance;
    }

    public boolean isNavigationBarChanged() {
        return mIsNavigationBarChanged;
    }

    public void setNavigationBarChanged(boolean isNavigationBarChanged) {
        mIsNavigationBarChanged = isNavigationBarChanged;
    }

    public boolean isConfigChanging() {
        return mIsConfigChanging;
    }

    public void cleanLastOrientationState() {
        if (mMutilSelectedIcons != null) {
            mMutilSelectedIcons.exit(false);
        }
        if (mWorkspace == null) {
            return;
        }
        // Any non-normal state is left without the argument-less exit path, and a pending
        // uninstall request is cancelled first.
        if (mWorkspace.getState() != GridPagedWorkspace.State.NORMAL_MODE) {
            if (mIsToUninstallApp) {
                mIsToUninstallApp = false;
            }
            exitEditMode(false);
        }

        if (mDragController.isDragging()) {
            mDragController.cancelDrag();
        }
        closeShortcutsContainer(false);
        Folder openFolder = mWorkspace.getOpenFolder();
        // The open folder's id is recorded before the folder is closed. With no open folder, the
        // recorded id is reset so that no earlier id remains.
        if (openFolder != null) {
            // if there is a opening folder
            FolderManager folderManager = FolderManager.getInstance();
            // set openedFolder id
            folderManager.markOpenedFolder(openFolder.mInfo.mId);
            openFolder.closeFolderAdd();
            closeFolder();
        } else {
            // reset openedFolder id
            FolderManager.getInstance().resetOpenedFolder();
        }
        closeOpenedManualStack();
        // Checked again because the earlier steps may have left the workspace in edit mode. Edit
        // mode is then left through the no-argument exitEditMode.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            exitEditMode();
        }
        if (mIsMultiChoiceMode) {
            exitMultiChoiceMode();
        }
        // Both pending flags must be read before the handler is cleared, because
        // removeCallbacksAndMessages(null) drops every queued message and runnable. Only these two
        // messages are queued again, each 500 ms later.
        boolean isAnimatingWorkSpace = mHandler.hasMessages(1038);
        boolean isAnimatingDockBar = mHandler.hasMessages(1044);
        mHandler.removeCallbacksAndMessages(null);
        if (isAnimatingWorkSpace) {
            mHandler.sendEmptyMessageDelayed(1038, 500);
        }
        if (isAnimatingDockBar) {
            mHandler.sendEmptyMessageDelayed(1044, 500);
        }
        dismissCardHatTip(true);
        if (mHideStatusBar) {
            fullScreen(false);
        }
        closeSystemDialogs();

        if (isMotionDetectAvailable()) {
            mShakeWallpaperMotionResultListener.resetMotionResultListenerState();
        }
    }

    public boolean isMotionDetectAvailable() {
        return LauncherApplication.isMotionDetectAvailable();
    }

    public void dealRedundantItems(List<ShortcutInfo> redundantShortInfo,
                                   List<FolderInfo> redundantFolderInfos) {
        // Items are first placed on the workspace, then added to the model, and only then is the
        // model's redundant list cleared.
        if (redundantShortInfo != null && redundantShortInfo.size() > 0) {
            Logger.info("Launcher databases has redundant app");
            mWorkspace.addedAppsShortcutInfoOnWorkSpace(redundantShortInfo, false);
            mModel.addRedundantShortcutItem(redundantShortInfo);
            mModel.clearRedundantShortcutInfo();
        }
        if (redundantFolderInfos != null && redundantFolderInfos.size() > 0) {
            Logger.info("Launcher databases has redundant folders");
            mWorkspace.addedFolderInfoOnWorkSpace(redundantFolderInfos);
            mModel.addRedundantFolerItem(redundantFolderInfos);
            mModel.clearRedundantFolderInfo();
        }
    }

    public Map<Long, FolderInfo> getFolders() {
        return FolderManager.getFolderInfos();
    }

    public boolean getIsAccessibilityEnable() {
        return mIsAccessibilityEnable;
    }

    public void updateFolder(long folderId) {
        FolderManager folderMgr = FolderManager.getInstance();
        folderMgr.updateFolder(folderId);
    }

    public void clearFolderDragIcon() {
        for (FolderInfo folderInfo : getFolders().values()) {
            folderInfo.forgetDragIcon();
        }
    }

    /**
     * updateDynamics.
     */
    public final void updateDynamics() {
        Map<?, DynamicUpdater> dynamics = DynamicIconManager.getDynamicIconUpdater();
        Logger.info("Launcher ", "updateDynamics icons:" + dynamics.toString());
        Iterator<DynamicUpdater> iterator = dynamics.values().iterator();
        while (iterator.hasNext()) {
            // Each updater is told to update its folder before it redraws, so folder previews
            // follow the icon.
            DynamicUpdater du = iterator.next();
            du.shouldUpdateFolder(true);
            du.callUpdateIcon();
        }
    }

    public boolean getStop() {
        return mStoped;
    }

    public final void clearDatas() {
        DynamicIconManager.clearData();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ClingController getClingController() {
        return mClingController;
    }

    public static Point getScreenSize(Activity activity) {
        return CellNumCalculator.getScreenSize(activity);
    }

    public final void releaseBigObjects() {
        if (mWidgetCustomizeHostView != null) {
            mWidgetCustomizeHostView.removeAllViews();
        }

        if (mWidgetCustomizeContainer != null) {
            mWidgetCustomizeContainer.removeAllViews();
            mWidgetCustomizeContainer.clearObject();
        }

        if (mDragLayer != null) {
            mDragLayer.clearObject();
        }

        // These fields become null here, so any later access to them must allow for null.
        mQuickNavigation = null;
        mHotseat = null;
        mHatDropTargetBar = null;

        DefaultLayoutCellsReader.release();
    }

    /**
     * Returns true only while paused and only for a RunnableWithId, which is then queued for
     * onResume. A plain Runnable gets false even while paused, so the caller has to run it itself.
     */
    public boolean waitUntilResume(Runnable run) {
        if (mIsPaused) {
            Logger.info("Launcher Deferring update until onResume");
            if (run instanceof RunnableWithId) {
                // Remove any preceding calls to the same runnable.
                int count = 0;
                final RunnableWithId task = (RunnableWithId) run;
                // remove() matches by equals, so RunnableWithId's equality decides which earlier
                // entries count as the same call. Every copy is removed and one is added at the
                // end, so only the latest request is kept, and it is kept in last position.
                while (mOnResumeCallbacks.remove(run)) {
                    count++;
                }
                Logger.dbg("Launcher ", String.format(Locale.ROOT, "waitUntilResume. Removed %d callbacks", count));
                mOnResumeCallbacks.add(task);
            } else {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public final void removeAppInAddListIfNeeded(final List<ShortcutInfo> removeAddList) {
        if (mOnResumeCallbacks.size() > 0) {
            int size = mOnResumeCallbacks.size();
            for (int i = 0; i < size; i++) {
                // Only AppWaitAddRunnable entries hold an add list; other deferred callbacks are
                // left untouched.
                if (mOnResumeCallbacks.get(i) instanceof AppWaitAddRunnable) {
                    ((AppWaitAddRunnable) mOnResumeCallbacks.get(i)).removeFromAddList(removeAddList);
                }
            }
        }
    }

    public void updateBottomMarginForBottomView(View bottomView) {
        if (bottomView == null) {
            return;
        }
        int bottomViewBottomMargin = 0;
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR && NaviBarCalculator.isTranslucentNavigationbar()) {
            if (!isLand()) {
                // Portrait with gesture navigation uses half the bar size, with integer division,
                // so a bar of 125 gives 62. Landscape passes -1.
                bottomViewBottomMargin = GestureUtil.isGestureNav() ? BaseActivity.sNavigationBarSize / 2 : BaseActivity.sNavigationBarSize;
            } else {
                bottomViewBottomMargin = -1;
            }
        }
        // Only the bottom margin is computed here; left, top and right are passed as -1 and
        // handled by ViewUtils.updateMarginLayoutParamsForView.
        updateMarginLayoutParamsForView(bottomView, new Rect(-1, -1, -1, bottomViewBottomMargin));
    }

    public void checkDragWidgetInfo() {
        if (mDragInfo == null) {
            return;
        }
        // -1 means the target cell layout is no longer a workspace page, so the pending widget is
        // dropped. mDragInfo is cleared on both paths, so each drag is completed at most once.
        if (mWorkspace.getScreenIdByCellLayout(mDragInfo.tragetCellLayout) == -1) {
            mDragInfo = null;
            return;
        }
        completeAddAppWidget(mDragInfo.appWidgetId, mDragInfo.container,
                mWorkspace.getScreenIdByCellLayout(mDragInfo.tragetCellLayout));
        mDragInfo = null;
    }

    public void onClickHomeIconInEditMode(View homeView) {
        if (mWorkspace.getState() != GridPagedWorkspace.State.EDIT_MODE) {
            return;
        }
        // The home icon's grandparent must be a CellLayout. Picking the current default page or a
        // plus screen does nothing.
        if (!(homeView.getParent().getParent() instanceof CellLayout)) {
            return;
        }
        CellLayout setHomeCellLayout = (CellLayout) homeView.getParent().getParent();
        CellLayout peviousHomeCellLayout = mWorkspace.getDefaultScreenCellLayout();
        if (setHomeCellLayout == peviousHomeCellLayout) {
            return;
        } else {
            if (setHomeCellLayout.isPlusScreen()) {
                return;
            }
        }
        // The home markers are swapped before the default screen index changes, and the new index
        // is the page's position among the workspace children.
        setHomeCellLayout.updateHomeImageView(true);
        if (peviousHomeCellLayout != null) {
            peviousHomeCellLayout.updateHomeImageView(false);
        }
        int newHome = mWorkspace.indexOfChild(setHomeCellLayout);
        mWorkspace.changeDefaultScreen(newHome);
        setHomeCellLayout.updateScreenRemoveBtnStatus();
        if (peviousHomeCellLayout != null) {
            peviousHomeCellLayout.updateScreenRemoveBtnStatus();
        }
        Utilities.sendAccessibilityEvent(
                getApplicationContext().getResources().getString(R.string.has_set_home_screen));
        LauncherReporter.reportData(this, 1039,
                "{\"MS\":\"%s\"}", "SET_HOME_SCREEN");
    }

    /**
     * visibleView is hidden with visibleAnimation and inVisibleView is shown with
     * inVisibleAnimation. Every other bottom panel view is hidden without animation.
     */
    public void showAndInvisibleViews(View visibleView, Animation visibleAnimation,
                                      View inVisibleView, Animation inVisibleAnimation) {
        if (visibleView != null) {
            ViewUtils.hideView(visibleView, visibleAnimation);
        }

        if (inVisibleView != null) {
            ViewUtils.showView(inVisibleView, inVisibleAnimation);
        }
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i) != visibleView && mBottomPanelViews.get(i) != inVisibleView) {
                ViewUtils.hideView(mBottomPanelViews.get(i), null);
            }
        }
    }

    /**
     * Returns the first VISIBLE view in list order, or null when none is visible.
     */
    public View getVisiableBottomView() {
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i).getVisibility() == View.VISIBLE) {
                return mBottomPanelViews.get(i);
            }
        }
        return null;
    }

    /**
     * Only views that are not already GONE get the zoom-out hide; mShowView always fades in over
     * 400 ms.
     */
    public void returnToView(View mShowView) {
        int size = mBottomPanelViews.size();
        for (int i = 0; i < size; i++) {
            if (mBottomPanelViews.get(i) != mShowView && (mBottomPanelViews.get(i).getVisibility() != View.GONE)) {
                ViewUtils.hideView(mBottomPanelViews.get(i),
                        AnimationHelper.getZoomInAnimation(mBottomPanelViews.get(i)));
            }
        }
        ViewUtils.showView(mShowView, AnimationHelper.getFadeInAnimation(mShowView, 400));
    }

    public View.OnTouchListener getHapticFeedbackTouchListener() {
        // Created on first request and reused afterwards.
        if (mHapticFeedbackTouchListener == null) {
            mHapticFeedbackTouchListener = new HapticFeedbackTouchListener();
        }
        return mHapticFeedbackTouchListener;
    }

    public boolean addShortcutToScreen(long screenId, int x, int y,
                                       ShortcutInfo dragInfo, long container) {
        // finalPos starts as the shared mTmpAddItemCellCoordinates array and is overwritten on
        // each call. findNearestVacantArea may swap in a new array or null.
        int[] finalPos = mTmpAddItemCellCoordinates;
        int[] dropPos = mPendingAddInfo.mDropPos;
        final CellLayout layout = mWorkspace.getScreenById(screenId);
        if (layout == null) {
            Logger.warn(
                    "Launcher addShortcutToScreen layout is null, screenId = " + screenId);
            return false;
        }
        // A plus screen is first turned into a real page, and screenId is then read again so that
        // the view and the database row use the id of that new page.
        if (layout.isPlusScreen()) {
            mWorkspace.addNewScreenByPlusScreen(layout);
            this.getQuickNaviView().invalidate();
            screenId = mWorkspace.getScreenIdByCellLayout(layout);
        }
        View view = createShortcut(dragInfo);
        boolean findNearestVacantCell = true;
        // With an explicit cell, the shortcut may be merged into a new or existing folder. Either
        // case returns true before the database write below. If neither applies, the cell is used
        // without a vacancy check.
        if (x >= 0 && y >= 0) {
            finalPos[0] = x;
            finalPos[1] = y;
            if (mWorkspace.createUserFolderIfNecessary(view, container, layout, finalPos, 0, true, null, null)) {
                return true;
            }
            DropTarget.DragObject item = new DropTarget.DragObject();
            item.dragInfo = dragInfo;
            if (mWorkspace.addToExistingFolderIfNecessary(view, layout, finalPos, 0, item, true)) {
                return true;
            }
        } else {
            if (dropPos != null) {
                finalPos = layout.findNearestVacantArea(dropPos[0], dropPos[1], 1, 1);
                findNearestVacantCell = finalPos != null;
            } else {
                findNearestVacantCell = layout.findCellForSpan(finalPos, 1, 1);
            }
        }

        if (!findNearestVacantCell) {
            return false;
        }
        // While restoring, no view is added, but the database row is still written.
        if (!mRestoring) {
            mWorkspace.addSingleCellToScreen(
                    view,
                    new GridCellIndex(container, screenId, finalPos[0], finalPos[1]),
                    isWorkspaceLocked());
        }
        ModelWriter.addItemToDatabase(this, dragInfo,
                new GridCell(container, screenId, finalPos[0], finalPos[1]),
                false);
        return true;
    }

    // whether the dragged widget belongs to a known, non-system app
    public boolean isToShareWidget(DragSource source, Object dragInfo) {
        // Get the package name of the dragInfo
        String pkgName = null;
        PackageManager pm = this.getPackageManager();
        ComponentName cn = null;
        if (Utilities.isAllAppsWidget(source, dragInfo)) {
            cn = ((PendingAddItemInfo) dragInfo).componentName;
            if (cn != null) {
                pkgName = cn.getPackageName();
            }
        } else if (dragInfo instanceof WidgetCardProviderInfo) {
            AppWidgetProviderInfo info = (WidgetCardProviderInfo) dragInfo;
            if (info.provider.getPackageName() != null) {
                pkgName = info.provider.getPackageName();
            } else {
                AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this)
                        .getAppWidgetInfo(info.autoAdvanceViewId);
                if (appWidgetInfo != null) {
                    pkgName = appWidgetInfo.provider.getPackageName();
                }
            }
        } else if (dragInfo instanceof PendingAddServiceCardInfo) {
            // shouldn't have PendingAddServiceCardInfo here.
            return false;
        } else {
            // dragInfo should be LauncherAppWidgetInfo at last, other situation not considered.
            LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) dragInfo;
            cn = appWidgetInfo.providerName;
            if (cn != null) {
                pkgName = cn.getPackageName();
            } else {
                AppWidgetProviderInfo info = AppWidgetManager.getInstance(this)
                        .getAppWidgetInfo(appWidgetInfo.appWidgetId);
                if (info != null) {
                    pkgName = info.provider.getPackageName();
                }
            }
        }
        // When no ApplicationInfo is found, flags stay 0 and the item is treated as non-system.
        // Any resolved package name then makes this return true.
        ApplicationInfo appInfo = PackageManagerHelper.getApplicationInfo(pm, pkgName, 0);
        int flags = 0;
        if (appInfo != null) {
            flags = appInfo.flags;
        }
        boolean isSys = (flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        return pkgName != null && !isSys;
    }

    public void setLockRearrange(boolean isLock) {
        mIsLockRearrange = isLock;
    }

    /**
     * setting rearrange animating.
     *
     * @param isAnimating whether the rearrange animation is running
     */
    public void setRearrangeAnimating(boolean isAnimating) {
        mIsRearrangeAnimationing = isAnimating;
    }

    /**
     * is rearrangeing animating.
     *
     * @return whether the rearrange animation is running
     */
    public boolean isRearrangeAnimating() {
        return mIsRearrangeAnimationing;
    }

    public void showUninstallAppDialog(ShortcutInfo item,
                                       DropTarget.DragObject dragObject, int id) {
        // The item and drag object are kept for the dialog to use, and rearranging is locked until
        // the dialog resolves it. The single-app paths reset the batch dialog id to -1.
        mUninstallShortcutInfo = item;
        mUninstallDragObject = dragObject;
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // Set pending to true, to avoid new operation on workspace.
        mIsLockRearrange = true;
        showDialog(id);
    }

    public void showUninstallHifolderDialog(int id) {
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // Unlike the app dialog, this leaves rearranging unlocked.
        mIsLockRearrange = false;
        showDialog(id);
    }

    public void showUninstallAppDialog(ShortcutInfo item, int id) {
        showUninstallAppDialog(item, new DropTarget.DragObject(), id);
    }

    public void showUninstallAppdialogOversea(ShortcutInfo item,
                                              DropTarget.DragObject dragObject) {
        mUninstallShortcutInfo = item;
        mUninstallDragObject = dragObject;
        mAppsBatchUninstaller.setDialogId(-1);
        mUninstallFlag = false;
        // No dialog is shown: the icon goes back to its original position and the uninstall starts
        // at once, with rearranging left unlocked.
        mIsLockRearrange = false;
        backToOriPosition();
        startUninstall(true);
    }

    public void showUninstallAppdialogOversea(ShortcutInfo item) {
        showUninstallAppdialogOversea(item, new DropTarget.DragObject());
    }

    public void showBatchUninstallDialog(int id) {
        Logger.info("Launcher showBatchUninstallDialog");
        // The drag type lists are refreshed first, so the delete and non-delete lists read below
        // are current.
        mAppsBatchUninstaller.updateAllDragTypeLists();
        List<ShortcutInfo> uninstallAll = new ArrayList<>();
        uninstallAll.addAll(mAppsBatchUninstaller.getDeleteAppList());
        uninstallAll.addAll(mAppsBatchUninstaller.getNonDeleteAppList());
        List<List<String>> removeReport = UninstallDialogHelper.getReportList(uninstallAll, false);
        if (removeReport.size() > 0) {
            for (List<String> list : removeReport) {
                // One report is sent for each list that getReportList returns.
                LauncherReporter.reportMutiData(this, 1096, list.toString());
            }
        }
        // Unlike the single-app paths, the batch uninstaller keeps the real dialog id.
        mAppsBatchUninstaller.setDialogId(id);
        mUninstallFlag = false;
        // Set pending to true, to avoid new operation on workspace.
        mIsLockRearrange = true;
        showDialog(id);
    }

    /**
     * Put the icon that was to be uninstalled back to its original position,
     * or remove it if its app is no longer installed.
     */
    public void backToOriPosition() {
        if (mUninstallShortcutInfo == null) {
            return;
        }
        ComponentName component = mUninstallShortcutInfo.getComponent();
        boolean shouldRemove = false;
        if (component != null) {
            UserAppPackage pkg = new UserAppPackage(component.getPackageName(), mUninstallShortcutInfo.mUser);
            shouldRemove = !PackageManagerHelper.isAppInstalled(mApp, pkg);
        } else {
            Logger.info("Launcher backToOriPosition mUninstallShortcutInfo.getComponent() is null");
        }
        Logger.info("Launcher backToOriPosition shouldRemove = " + shouldRemove);
        if (mUninstallDragObject.dragSource instanceof Folder) {
            FolderInfo folderInfo = LauncherModel.findFolderById(mUninstallShortcutInfo.getContainer());
            // The shortcut goes back only while the folder has room. A folder that is missing or
            // full is only logged.
            if (folderInfo == null || folderInfo.getFolderShortcutCount() >= folderInfo.getFolderMaxItems(this)) {
                Logger.err("Launcher backToOriPosition, dragSource is folder, but failed, something is wrong");
            } else {
                if (shouldRemove) {
                    folderInfo.remove((ShortcutInfo) mUninstallDragObject.dragInfo);
                } else {
                    folderInfo.addToOriginal((ShortcutInfo) mUninstallDragObject.dragInfo);
                }
            }
        } else {
            ItemInfo itemInfo = null;
            // An item in a short card is shown by the card's folder view, so the card's info is
            // used to find the cell.
            if (CardFolderUtils.isShortcutInShortCard(mUninstallShortcutInfo)) {
                itemInfo = CardFolderUtils.getShortCardItemInfo(mUninstallShortcutInfo).orElse(null);
            }
            if (itemInfo == null) {
                itemInfo = mUninstallShortcutInfo;
            }
            CellLayout celllayout = mWorkspace.getParentCellLayoutForView(itemInfo);
            if (celllayout != null) {
                View view = celllayout.getChildAt(itemInfo.getCellX(), itemInfo.getCellY());
                if (view != null) {
                    if (shouldRemove) {
                        // The app is no longer installed, so the view is dropped without
                        // animation. Otherwise it is shown again at its old cell.
                        celllayout.removeViewInLayout(view);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        // mark the cell occupied again
                        celllayout.markCellsAsOccupiedForView(view);
                    }
                }
            }
        }
    }

    /**
     * start uninstall.
     *
     * @param uninstallOption option passed on to the uninstall request
     */
    public void startUninstall(boolean uninstallOption) {
        // During batch uninstall or edit mode, the hat drop target bar animates instead of
        // uninstalling directly; otherwise the bar goes at once, as after the swing.
        if (mAppsBatchUninstaller.isBatchUninstalling() || isInEditMode()) {
            getHatDropTargetBar().startSwingAnimation(uninstallOption);
        } else {
            getHatDropTargetBar().animateOutHatDropTarget();
            uninstallApp(uninstallOption);
        }
    }

    /**
     * uninstall app.
     *
     * @param uninstallOption option passed on to the package uninstaller
     */
    public void uninstallApp(boolean uninstallOption) {
        // With nothing to uninstall, the rearrange flag is cleared so it is not left set.
        if (mUninstallShortcutInfo == null) {
            setRearrangeAnimating(false);
            return;
        }
        Logger.info("Launcher " + " uninstallApp mUninstallShortcutInfo = " +
                mUninstallShortcutInfo.toString());
        boolean isOversea = VersionUtil.isOversea();
        // Oversea builds hand off to the system uninstall screen. Otherwise the badge row is
        // deleted before the package is uninstalled for the item's user.
        if (isOversea) {
            ActivityUtil.startApplicationUninstallActivity(Launcher.this, mUninstallShortcutInfo);
        } else {
            ComponentName component = mUninstallShortcutInfo.getComponent();
            UserHandle userHandle = mUninstallShortcutInfo.mUser.getUser();
            if (component != null) {
                int uninstallUserId = UserHandleEx.getIdentifier(userHandle);
                ModelWriter.deleteBadgeItem(Launcher.this, component.getPackageName(), uninstallUserId);
                PackageManagerHelper.uninstallSinglePackage(Launcher.this, component.getPackageName(), userHandle,
                        uninstallOption);
            }
        }
        // An updated app that cannot be removed loses only its update, so its icon stays. A
        // preinstalled app with no icon is never treated that way.
        boolean isUninstallUpdate = mUninstallShortcutInfo.isUpdatedAndUnremovable();
        if (mUninstallShortcutInfo.isPreInstalledWithNoIcon()) {
            isUninstallUpdate = false;
        }
        Logger.info("Launcher ", "isUninstallUpdate:" + isUninstallUpdate);
        // True only when a rearrangement was started whose result should keep the rearrange
        // animation flag set. When it stays false, the flag is cleared at the end of this method.
        boolean rcdingent = false;// need to rearrange data when delete
        if (mUninstallDragObject.dragSource instanceof Folder) {
            rcdingent = rearrangeAfterDeletionInFolder((Folder) mUninstallDragObject.dragSource, isUninstallUpdate);
        } else if (CardFolderUtils.isShortcutInShortCard(mUninstallShortcutInfo)) {
            uninstallAppInShortCard(isOversea, isUninstallUpdate);
        } else {
            rcdingent = rearrangeAfterDeletion(isOversea, isUninstallUpdate);
        }
        // The runnable reads mUninstallShortcutInfo when it runs on the offload thread, not when
        // it is posted, so it sees whatever the field holds at that moment.
        Executors.OFFLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PluginManager.getAction().ifPresent(action -> action.onRemoved(mUninstallShortcutInfo));
            }
        });
        YOYOCardManager.getInstance().onRemoved(mUninstallShortcutInfo);
        mLongClickedView = null;
        if (!rcdingent) {
            setRearrangeAnimating(false);
        }
    }

    /**
     * uninstall HiFolder.
     *
     * @param uninstallOption option passed on to the package uninstaller
     */
    public void uninstallHiFolder(boolean uninstallOption) {
        PackageManagerHelper.uninstallSinglePackage(this, "com.hihonor.popularapps",
                UserHandleCompat.myUserHandle().getUser(), uninstallOption);
        Logger.info("Launcher ", "uninstall HiFolder success");
        mLongClickedView = null;
    }

    /**
     * rearrangeAfterDeletion.
     *
     * @param isOversea whether is oversea
     * @param isUninstallUpdate whether is uninstall update
     *
     * @return true/false
     */
    public final boolean rearrangeAfterDeletion(boolean isOversea, boolean isUninstallUpdate) {
        CellLayout layout = getCellLayoutOfIcon(mUninstallShortcutInfo);
        boolean rcdingent = false;
        Logger.info("Launcher ", String.format(Locale.ENGLISH, "mUninstallShortcutInfo=%s container=%d",
                mUninstallShortcutInfo, mUninstallShortcutInfo.getContainer()));
        if (layout != null) {
            final View view = layout.getChildAt(mUninstallShortcutInfo.getCellX(), mUninstallShortcutInfo.getCellY());
            if (view != null) {
                if (!isOversea) {
                    if (!isUninstallUpdate) {
                        // After the removal animation, the cells are marked occupied again before
                        // rearranging. The database row is deleted in the same callback. The item
                        // is dropped from the workspace only once the rearrangement finishes. This
                        // branch leaves the return value false.
                        layout.removeViewWithAnimation(view, mUninstallShortcutInfo.getContainer(), () -> {
                            layout.markCellsAsOccupiedForView(view);
                            layout.rearrangeAfterRmItem(mUninstallShortcutInfo.getCellX(),
                                    mUninstallShortcutInfo.getCellY(), mUninstallShortcutInfo.getContainer(),
                                    () -> {
                                        if (layout instanceof FolderCellLayout &&
                                                layout.getParent() instanceof FolderWorkspace) {
                                            FolderManager.getInstance().setRefreshFolderLayout(false);
                                        }
                                        if (null != mWorkspace) {
                                            List<ShortcutInfo> removeInfoList = new ArrayList<ShortcutInfo>(1);
                                            removeInfoList.add(mUninstallShortcutInfo);
                                            mWorkspace.removeItems(removeInfoList, false, true);
                                        }
                                    });
                            ModelWriter.deleteItemFromDatabase(Launcher.this, mUninstallShortcutInfo);
                        });
                    } else {
                        view.setVisibility(View.VISIBLE);
                        layout.markCellsAsOccupiedForView(view);
                    }
                } else {
                    // Outside this path the icon stays on screen. The rearrangement result becomes
                    // the return value.
                    view.setVisibility(View.VISIBLE);
                    layout.markCellsAsOccupiedForView(view);
                    rcdingent = true;
                }
            } else {
                // A clone app in edit mode has no view at its cell but still gets its layout
                // rearranged.
                if (mUninstallShortcutInfo.isCloneApp && isInEditMode()) {
                    rcdingent = true;
                } else {
                    Logger.info("Launcher ", " view is null and not clone app");
                }
            }
            // Reached only from the oversea and clone-app paths. No completion callback is passed
            // here.
            if (rcdingent) {
                rcdingent = layout.rearrangeAfterRmItem(mUninstallShortcutInfo.getCellX(),
                        mUninstallShortcutInfo.getCellY(), mUninstallShortcutInfo.getContainer(), null);
            }
        }

        // the item was in the hotseat container
        if (mUninstallShortcutInfo.getContainer() == -101L) {
            if (mHotseat != null && mHotseat.getLayout() != null) {
                resetHotseatLayout(true);
                mHotseat.getLayout().requestLayout();
            }
        }
        return rcdingent;
    }

    /**
     * uninstall App In ShortCard.
     *
     * @param isOversea          whether oversea
     * @param isUninstallUpdate whether is UninstallUpdate
     */
    public final void uninstallAppInShortCard(boolean isOversea, boolean isUninstallUpdate) {
        if (mWorkspace == null) {
            Logger.err("Launcher ", "uninstallAppInShortCard, mWorkspace is null");
            return;
        }
        Optional<FolderInfo> cardFolderInfo = CardFolderUtils.getShortCardItemInfo(mUninstallShortcutInfo);
        if (!cardFolderInfo.isPresent()) {
            return;
        }
        FolderInfo folderInfo = cardFolderInfo.get();
        FolderIcon folderIcon = folderInfo.getFolderIcon();
        if (!(folderIcon instanceof CardFolder)) {
            Logger.err("Launcher ", "uninstallAppInShortCard, !(folderIcon instanceof CardFolder)");
            return;
        }
        // The card's screen is looked up by the folder's screen id, not by the shortcut's own
        // position.
        CellLayout cellLayout = mWorkspace.getScreenById(folderInfo.getScreenId());
        if (cellLayout == null) {
            Logger.err("Launcher ", "uninstallAppInShortCard, cellLayout is null");
            return;
        }
        CardFolder cardFolderIcon = (CardFolder) folderIcon;
        // The oversea and update-only cases both leave the card visible and re-mark its cells.
        if (isOversea) {
            cardFolderIcon.setVisibility(View.VISIBLE);
            cellLayout.markCellsAsOccupiedForView(cardFolderIcon);
        } else if (!isUninstallUpdate) {
            // The whole card folder icon is removed from the workspace. The shortcut is removed
            // from the workspace only in the completion callback.
            DeleteDropTarget.deleteFolderIconFromWorkspace(this, folderInfo, false, true,
                    () -> {
                        if (mWorkspace != null) {
                            List<ShortcutInfo> removeInfoList = new ArrayList<>();
                            removeInfoList.add(mUninstallShortcutInfo);
                            mWorkspace.removeItems(removeInfoList, false, true);
                        }
                    });
        } else {
            cardFolderIcon.setVisibility(View.VISIBLE);
            cellLayout.markCellsAsOccupiedForView(cardFolderIcon);
        }
    }

    /**
     * rearrange After Deletion in Folder.
     *
     * @param folder FolderObj
     * @param isUninstallUpdate isUninstallUpdate
     *
     * @return true/false
     */
    public final boolean rearrangeAfterDeletionInFolder(Folder folder, boolean isUninstallUpdate) {
        FolderInfo folderInfo = LauncherModel.findFolderById(mUninstallShortcutInfo.getContainer());
        if (folderInfo == null) {
            return false;
        }
        // When only the update is uninstalled, the shortcut is put back in the folder. The dragged
        // view is made INVISIBLE, so it keeps its space.
        if (isUninstallUpdate) {
            folderInfo.add(mUninstallShortcutInfo);
            if (mLongClickedView != null) {
                mLongClickedView.setVisibility(View.INVISIBLE);
            }
        } else {
            ModelWriter.deleteItemFromDatabase(this, mUninstallShortcutInfo);
        }
        // Cleared on every path that finds the folder, before the close or reorder decision.
        FolderManager.getInstance().setNeedEmptyFolder(false);
        // Counted after the item was re-added or deleted above. One item or fewer closes the
        // folder (if open) or replaces it with its final item (if closed).
        boolean shouldCloseFolder = folderInfo.getFolderShortcutCount() > 1 ? false : true;
        if (folderInfo.isOpened()) {
            if (!shouldCloseFolder) {
                // This is the only path that can return true, and it passes on the reorder result.
                return folder.beginReorder();
            } else {
                closeFolder(folder);
            }
        } else {
            if (!shouldCloseFolder) {
                return false;
            }
            folder.replaceFolderWithFinalItem();
        }
        return false;
    }

    /**
     * Reset the layout dock.
     *
     * @param forUnintall whether is removing item from hotseat forUninstall app
     */
    public void resetHotseatLayout(boolean forUnintall) {
        if (mHotseat == null || mHotseat.getLayout() == null || mWorkspace == null) {
            return;
        }
        CellLayout cellLayout = mHotseat.getLayout();
        int cellLayoutCol = mHotseat.getLayoutChildCount();
        boolean isVerticalLayout = false;
        if (forUnintall) {
            isVerticalLayout = isLand();
        }
        mWorkspace.resetDockLayout(cellLayout, cellLayoutCol, isVerticalLayout);
        // Vertical only when uninstalling in landscape. For example, 4 dock items give a 1x4 grid
        // vertically and 4x1 otherwise. The dock is reset before the grid size, and the cells are
        // built last.
        if (isVerticalLayout) {
            cellLayout.setGridSize(1, cellLayoutCol, true);
        } else {
            cellLayout.setGridSize(cellLayoutCol, 1, true);
        }
        cellLayout.makeDockCellsForView(cellLayoutCol, true, isVerticalLayout);
    }

    /**
     * Get CellLayout.
     *
     * @param info ShortcutInfo
     * @return CellLayout
     */
    public CellLayout getCellLayoutOfIcon(ShortcutInfo info) {
        if (info == null) {
            Logger.warn("Launcher ", "getCellLayoutOfIcon info is null");
            return null;
        }
        CellLayout cellLayout = null;
        if (info.isInWorkspace()) {
            cellLayout = mWorkspace.getParentCellLayoutForView(info);
        } else if (info.getContainer() > 0) {
            FolderInfo folderInfo = LauncherModel.findFolderById(info.getContainer());
            if (folderInfo == null) {
                Logger.err("Launcher The folderInfo is null, try to get folder parent cell layout instead.");
                cellLayout = mWorkspace.getParentCellLayoutForView(info);
            } else {
                if (folderInfo.getFolderIcon() == null) {
                    Logger.err("Launcher Folder icon is not exist, can not get the cell layout");
                    return null;
                }
                Folder folder = folderInfo.getFolderIcon().getFolder();
                if (folder == null) {
                    Logger.err("Launcher The folder is not exist, can not get the cell layout");
                    return null;
                }
                FolderWorkspace folderWorkspace = folder.getFolderWorkspace();
                // Returns the folder page shown now, taken from the folder workspace's current
                // screen.
                int screen = folderWorkspace.getCurrentScreen();
                cellLayout = ((CellLayout) folderWorkspace.getChildAt(screen));
            }
        } else {
            Logger.warn("Launcher Just support obtain the CellLayout of hotseat, desktop or folder.");
        }
        return cellLayout;
    }

    /**
     * Update the status of the uninstalled animation.
     */
    public void updateUninstallState() {
        uninstallApp(true);

        // The item is always uninstalled first. Edit mode then shows the card hat tip, and other
        // states leave full screen.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showCardHatTip();
        } else {
            fullScreen(false);
        }
    }

    /**
     * get QuickNaviView DeltaY
     *
     * @param dragLayerBottom bottom position to measure from
     * @return the vertical offset of the quick navigation view
     */
    public float getQuickNaviViewDeltaY(int dragLayerBottom) {
        getQuickNaviViewPosition();
        // The sign flips between modes. For example, in edit mode a 300 margin with bottom 2000
        // gives -1700. In normal mode with the navigation bar shown and a 150 margin, the same
        // bottom gives 1850.
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            return mQuickNaviViewPos.mBmInEditMode - dragLayerBottom;
        } else {
            return dragLayerBottom - (mMinNavigationBar
                    ? mQuickNaviViewPos.mBmInNormalModeNavHide
                    : mQuickNaviViewPos.mBmInNormalModeNavShow);
        }
    }

    /**
     * Returns nothing. It fills mQuickNaviViewPos, creating it on first use, and also overwrites
     * mDistanceFromOverviewPanel. It needs mHotseat and mQuickNavigation to be set.
     */
    public final void getQuickNaviViewPosition() {
        if (mQuickNaviViewPos == null) {
            mQuickNaviViewPos = new QuickNaviViewPosition();
        }
        // Hotseat height divided by the fixed dpi value, truncated. For example, 300 / 1.5 gives
        // 200.
        int dockMarginForNaviBar = (int) (mHotseat.getHeight() /
                MoreDpiAdapter.getInstance().getFixedDpiValue());
        int navBarHeight = BaseActivity.sNavigationBarSize;
        if (GestureUtil.isGestureNav()) {
            // Gesture navigation counts half the bar. For example, 126 gives 63 with integer
            // division.
            navBarHeight = BaseActivity.sNavigationBarSize / 2;
        }
        mDistanceFromOverviewPanel =
                getResources().getDimensionPixelSize(R.dimen.overview_panel_bottom_margin);
        int paddingBottom =
                getResources().getDimensionPixelSize(R.dimen.all_apps_button_min_height);
        // calculate the default naviview margin bottom
        int defaultNaviMarginBottom = mQuickNavigation.getNaviBottomMarginOffset();
        int heightFromBottom = NaviBarCalculator.getHeightDisplayBadgeIcon(this);
        if (Utilities.isLongScreenPhone(this)) {
            // On long screens the gap is split evenly. For example, (2400 - 1900 - (63 + 100 +
            // 137)) / 2 gives 100.
            mDistanceFromOverviewPanel = (getScreenSize(this).y - mCellLayoutBottomY
                    - (navBarHeight + paddingBottom + mQuickNavigation.getNavigationViewHeight())) / 2;
        }
        // In multi-window mode the overview gap is zeroed, and the bottom offset is zero when the
        // navigation bar is minimized.
        if (getIsInMultiWindowMode()) {
            if (mMinNavigationBar) {
                defaultNaviMarginBottom = 0;
            } else {
                defaultNaviMarginBottom = NaviBarCalculator.getNaviBottomOffsetInSplitMode();
            }
            mDistanceFromOverviewPanel = 0;
        }
        int DISPLAY_BADGE_INEDTIT_MODE;
        int DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN;
        if (BaseActivity.SYSTEMUI_HW_NAVI_BAR) {
            if (NaviBarCalculator.isTranslucentNavigationbar()) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        ViewUtils.getMarginLayoutParamsForView(mEditOverviewPanel);
                int bottomMargin = marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0;
                DISPLAY_BADGE_INEDTIT_MODE = paddingBottom + bottomMargin - defaultNaviMarginBottom;
                marginLayoutParams =
                        ViewUtils.getMarginLayoutParamsForView(mHotseat);
                bottomMargin = marginLayoutParams != null ? marginLayoutParams.bottomMargin : 0;
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar + bottomMargin
                        - defaultNaviMarginBottom;
            } else {
                DISPLAY_BADGE_INEDTIT_MODE =
                        paddingBottom + mDistanceFromOverviewPanel - defaultNaviMarginBottom;
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar - defaultNaviMarginBottom;
            }

        } else {
            DISPLAY_BADGE_INEDTIT_MODE = paddingBottom + mDistanceFromOverviewPanel -
                    defaultNaviMarginBottom;
            // Without the system navigation bar flag, the badge height is subtracted and a quarter
            // of the bar is added back. For example, 126 / 4 adds 31.
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = dockMarginForNaviBar - defaultNaviMarginBottom -
                    heightFromBottom + BaseActivity.sNavigationBarSize / 4;
        }
        int DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE = dockMarginForNaviBar - defaultNaviMarginBottom;
        // modify for notch screen
        if (HnNotchUtils.getInstance(this).hasNotchInScreen()) {
            // Only a horizontal dock loses the notch white height in edit mode.
            if (!Utilities.isVerticalDock(this)) {
                int mNotchWhiteHeight = getResources().getDimensionPixelSize(R.dimen.notch_white_height);
                DISPLAY_BADGE_INEDTIT_MODE = DISPLAY_BADGE_INEDTIT_MODE - mNotchWhiteHeight;
            }
        }
        // landscape layout
        if (isLand()) {
            DISPLAY_BADGE_INEDTIT_MODE = mQuickNavigation.getNavigationViewHeight();
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE = getResources().getDimensionPixelSize(R.dimen.dock_height_min_style);
            DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN = DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE;
        }

        // Applied after the landscape override, but only in tablet portrait. Both normal-mode
        // values get the same pad offset.
        if (RoPropConstant.IS_TABLET) {
            if (!LauncherApplication.isScreenLandscape(this)) {
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN += NaviBarCalculator.calcNaviBarBottomOffsetPad(this);
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE += NaviBarCalculator.calcNaviBarBottomOffsetPad(this);
            }
        }
        mQuickNaviViewPos.setQuickNaviViewPosition(DISPLAY_BADGE_INEDTIT_MODE,
                DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_SHOWN, DISPLAY_BADGE_IN_NORMAL_MODE_NAVI_HIDE);
    }

    /**
     * Get commenResource
     *
     * @return commenResource
     */
    @Override
    public CommenResource getCommenResource() {
        return mCommenRes;
    }

    /**
     * Get MutilSelectedIcons
     *
     * @return MutilSelectedIcons
     */
    @Override
    public MutilSelectedIcons getMutilSelectedIcons() {
        return mMutilSelectedIcons;
    }

    /**
     * Get mLongClickedView
     *
     * @return mLongClickedView
     */
    @Override
    public View getLongClickedView() {
        return mLongClickedView;
    }

    /**
     * Set mLongClickedView
     *
     * @param longClickedView the view which was pressed for a long time
     */
    @Override
    public void setLongClickedView(View longClickedView) {
        mLongClickedView = longClickedView;
    }

    /**
     * Get FloatingPanelHostView
     *
     * @return FloatingPanelHostView
     */
    @Override
    public FrameLayout getFloatingPanelHostView() {
        return mFloatingPanelHostView;
    }

    @Override
    public void setIsToUninstallApp(boolean isToUninstallApp) {
        mIsToUninstallApp = isToUninstallApp;
    }

    @Override
    public boolean isToUninstallApp() {
        return mIsToUninstallApp;
    }

    @Override
    public boolean isUninstallFlag() {
        return mUninstallFlag;
    }

    public List<DynamicBindIcon> getDynamicBindIcons() {
        return mDynamicBindIcon;
    }

    /**
     * set In Animating
     *
     * @param inAnimating whether in animating
     */
    public void setInAnimating(boolean inAnimating) {
        Logger.info("Launcher ", "setInAnimating inAnimating " + inAnimating);
        mInAnimating = inAnimating;
    }

    public boolean getInAnimating() {
        return mInAnimating;
    }

    public final void setupNotchTopBlackView() {
        if (mNotchTopBlackView == null) {
            mNotchTopBlackView = new View(this);
            mNotchTopBlackView.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    HnNotchUtils.getInstance(this).getNotchHeight());
            // Index 0 puts the black bar beneath the other drag layer children. It is created
            // once, sized to the notch height, and starts GONE.
            mDragLayer.addView(mNotchTopBlackView, 0, params);
            mNotchTopBlackView.setVisibility(View.GONE);
        }
    }

    public View getNotchTopBlackView() {
        return mNotchTopBlackView;
    }

    /**
     * Get LauncherWallpaperManager.
     *
     * @return LauncherWallpaperManager
     */
    public LauncherWallpaperManager getLauncherWallpaperManager() {
        // May return null. The null case is only logged.
        if (null == mLauncherWallpaperManager) {
            Logger.warn("Launcher ", " getLauncherWallpaperManager mLauncherWallpaperManager is null");
        }
        return mLauncherWallpaperManager;
    }

    /**
     * clear WallpaperBitmap.
     *
     */
    public void clearWallpaperBitmap() {
        // The blur bitmap is cleared only when the manager exists. Otherwise nothing happens.
        if (null != mLauncherWallpaperManager) {
            mLauncherWallpaperManager.clearBlurBitmap();
        }
    }

    /**
     * The window format is only changed when it differs, which avoids a needless surface
     * reconfiguration.
     */
    public void setWindowTransparent() {
        if (getWindow() != null && getWindow().getAttributes().format != PixelFormat.TRANSPARENT) {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
        }
        if (getHwTransionObj() != null) {
            getHwTransionObj().setLayerTransparent(true);
        }
        // In immersion mode the content is laid out behind the status and navigation bars, which
        // are made transparent.
        if (Settings.isImmersionType()) {
            final Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // Any of these early returns leaves the status bar text colour unchanged.
            if (HnNotchUtils.getInstance(this).isDisplayNotchSwitchOpen()) {
                return;
            }
            // Leave the system UI state alone in landscape multi-window mode
            if (DisplayRotationListener.isLandscape() && isInMultiWindowMode()) {
                return;
            }
            if (mLauncherWallpaperManager == null) {
                return;
            }
            // The text colour follows the wallpaper: dark text when the wallpaper calls for it.
            boolean isTextBlack = WallpaperResolver.isTextBlack();
            Logger.info("Launcher  setWindowTransparent isTextBlack =" + isTextBlack);
            getSystemUiController().updateUiState(0, isTextBlack);
        }
    }

    public int getWindowFormat() {
        return getWindow().getAttributes().format;
    }

    @Override
    public void bindScreens(List<Long> orderedScreenIds) {
        // A null list is logged and ignored. An empty list adds no screens but still refreshes
        // scroll and padding.
        if (orderedScreenIds == null) {
            Logger.warn("Launcher bindScreens -- orderedScreenIds is null");
            return;
        }
        Logger.info("Launcher bindScreens -- orderedScreenIds =" + orderedScreenIds.toString());
        int count = orderedScreenIds.size();
        // Stays -1 outside the two-column layout.
        long lastScreenFillColumnId = -1;
        if (LayoutUtil.isTwoColumnLayout()) {
            lastScreenFillColumnId = TwoColumnLayoutUtils.getLastScreenFillColumnId();
            Logger.info("Launcher bindScreens lastScreenFillColumnId: " + lastScreenFillColumnId);
        }
        // Screens are added in list order, with their index as position.
        for (int i = 0; i < count; i++) {
            mWorkspace.addNewScreenForBind(orderedScreenIds.get(i), i, lastScreenFillColumnId);
        }
        mWorkspace.setNeedUpdateScrollOnlayout(true);

        // The trailing fill column (id 0) is appended in two-column layout, except while the
        // workspace loader is restarting.
        if (LayoutUtil.isTwoColumnLayout() && !SwitchLayoutManager.getInstance().getIsRestartLoaderWorkspace()) {
            mWorkspace.addLastScreenFillColumn(0L, true);
        }

        mWorkspace.reSetCellLayoutPadding();
        if (mQuickNavigation != null) {
            mQuickNavigation.invalidate();
        }
    }

    /**
     * Returns true when the item should be removed. A null item is never removed. An icon hidden
     * from settings is always removed.
     */
    public boolean removeItemForPackage(String packageName, ShortcutInfo item) {
        if (item == null) {
            return false;
        }
        if (HiddenIconsManager.getInstance().isAtSettingsHiddenIcon(packageName)) {
            return true;
        }
        List<LauncherActivityInfoCompat> matches =
                LauncherAppsCompat.getInstance(this).getActivityList(packageName, item.mUser);
        // Starts as true, so a failure while matching, including a null list of matches, also
        // removes the item.
        boolean removed = true;
        try {
            // Removed when the package has no activities for the item's user, the item has no
            // component, or that component is not among them.
            removed = matches.size() == 0 || item.getComponent() == null
                    || !AllIdleAppsList.findActivity(matches, item.getComponent());
        } catch (Exception e) {
            Logger.err("Launcher removeItemForPackage get Exception");
        }
        return removed;
    }

    public boolean isLocatingView() {
        return LocationViewManager.isLocatingView();
    }

    public boolean isNeedCloseLastFolder() {
        return LocationViewManager.isNeedCloseLastFolder();
    }

    public void clearResumeCallbacks() {
        if (mOnResumeCallbacks != null) {
            mOnResumeCallbacks.clear();
        }
    }

    public void setHiBoardShowing(boolean isShowing) {
        mIsHiboardShowing = isShowing;
    }

    /**
     * Card background updates are paused or resumed only when the value actually changes. Repeated
     * calls with the same value do nothing.
     */
    public void setMovingToHiboard(boolean isMovingToHibord) {
        if (mIsMovingToHibord != isMovingToHibord) {
            FeatureManager.getInstance().getBackgroundCallbackWrap().setCardBackgroundStopUpdate(isMovingToHibord);
            WisdomCardSetManager.instance().setCardBackgroundStopUpdate(isMovingToHibord);
        }
        mIsMovingToHibord = isMovingToHibord;
    }

    public final void setWorkspaceLoading(boolean value) {
        Logger.info("Launcher ", "Set isWorkspaceLoading:" + value);
        mWorkspaceLoading = value;
    }

    public boolean isMovingToHiboard() {
        return mIsMovingToHibord;
    }

    public void setShouldCloseOverlay(boolean shouldCloseOverlay) {
        mShouldCloseOverlay = shouldCloseOverlay;
    }

    public HnOneStepWindow getOneStepWindow() {
        return mHnOneStepWindow;
    }

    public void releasePiflowsNews() {
        Logger.info("Launcher ", "releasePiflowsNews()");
        mWorkspace.resetTouchState();
        setHiBoardShowing(false);
        mQuickNavigation.invalidate();
    }

    public void hideLeftmostScreen() {
        setHiBoardShowing(false);
        if (mQuickNavigation != null) {
            mQuickNavigation.invalidate();
        }
    }

    @Override
    public void bindHiApkAddOrRemove(final String pkgName) {
        ContinuityFolderManager.getInstance().onPackageAddedOrRemove(pkgName);
        CloudFolderManager.getInstance().onPackageAddedOrRemove(pkgName);
    }

    @Override
    public void bindHwReadAddOrRemove(final String packageName, final boolean removed) {
        IntelligentManager.onPackageAddedOrRemove(packageName, removed);
    }

    @Override
    public void bindHwReadUpdate(final String packageName) {
        IntelligentManager.onPackageUpdated(packageName);
    }

    /**
     * Returns true only when the leftmost screen was showing and a close was requested.
     */
    public boolean hidePiflowNewsIfNecessary(int closeType, String from) {
        Logger.info("Launcher hidePiflowsNews called by " + from + ", show = " + mIsHiboardShowing);
        if (mIsHiboardShowing) {
            int type = closeType;
            // Coming back from an app via three-key navigation forces close type 0, whatever the
            // caller passed.
            if (LauncherAnimUtils.isFromThreeKey() && RecentsModel.INSTANCE.get(Launcher.this).isFromApp()) {
                type = 0;
            }
            HiBoardClientManager.getInstance().closeOverlay(type, false);
            return true;
        }
        return false;

    }

    public void setNeedCloseFloderOnSaveState(boolean needCloseFloderOnSaveState) {
        mNeedCloseFolderOnSaveState = needCloseFloderOnSaveState;
    }

    public boolean getNeedCloseFloderOnSaveState() {
        return mNeedCloseFolderOnSaveState;
    }

    public void setNeedCloseFolderWhenGoingLazyMode(boolean needCloseFolderWhenGoingLazyMode) {
        mNeedCloseFolderWhenGoingLazyMode = needCloseFolderWhenGoingLazyMode;
    }

    public AppsBatchUninstaller getAppsBatchUninstaller() {
        return mAppsBatchUninstaller;
    }

    /**
     * Edit mode shows the card hat tip. Any other state dismisses it and leaves full screen.
     */
    public void resetHatStatus() {
        if (mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE) {
            showCardHatTip();
        } else {
            dismissCardHatTip(true);
            fullScreen(false);
        }
    }

    /**
     * The arguments are margins captured before the views were re-laid out. Each view starts
     * offset by the size of the margin change and slides back to 0, so the move is animated
     * instead of jumping. For example, a hotseat bottom margin going from 120 to 48 gives a delta
     * of 72. It starts at +72, or -72 when the navigation bar is minimized.
     */
    public final void calculateDistanceAndShowAnim(int deltaDisForHotseat, int deltaDisForQuickNavi,
            int deltaForRight) {
        int oldMarginBottomForHotseat = ViewUtils.getViewMarginBottom(mHotseat);
        int oldMarginBottomForQuickNavi = ViewUtils.getViewMarginBottom(mQuickNavigation);
        int oldMarginRightForHotseat = ViewUtils.getViewMarginRight(mHotseat);
        // In landscape only the hotseat moves, horizontally, driven by its right margin.
        if (isLand()) {
            int absoluteDelta = Math.abs(oldMarginRightForHotseat - deltaForRight);
            if (absoluteDelta > 0) {
                if (mMinNavigationBar) {
                    absoluteDelta = -absoluteDelta;
                }
                getTranslateAnimationAndStart(mHotseat, "translationX", absoluteDelta, 0);
            }
        } else {
            int absoluteDeltaHotseat = Math.abs(oldMarginBottomForHotseat - deltaDisForHotseat);
            int absoluteDeltaNavi = Math.abs(oldMarginBottomForQuickNavi - deltaDisForQuickNavi);
            if (absoluteDeltaHotseat > 0 || absoluteDeltaNavi > 0) {
                if (mMinNavigationBar) {
                    absoluteDeltaHotseat = -absoluteDeltaHotseat;
                    absoluteDeltaNavi = -absoluteDeltaNavi;
                }
                getTranslateAnimationAndStart(mHotseat, "translationY", absoluteDeltaHotseat, 0);
                // Quick navigation is animated only in normal mode.
                if (mWorkspace != null
                        && mWorkspace.getState() == GridPagedWorkspace.State.NORMAL_MODE) {
                    getTranslateAnimationAndStart(mQuickNavigation, "translationY", absoluteDeltaNavi, 0);
                }
            }
        }
    }

    public final void getTranslateAnimationAndStart(Object target, String parameter, float... values) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, parameter, values);
        // All margin-change slides last 250 ms.
        objectAnimator.setDuration(250);
        objectAnimator.start();
    }

    @Override
    public void setDownloadStart(List<ShortcutInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.setDownloadStart(shortcuts);
        }
    }

    @Override
    public void setDownloadWidgetStart(List<LauncherAppWidgetInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.setDownloadWidgetStart(shortcuts);
        }
    }

    @Override
    public void exitDownloadThread(List<ShortcutInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.exitDownloadThread(shortcuts);
        }
    }

    @Override
    public void exitDownloadWidgetThread(List<LauncherAppWidgetInfo> shortcuts) {
        if (mWorkspace != null) {
            mWorkspace.exitDownloadWidgetThread(shortcuts);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.dbg("Launcher onPermissionsResult requestCode:" + requestCode + " counts: " + permissions.length + ":"
                + grantResults.length);
        // An empty result, as with a cancelled request, is ignored. Otherwise the callback
        // registered for this request code is called.
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }
        final PermissionManager permManager = PermissionManager.getInstance();
        PermissionManager.CallBack callBack = permManager.getCallBack(requestCode);
        if (callBack != null) {
            callBack.afterRequestPermission(requestCode);
        }
    }

    /**
     * The conversion table is built on the model worker thread, not the UI thread. Once
     * initialized, this returns without posting.
     */
    public void initHanziToPinyinIfNeeded() {
        if (HanziToPinyin.hasInit()) {
            return;
        }
        LauncherModel.getWorker().post(sInitHanziToPinyin);
    }

    public void sendSelfConfigChangeMsg() {
        if (!getDeviceProfile().getDeviceResource().isNeedSelfConfigChangeMsg()) {
            Logger.info("Launcher  not need self config change");
            return;
        }
        // Removing the pending message before re-posting debounces bursts of calls. Only one
        // self-config change is delivered, 500 ms after the last call.
        mHandler.removeMessages(1038);
        mHandler.sendEmptyMessageDelayed(1038, 500L);
    }

    public final void selfConfigChanged() {
        if (!getDeviceProfile().getDeviceResource().isNeedDealSelfConfigChange(this)) {
            return;
        }
        // On vertical inward devices, the configuration held by the application wins over the
        // resource configuration when it exists.
        if (FoldableState.isVerticalInwardDevice() && mApp.getRequestedConfig() != null) {
            configurationChanged(mApp.getRequestedConfig(), true);
        } else {
            configurationChanged(getResources().getConfiguration(), true);
        }
    }

    public void setNeedSelfUpdateConfig(boolean selfUpdateConfig) {
        mNeedSelfUpdateConfig = selfUpdateConfig;
    }

    /**
     * A null configuration is ignored. The first call seeds mRequestedConfig with a copy of the
     * current resource configuration, so later diffs have a baseline. It is then overwritten only
     * when some field differs.
     */
    public void setRequestedConfig(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }
        Logger.info("Launcher ", "setRequestedConfig newConfig=" + newConfig);
        if (mRequestedConfig == null) {
            mRequestedConfig = new Configuration(getResources().getConfiguration());
        }
        if (mRequestedConfig.diff(newConfig) != 0) {
            mRequestedConfig.setTo(newConfig);
        }
    }

    /**
     * Reconciles the configuration requested for this window with the one the resources were
     * loaded with. mRequestedConfig must already be set, since it is dereferenced here. Only
     * screen size and orientation bits count. isDisplayChanged means the request differs from what
     * the launcher last applied. isResourceLoaded means the resources already match the request.
     */
    public final void selfUpdateConfigChanged() {
        Configuration config = getResources().getConfiguration();
        boolean isDisplayChanged = (mRequestedConfig.diff(mCurrentConfig)
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) != 0;
        boolean isResourceLoaded = (mRequestedConfig.diff(config)
                & (ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_ORIENTATION)) == 0;
        Logger.info("Launcher ", "selfUpdateConfigChanged selfUpdateFlag=" + mNeedSelfUpdateConfig + ", isDisplayChanged="
                + isDisplayChanged + ", isResourceLoaded=" + isResourceLoaded);
        if (!isResourceLoaded) {
            Logger.info("Launcher ",
                    "selfUpdateConfigChanged requestedConfig=" + mRequestedConfig + ", resConfig=" + config);
        }
        boolean hasConfigChanged = false;
        if (mNeedSelfUpdateConfig) {
            boolean isNeedConfigChange = getDeviceProfile().getDeviceResource().isNeedDealSelfConfigChange(this)
                    && getDeviceProfile().getDeviceResource().isNeedSelfConfigChangeMsg();
            Logger.info("HnLauncher", "selfUpdateConfigChanged isNeedConfigChange = "
                    + isNeedConfigChange + " mIsNeedRefreshConfigChanged = " + mIsNeedRefreshConfigChanged);
            // Other devices apply the resource configuration, and only once resources caught up
            // with a display change. The self-update flag is cleared here even when nothing was
            // applied, so this runs at most once per request.
            if (!FoldableState.isVerticalInwardDevice()) {
                if (LauncherApplication.getActiveInstance().getIsResourceChange()
                        || (isResourceLoaded && (isDisplayChanged || isNeedConfigChange))
                        || mIsNeedRefreshConfigChanged) {
                    configurationChanged(config, true);
                    LauncherApplication.getActiveInstance().setIsResourceChange(false);
                    hasConfigChanged = true;
                }
                setNeedSelfUpdateConfig(false);
            } else if (isDisplayChanged || isNeedConfigChange || mIsNeedRefreshConfigChanged) {
                configurationChanged(mRequestedConfig, true);
                setNeedSelfUpdateConfig(false);
                hasConfigChanged = true;
            }
        } else {
            if (LauncherApplication.getActiveInstance().getIsResourceChange()) {
                configurationChanged(config, true);
                LauncherApplication.getActiveInstance().setIsResourceChange(false);
            }
        }
        // The refresh request is consumed on every path, applied or not.
        setIsNeedRefreshConfigChanged(false);
        // When no relayout happened, dynamic blur falls back to background type 1 and is marked
        // temporarily static.
        if (!hasConfigChanged && CardDynamicBlurUtils.isSupportDynamicBlur()) {
            CardDynamicBlurUtils.switchBackgroundType(1);
            CardDynamicBlurUtils.setIsTempStatic(Boolean.TRUE);
        }
    }

    public boolean isHomeOnTop() {
        // The launcher must be both the last resumed activity and started.
        return isLastResumedLauncher() && isStarted();
    }

    public boolean isLastResumedLauncher() {
        ActivityInfo info = ActivityManagerEx.getLastResumedActivity();
        // Matched by package name only, so any activity in this package counts.
        return info != null && "com.hihonor.android.launcher".equals(info.packageName);
    }

    public void resetStateNormalDelayMsg() {
        // Same debounce: repeated calls push the single reset message out to 1000 ms after the
        // latest call.
        mHandler.removeMessages(1040);
        mHandler.sendEmptyMessageDelayed(1040, 1000L);
    }

    public void removeResetNormalMsg() {
        Logger.dbg("Launcher  removeResetNormalMsg MSG_RESET_STATE_NORMAL.");
        mHandler.removeMessages(1040);
    }

    @Override
    public void afterRequestPermission(int requestCode) {
        if (requestCode == 13) {
            requestQuickDial();
        }
        Logger.info("Launcher onclick end");
    }

    public final void initNavBarHideObserver() {
        // -1 registers the observer for all users
        ContentObserverUtil.registerContentObserverWithUser(this.getContentResolver(), mNavigationUri, false,
                mNavBarHideObserver, -1);
    }

    /**
     * Re-reads the minimized flag before reloading the system view layout, so the reload sees the
     * new value.
     */
    public void refreshNavigationBar(boolean needFoldStateRelayout) {
        mMinNavigationBar = android.provider.Settings.Global.getInt(this.getContentResolver(),
                "navigationbar_is_min", 0) != 0;
        mIsNavigationBarChanged = true;
        LauncherLayoutManager.getInstance().getCurrentLayoutModel().getConfig().getSystemViewLayout().reload(this);
        Logger.info("Launcher  mNavBarHideObserver onChange. mMinNavigationBar =" + mMinNavigationBar
                + ", sNavigationBarSize:" + BaseActivity.sNavigationBarSize + ", isNeedHandleWidthChange:"
                + needFoldStateRelayout);
        boolean needHandleWidthChange = false;
        // In split mode, unless in the minimized multi-window stack, width handling is skipped
        // entirely. needHandleWidthChange stays false.
        if (!(LayoutUtil.isSplitMode() && !LauncherApplication.getActiveInstance().isInMultiMinimizedStack())) {
            // Width changes are deferred via mNeedRefreshNavigationBar only when all of these
            // hold: the device is not vertically docked, the workspace is missing or in edit mode,
            // and the bar is minimized.
            needHandleWidthChange = !(!Utilities.isVerticalDock(getApplicationContext())
                    && (mWorkspace == null || mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE)
                    && mMinNavigationBar);
            if (needHandleWidthChange) {
                CellNumCalculator.getInstance(getApplicationContext()).updateData(getApplicationContext(), false);
            } else {
                mNeedRefreshNavigationBar = true;
            }
        }
        // Margins must be read before updateMarginsForViews so the animation knows where the views
        // came from.
        int oldMarginBottomForHotseat = ViewUtils.getViewMarginBottom(mHotseat);
        int oldMarginBottomForQuickNavi = ViewUtils.getViewMarginBottom(mQuickNavigation);
        int oldMarginRightForHotseat = ViewUtils.getViewMarginRight(mHotseat);
        if (NaviBarCalculator.isTranslucentNavigationbar()) {
            Logger.info("Launcher mNavBarHideObserver onChange");
            updateMarginsForViews();
            calculateDistanceAndShowAnim(oldMarginBottomForHotseat, oldMarginBottomForQuickNavi, oldMarginRightForHotseat);
        }

        HiFolder visibleFolderOnAuddyScreen = null;
        if (mWorkspace != null) {
            visibleFolderOnAuddyScreen = mWorkspace.getVisibleHiFolder();
        }
        if (visibleFolderOnAuddyScreen != null) {
            visibleFolderOnAuddyScreen.setPosition();
        }
        if (mDragLayer != null) {
            final Launcher launcher = this;
            closeShortcutsContainer();

            if (mWorkspace != null && needHandleWidthChange) {
                boolean isVerticalInward = Settings.getOrientationEnabled() && Utilities.isVerticalDock(launcher)
                        && needFoldStateRelayout;
                mWorkspace.relayoutWorkspace(isVerticalInward, true);
                CardstyleHolders.getLifecycleObserver().reapplyUi(false);
                FeatureManager.getInstance().getLauncherCallbackWrap().onRefreshNavigationBar(needFoldStateRelayout);
                WisdomCardSetManager.instance().resetAllCardStackOnSizeChanged();
                ManualStackManager.getInstance().reapplyUi(false);
                mDragLayer.clearAllResizeFrames();
            }
        }
        if (mWorkspace != null) {
            mWorkspace.reSetCellLayoutPadding();
        }
        CardstyleHolders.getLifecycleObserver().onNaviBarChanged();
        // Recorded for isNeedRefreshNavigationBar, which compares it with the next configuration's
        // orientation.
        mRefreshNavigationBarOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * True only when the bar is not minimized, the last refresh happened in landscape, and the new
     * configuration is portrait.
     */
    public final boolean isNeedRefreshNavigationBar(Configuration newConfig) {
        return (!mMinNavigationBar && mRefreshNavigationBarOrientation != -1
                && mRefreshNavigationBarOrientation == Configuration.ORIENTATION_LANDSCAPE
                && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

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

    /**
     * Watches the system auto-rotate switch, so the orientation the activity asks for follows it.
     */
    public class RotationObserver extends ContentObserver {
        public RotationObserver() {
            super(new Handler());
        }

        /**
         * Starts watching the auto-rotate switch.
         *
         * @param notifyForDescendants whether changes under the setting's uri are reported too
         */
        public void registerObserver(boolean notifyForDescendants) {
            getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor(
                    android.provider.Settings.System.ACCELEROMETER_ROTATION), notifyForDescendants, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.info("Launcher ", "RotationObserver onChange");
            if (mRotationHelper != null) {
                mRotationHelper.forceFlushOrientation();
            }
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
            isShake = android.provider.Settings.System.getInt(getContentResolver(),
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
            mParallelSpaceStatus = android.provider.Settings.Secure.getInt(getContentResolver(),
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
            boolean aOpenScreenReader = android.provider.Settings.Secure.getInt(contentResolver,
                "accessibility_screenreader_enabled", 0) == 1;

            boolean isScreenreaderAppOpened = false;
            // The enabled services setting is a colon-separated list, which is why it is split on
            // ':'. A null value leaves isScreenreaderAppOpened false.
            String services = android.provider.Settings.Secure.getString(getContentResolver(),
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
