/*
 * Builds, places, animates and removes the long-press popup menu that the launcher shows over an
 * app icon, card folder, folder icon, widget card, swipe card, card set or manual stack group. The
 * static show entry points turn the request away in several cases: a popup is already open, the
 * screen is split, or the launcher is in edit or multi-choice mode. Otherwise they inflate a
 * container and call the matching populate method. That method adds a full-screen blur view and
 * then the container to the drag layer, adds header and shortcut rows, measures, and calls
 * orientAboutIcon to choose a side and position. When the popup lands above the anchor it usually
 * rebuilds the rows in reverse order, and then it animates open. Many flags, counts and the
 * open/close animator are static, so they are shared by all instances. Closing runs animateClose
 * and then closeComplete, which takes the views off the drag layer and resets that shared state.
 */
package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.LauncherState;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.BubbleTip;
import com.hihonor.android.launcher.DragController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MultiWindowAppController;
import com.hihonor.android.launcher.PopupBlurWithIconDrawable;
import com.hihonor.android.launcher.QuickNavigationView;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.anim.PropertyResetListener;
import com.hihonor.android.launcher.animutils.Curves;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.badge.BadgeInfo;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardBlurBackgroundUpdateHelper;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderCellLayout;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderReportUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardfolder.anim.CardFolderAnimUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.WidgetCardPreviewData;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.utils.AppCardPopupMenuHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cloudfolder.CloudFolderInfo;
import com.hihonor.android.launcher.cloudfolder.CloudFolderManager;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderInfo;
import com.hihonor.android.launcher.continuityfolder.ContinuityFolderManager;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.DrawerLinearLayout;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.feature.Features;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.folder.FolderManager;
import com.hihonor.android.launcher.globalsearch.GlobalSearchUtils;
import com.hihonor.android.launcher.graphics.IconPalette;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.lowfrequencyapp.LowFrequencyAppManager;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.view.ManualStack;
import com.hihonor.android.launcher.manualstack.view.ManualStackCard;
import com.hihonor.android.launcher.manualstack.view.ManualStackGroup;
import com.hihonor.android.launcher.model.DropActionCommand;
import com.hihonor.android.launcher.notification.NotificationItemView;
import com.hihonor.android.launcher.notification.NotificationKeyData;
import com.hihonor.android.launcher.notification.NotificationListener;
import com.hihonor.android.launcher.notification.NotificationMainView;
import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.productivity.AllAppsListFocusHelper;
import com.hihonor.android.launcher.productivity.utilities.ProductivityUtilities;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.shortcuts.DeepShortcutManager;
import com.hihonor.android.launcher.shortcuts.DeepShortcutView;
import com.hihonor.android.launcher.shortcuts.ShortcutInfoCompat;
import com.hihonor.android.launcher.shortcuts.ShortcutsItemView;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.DropActionHelper;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.PackageUserKey;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.android.launcher.views.ActivityContext;
import com.hihonor.android.launcher.widget.WidgetManagerHelper;
import com.hihonor.android.launcher.yoyo.dialog.YOYOCardPopWindowHelper;
import com.hihonor.android.launcher.yoyo.model.YOYOShortCutItemInfo;
import com.hihonor.plugin.launcher.dynamicblur.IPluginDynamicBg;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * A container for shortcuts to deep links and notifications associated with an item
 * in the Launcher.
 *
 * Container for the popup menu.
 *
 * A popup with an arrow. It builds its rows from the static s* flags, which callers set before the
 * init methods run. Because they are static, a value set for one popup stays for the next one
 * until it is assigned again.
 *
 * Floating popup anchored to a launcher view. It is also a drag source and a drag listener. The
 * placement code below reads mTempRect as the anchor bounds and compares it with drag layer edges,
 * so both must use the same coordinates.
 */
@TargetApi(Build.VERSION_CODES.N)
@PluginDependClass
public class PopupContainerWithArrow extends AbstractFloatingView implements DragSource,
        DragController.DragListener {
    /**
     * Alpha the container ends at after the open animation, and the alpha it is given by
     * setVisibilityAndAlpha while still hidden. It is 1.0 when the lightweight blur effect is on
     * and 0.9 otherwise. The value is computed once, when the class loads, so a later change to
     * the blur setting does not change it.
     */
    public static final float CONTAINER_FINAL_ALPHA = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
            ? 1.0f : 0.9f;

    /**
     * Launcher found from the inflating context in the constructor. Nearly every drag-layer,
     * layout, resource and drag-controller call in this class goes through it.
     */
    public final Launcher mLauncher;
    /**
     * Pixel distance, read once from a dimension resource, that a pre-drag must pass before the
     * condition from createPreDragCondition lets a real drag start.
     */
    public final int mStartDragThreshold;
    // 是否是rtl语言
    public final boolean mIsRtl;

    /**
     * Set by orientAboutIcon, and forced by doTransY and the next-to-icon branch. True means the
     * popup sits above the anchor. Populate methods then rebuild their rows in reverse order, and
     * getScaleAnimPivot puts the scale pivot at the bottom edge.
     */
    public boolean mIsAboveIcon;
    /**
     * True when the popup's left edge follows the anchor's left side. Besides placement, it sets
     * the horizontal pivot in getScaleAnimPivot, so the open and close scale animations grow from,
     * and shrink toward, the aligned corner.
     */
    public boolean mIsLeftAligned;
    /**
     * Set only by getDisplayY for a short card folder when the popup is placed beside it with its
     * top lined up with the folder's top. orientAboutIcon passes it to
     * shrinkPopupContainerNextToIcon.
     */
    public boolean mIsTopAligned;
    /**
     * Set when neither the above nor the below placement fits inside the drag layer and the popup
     * is moved beside the anchor. updateSecondPopup and setBlurBgToSecondPopup read it through
     * isNextToIcon.
     */
    public boolean mIsNextToIcon;
    /**
     * Counterpart of mIsTopAligned, set by getDisplayY when the popup's bottom is lined up with
     * the folder's bottom instead.
     */
    public boolean mIsBottomAligned;
    /**
     * Set by onDragStart. While true, the close animation only hides the container and its blur
     * icon instead of calling closeComplete, and onDragEnd or the animation end finishes the
     * removal later.
     */
    public boolean mIsDeferContainerRemoval;
    /**
     * Set when a recycler list has been cut shorter to fit. From then on onInterceptTouchEvent
     * never intercepts, so the list can scroll.
     */
    public boolean mRecyclerViewScrollable;
    /**
     * Set when orientAboutIcon or the recycler branch cuts a list's height to fit on screen. It
     * also stops shrinkPopupContainerNextToIcon from shrinking the shortcuts a second time.
     */
    public boolean mIsNeedShrink;
    /**
     * Set when a shrunk list is moved above the anchor because there is more room above than
     * below.
     */
    public boolean mIsShrinkAbove;

    /**
     * Open-scale interpolator that runs past 1 and settles back. Input 0 gives 0, input 1 gives 1,
     * and input 0.5 gives about 1.0285, which is the overshoot.
     */
    public static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float input) {
            // With t = input - 1, the result is t²·(1.15·t⁵ + 0.15) + 1. For input 0, t = -1, so
            // 1·(-1.15 + 0.15) + 1 = 0.
            float t = input - 1.0f;
            return t * t * (1.15f * t * t * t * t * t + 0.15f) + 1.0f;
        }
    };

    /**
     * Loaded once, through the static launcher instance, when the class loads. animateOpen and
     * animateClose use it for the container's alpha fade.
     */
    public static final Interpolator FRICTION_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078893);

    /**
     * Used only for the close scale animation in animateClose.
     */
    public static final Interpolator SHARP_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), 34078724);

    /**
     * Animator of whichever popup opened or closed last, shared by every instance. Show entry
     * points cancel it before inflating a new popup. onDragEnd treats a non-null value as a close
     * animation still running. The end listeners and closeComplete set it back to null.
     */
    public static Animator sOpenCloseAnimator;

    // Menu shown for a swipe card
    public static PopupContainerWithArrow container_SC = null;

    // 卡片集的后台点击view
    public HnIndicatorCardSetView mOriginalCardSet;

    // 正常图标的后台点击view
    public BubbleTextView mOriginalIcon;

    // 文件夹图标的后台点击view
    public FolderIcon mOriginalFolderIcon;

    // widget对应的后台点击view
    public LauncherAppWidgetHostView mOriginalWidget;
    /**
     * Notification row, filled in by addDummyViews when an item is NOTIFICATION. trimNotifications
     * removes the view and sets this back to null, and reverseItemsAndView clears it before
     * rebuilding.
     */
    public NotificationItemView mNotificationItemView;
    /**
     * Full-screen view that addBlurViewToDragLayer adds to the drag layer behind the popup. Its
     * background drawable carries the blur that fades in and out. closeComplete removes it unless
     * its tag is "blur_not_dismiss", which the more-card click sets so the next panel can reuse
     * it.
     */
    public View mBlurView;

    // 文本内容的最大宽度
    public int mMaxItemWidth;
    // 宽度
    public int mWidth;

    /**
     * Footer row used for card sets, manual stacks and host widgets. refreshAddonFooterView
     * replaces it with a freshly inflated header each time.
     */
    public PopupContainerHeader mAddonFooterView;
    /**
     * Extra single-action header that refreshAddonHeaderView creates for the multi-window action
     * of icons and for card sets.
     */
    public PopupContainerHeader mAddonHeaderView;
    /**
     * Main header holding the drop-action buttons. Rebuild paths set it to null before adding
     * views again, so a stale header is not resized.
     */
    public PopupContainerHeader mHeaderView;
    /**
     * Looked up by id after measuring a card or manual-stack menu. getMaxWidth and setPopItemWidth
     * read its action name text to size the rows.
     */
    public PopupContainerHeader mPopupContainerHeader;
    /**
     * Only read in this class. When non-null it is the list that orientAboutIcon and the shrink
     * methods shorten to fit and then mark as scrollable.
     */
    public HwRecyclerView mRecyclerView;
    /**
     * Notification-removal animation in progress. reduceNotificationViewHeight cancels any earlier
     * one before building a new one, and the end listener sets this back to null.
     */
    public AnimatorSet mReduceHeightAnimatorSet;
    /**
     * Snapshot of a shortcut card with its content hidden, drawn by
     * drawShortcutCardBackgroundBitmap. closeComplete recycles it.
     */
    public Bitmap mShortcutCardBackgroundBitmap;
    /**
     * This is static, so the value is shared by every popup instance and carries over between
     * popups.
     */
    // widget或者常用模式移动后的位置偏移值（正值）
    public static int sTransYyAnimDistance = 0;
    /**
     * When true, the close animation leaves the background views visible, the blur listener fades
     * mShortCutWidgetIcon with the animated fraction, and closePopupResetVis skips its restore.
     * The end of the close animation sets it back to false.
     */
    public static boolean sIsClickMenuOpenManualStack = false;
    /**
     * Card view that was moved when sTransYyAnimDistance was non-zero. The close animation hides
     * it while it runs and shows it again at the end, and closeComplete sets it to null.
     */
    public AppCardRootView sTransYyView;
    /**
     * Popup opened by showForManualStack. isManualStackGroupMenuShowing checks it, and
     * closeComplete clears it.
     */
    public static PopupContainerWithArrow sManualStackGroupMenuContainer = null;
    /**
     * Manual stack group that opened the popup. addFooterViewForManualStack does nothing until
     * this is set, so populateAndShow assigns it before building the footer.
     */
    public ManualStackGroup mOriginalManualStackGroup;
    /**
     * Cache for getDeepShortCutItemInfos. Once set, later calls return a copy of it.
     */
    public List<YOYOShortCutItemInfo> deepShortCutItemInfos = null;

    /**
     * Title of the more-card row, set by showMoreCardView. populateAndShow widens mMaxItemWidth so
     * this title fits.
     */
    public String mCardTitle;
    /**
     * View that accessibility focus should start on. onDragEnd passes it to
     * TalkBackUtils.handleAccessibilityHoverEvent.
     */
    public View mFirstPopupView;
    /**
     * Bitmap copy of the long-pressed card or stack that addIconToDragLayer lays on the drag layer
     * above the blur. Menu click callbacks and closeComplete remove it, and animateClose moves it
     * together with the popup.
     */
    public View mShortCutWidgetIcon;

    /**
     * 卡片的下方的来源，0：卡片 1：卡片堆叠 2：widget 3: 应用图标
     * */
    /**
     * item type
     */
    public enum Source {
        /**
         * Only FROM_DESK_CARD and FROM_DESK_STACK are assigned in this class. For those two
         * sources refreshBlurViewBackground draws a snapshot view instead of repainting the blur
         * bitmap.
         */
        FROM_DESK_CARD, // 桌面卡片跳出来的pop
        FROM_DESK_STACK, // 桌面卡叠跳出来的pop
        FROM_DESK_WIDGET, // 桌面原子卡片的popup menu
        FROM_DESK_APP // 桌面应用跳出的shortcut
    }
    /**
     * Source type, include app, stack, card, widget.
     */
    public Source mSourceType;

    /**
     * Wrapper holding the shortcut rows. addDummyViews creates it when the first shortcut item
     * arrives. Rebuild paths set it to null so that a fresh wrapper is created in the new order.
     */
    public ShortcutsItemView mShortcutsItemView;
    /**
     * Row of the more-card entry, set by showMoreCardView. setItemWidth gives it the common item
     * width.
     */
    public DeepShortcutView mShortcutView;
    /**
     * Second-level popup opened from the add-app row of a short card folder.
     * createSetShortcutPopWindow removes the previous one before creating a new one.
     */
    public SetShortcutPopupContainer mSetShortcutPopupContainer; //快捷方式卡片上添加应用弹窗
    /**
     * Add-app row that addSetShortcutView creates for short card folders.
     */
    public DeepShortcutView mSetShortcutView; //快捷方式卡片上添加应用视图
    /**
     * elapsedRealtime of the last click on the add-app row. It is updated on every click,
     * including rejected ones.
     */
    public long mLastClickSetShortcutViewTimestamp;
    /**
     * Static flag, true while sOpenCloseAnimator holds an open animation. animateClose cancels the
     * shared animator only in that case, so a close already running is not cut short.
     */
    public static boolean mIsOpenAnimator = false;

    /**
     * The header flags below are written by initConditionsForHeader(ShortcutInfo).
     * getHeaderViewItems counts them, and initDropActionViews turns each true flag into one action
     * button. Because they are static, they keep the values of the last item prepared.
     */
    public static boolean sIsShareable = false;
    public static boolean sIsUninstallable = false;
    public static boolean sIsCloneable = false;
    public static boolean sIsCloned = false;
    public static boolean sIsNeedShowDetails = false;
    public static boolean sIsMultipleChoice = false;
    public static boolean sIsDropScreenSupported = false;

    /**
     * Number of header actions expected for the popup being built. refreshHeaderView makes the
     * header single-view when it is 1, and getContainerWidth picks the wide menu width when it is
     * above 3. Entry points assign it directly, and addHeaderViewForNormalWidget and
     * initDropActionViews change it while building.
     */
    public static int sHeaderItemCount = 0;

    /**
     * Written by initConditionsForHeader(FolderInfo). It decides whether
     * initDropActionViewsForFolderIcon adds the remove action.
     */
    public static boolean sIsFolderIconRemovable = false;
    /**
     * Read by getHeaderViewItemsForCardStack. This class only reads it.
     */
    public static boolean sIsCardStackEditable = false;
    /**
     * Set to !Settings.isHomeLock() by the card-set, manual-stack and host-widget paths. It adds
     * the remove actions to those headers and footers.
     */
    public static boolean sIsCardStackRemovable = false;
    /**
     * Set to false by showForCardSet and from DropActionCommand by the host-widget path. It adds
     * the settings action with code 12.
     */
    public static boolean sIsCardStackSettable = false;

    /**
     * Removal flag from DropActionHelper. initDropActionViews shows the removal action only when
     * uninstall is not available.
     */
    public static boolean sIsRemovable = false;
    /**
     * When true, animateOpen repaints the blur background at open.
     */
    public static Boolean sIsPadButtonSecondaryClicked = Boolean.FALSE;

    /**
     * The chained assignment sets both pad flags to false at class load. When this one is true,
     * orientAboutIcon calls restoreToNormalScale instead of adjustTempRect, and animateOpen
     * repaints the blur background.
     */
    public static Boolean sIsPadRecentItemLongClicked = sIsPadButtonSecondaryClicked = false;

    /**
     * Anchor bounds filled in by orientAboutIcon. doTransY shifts them, and the blur drawing,
     * addIconToDragLayer and the second-popup helpers read them afterwards, so those must run
     * after orientAboutIcon for the same anchor.
     */
    public final Rect mTempRect = new Rect();
    /**
     * Where the last ACTION_DOWN landed, in this view's coordinates. onInterceptTouchEvent
     * measures the later move from it.
     */
    public PointF mInterceptTouchDown = new PointF();

    /**
     * Set through setIsEmpty. With the productivity show-more setting on, handleClose passes the
     * close to ProductivityUtilities.closeEmptyMenu and returns without closing the popup itself.
     */
    public boolean mIsEmptyMenu = false;
    /**
     * Set when the shortcut wrapper has been given a fixed, shorter height and a scrollbar. From
     * then on onInterceptTouchEvent never intercepts.
     */
    public boolean mShortcutsScrollable = false;
    /**
     * Focusable rows in child order, filled by initItemViewList. changeFocus and getNextView walk
     * it for keyboard focus.
     */
    public List<View> mItemViewList = new ArrayList<>();
    // true means left or right side have enough space to align.
    // false means left and right side do not have enough space to align.
    public boolean mIsCanAligned = true;
    // true means the popup placed next to the icon still requires shrink.
    public boolean mIsNextToIconNeedShrink = false;

    public PopupContainerWithArrow(Context context) {
        this(context, null, 0);
    }

    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Besides resolving the launcher, the drag threshold and the layout direction, this calls
     * PopupBlurBgHelper.saveAScreenshot unless the low-performance helper says blur effects are
     * cut, so the blur background has a source before any row is built.
     */
    public PopupContainerWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLauncher = Launcher.getLauncher(context);
        mStartDragThreshold = getResources().getDimensionPixelSize(
                com.android.systemui.plugins.R.dimen.hnlauncher_dd_horizontal_transition_size);
        mIsRtl = RtlUtil.isRtl(getResources());
        if (!LowPerfAnimationHelper.isCutBlurEffect()) {
            PopupBlurBgHelper.saveAScreenshot(context);
        }
    }

    /**
     * Returns the provider's shortcut ids only for items DeepShortcutManager accepts, and an empty
     * list for every other item, so callers never see null.
     */
    public static List<String> getShortcutIds(PopupDataProvider popupDataProvider, ItemInfo itemInfo) {
        return DeepShortcutManager.supportsShortcuts(itemInfo)
                ? popupDataProvider.getShortcutIdsForItem(itemInfo)
                : Collections.emptyList();
    }

    /**
     * Notification keys are also gated on DeepShortcutManager.supportsShortcuts. An item without
     * shortcut support gets an empty list even if it has notifications.
     */
    public static List<NotificationKeyData> getNotificationKeys(PopupDataProvider popupDataProvider,
            ItemInfo itemInfo) {
        return DeepShortcutManager.supportsShortcuts(itemInfo)
                ? popupDataProvider.getNotificationKeysForItem(itemInfo)
                : Collections.emptyList();
    }

    /**
     * Does nothing when the blur view, launcher or drag layer is missing. Otherwise it removes the
     * view and sets the reference to null, so a second call is harmless.
     */
    public void removeBlurView() {
        if (null != mBlurView && null != mLauncher && null != mLauncher.getDragLayer()) {
            mLauncher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }
    }

    public ShortcutsItemView getShortcutsItemView() {
        return mShortcutsItemView;
    }

    /**
     * Entry point for an app icon or a short card folder. It returns null, showing nothing, for
     * any other view type or while the launcher state does not allow a popup. Otherwise it
     * collects shortcut ids, notification keys plus any OUC update, the header decision, the
     * multi-window header and the swipe-card check, and gives up when all five are empty or false.
     */
    public static PopupContainerWithArrow showForIcon(View icon) {
        if (!(icon instanceof BubbleTextView) && !CardFolderUtils.isShortCard(icon)) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        // An open popup is never replaced. The press only drops focus from the view.
        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for icon");
            return null;
        }
        // Only reached when no popup is open, so this cancels a leftover animation of the previous
        // popup before a new one starts.
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        // CardFolderUtils resolves the item for both plain icons and short card folders. Without
        // an item there is nothing to build.
        Optional<ItemInfo> optional = CardFolderUtils.getItemInfoForViewPopupContainer(icon);
        if (!optional.isPresent()) {
            return null;
        }
        ItemInfo itemInfo = optional.get();

        // Get the list of shortcuts
        PopupDataProvider popupDataProvider = launcher.getPopupDataProvider();
        // An item that DeepShortcutManager does not accept gets empty lists here, so it can still
        // show a popup only through the header, the multi-window header or a swipe card.
        List<String> shortcutIds = getShortcutIds(popupDataProvider, itemInfo);
        List<NotificationKeyData> notificationKeys = getNotificationKeys(popupDataProvider,
                itemInfo);
        notificationKeys = dealOucKey(notificationKeys, itemInfo);
        // This call also rewrites the static header flags and sHeaderItemCount.
        // initDropActionViews reads them later, so it must run before the container is populated.
        boolean isShowHeader = isShowHeaderForShortcutInfo(itemInfo, icon);

        if (itemInfo instanceof ShortcutInfo) {
            ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
            // An app of the low-frequency manager that is still downloading gets no popup at all.
            if ((LowFrequencyAppManager.getInstance().isDownloading(launcher.getApplicationContext(), shortcutInfo))) {
                Logger.info("PopupContainerWithArrow showForIcon: low frequency app is downloading, so popup nothing");
                return null;
            }
        }

        // Swipe cards are checked only for launcher types 1 and 4. Type 1 counts only items with
        // mItemType 0 as apps, while type 4 also counts mItemType 1. Items without a target
        // component are skipped.
        boolean hasSwipeCard = false;
        if (Settings.getLauncherType() == 1
                || Settings.getLauncherType() == 4) {
            ISwipeCardMgr cardMgr = CardstyleHolders.getSwipeCardMgr();

            if (itemInfo.getTargetComponent() != null) {
                boolean isAppItem = false;
                if (Settings.getLauncherType() == 1) {
                    if (itemInfo.mItemType == 0) {
                        isAppItem = true;
                    }
                } else if (itemInfo.mItemType == 1
                        || itemInfo.mItemType == 0) {
                    isAppItem = true;
                }

                if (isAppItem) {
                    hasSwipeCard = cardMgr.hasSwipeCard(itemInfo.getTargetComponent().getPackageName());
                }
            }
        }

        Logger.info("PopupContainerWithArrow ",
                " isShowHeader = " + isShowHeader + " hasSwipeCard = " + hasSwipeCard);

        boolean isShowMultiHeader = MultiWindowAppController.isShowMultiWindowHeader(itemInfo);
        // Example: no shortcut ids, no notifications, sHeaderItemCount 0, no multi-window header
        // and no swipe card, so there is nothing to show and the method returns null before
        // inflating anything.
        if (shortcutIds.isEmpty() && notificationKeys.isEmpty() && !isShowHeader
                && !isShowMultiHeader && !hasSwipeCard) {
            return null;
        }

        // Inflated with attachToRoot false. populateAndShow adds the container to the drag layer
        // itself, after the blur view.
        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        // The container stays invisible while it is populated and measured. animateOpen makes it
        // visible.
        container.setVisibilityAndAlpha(container);
        // The multi-window decision fills the showAddonHeader slot, and the swipe-card decision
        // fills the last flag, which PopupPopulator.getItemsToPopulate receives.
        container.populateAndShow(icon, shortcutIds, notificationKeys,
                isShowHeader, isShowMultiHeader, hasSwipeCard);
        return container;
    }

    /**
     * Returns false for anything that is not a ShortcutInfo, without touching the static flags.
     * Otherwise it refreshes every header flag from the item, then forces true when the
     * productivity dock is enabled and the pressed view, or the first bubble of a short card
     * folder, is a dock-recent item. A short card folder without a first bubble yields false even
     * when sHeaderItemCount is above 0.
     */
    public static boolean isShowHeaderForShortcutInfo(ItemInfo itemInfo, View icon) {
        if (!(itemInfo instanceof  ShortcutInfo)) {
            return false;
        }
        initConditionsForHeader((ShortcutInfo)itemInfo);
        boolean isShowHeader = sHeaderItemCount > 0;
        if (CardFolderUtils.isShortCard(icon)) {
             Optional<BubbleTextView> optional = CardFolderUtils
                     .getFirstBubbleTextViewInCardFolder((CardFolder)icon);
             if (!optional.isPresent()) {
                 return false;
             }
             BubbleTextView bubbleTextView = optional.get();
             if (Settings.isProductivityDockEnable() && bubbleTextView.isDockRecent()) {
                 isShowHeader = true;
             }
        } else if (icon instanceof BubbleTextView) {
            if (Settings.isProductivityDockEnable() && ((BubbleTextView)icon).isDockRecent()) {
                isShowHeader = true;
            }
        } else {
            Logger.warn("PopupContainerWithArrow ", "isShowHeaderForShortcutInfo, view = " + icon);
        }
        return isShowHeader;
    }

    // For the settings app, appends the OUC update notification to the notification keys
    public static List<NotificationKeyData> dealOucKey(
            List<NotificationKeyData> notificationKeys, ItemInfo itemInfo) {
        // Each guard returns the caller's list unchanged. Only a settings-package item, with
        // badges on and a connected notification listener, can get an extra key.
        if (null == itemInfo || !Settings.getBadgeState()) {
            return notificationKeys;
        }
        Intent intent = itemInfo.getIntent();
        if (null == intent) {
            return notificationKeys;
        }
        ComponentName componentName = intent.getComponent();
        if (null == componentName) {
            return notificationKeys;
        }
        if (!TextUtils.equals(componentName.getPackageName(), "com.android.settings")) {
            return notificationKeys;
        }
        NotificationListener notificationListener = NotificationListener.getInstance();
        if (!notificationListener.isConnected()) {
            return notificationKeys;
        }
        StatusBarNotification[] ns = null;
        // An exception while reading active notifications is logged and treated as having none.
        try {
            ns = NotificationListener.getInstance().getActiveNotifications();
        }  catch (Exception e) {
            Logger.warn("PopupContainerWithArrow ", "dealOucKey occure exception");
        }
        if (ns == null || ns.length == 0) {
            return notificationKeys;
        }
        // The first active notification that isOucUpdate accepts is appended to a new list, so the
        // caller's list is never changed. Later matches are ignored.
        for (StatusBarNotification sbn : ns) {
            if (NotificationListener.getInstance().isOucUpdate(sbn)) {
                List<NotificationKeyData> tmp = new ArrayList<>();
                tmp.addAll(notificationKeys);
                tmp.add(NotificationKeyData.fromNotification(sbn));
                return tmp;
            }
        }
        return notificationKeys;
    }

    /**
     * Keeps a newly inflated container hidden while it is built. In every call here the argument
     * is the receiver itself.
     */
    private void setVisibilityAndAlpha(PopupContainerWithArrow container) {
        container.setVisibility(View.INVISIBLE);
        container.setAlpha(CONTAINER_FINAL_ALPHA);
    }

    /**
     * Creates the full-screen view that dims or blurs the launcher behind the popup. In
     * lightweight mode the background is a black mask. Otherwise it comes from
     * PopupBlurBgHelper.getBlurWithScaledIcon.
     */
    public void addBlurViewToDragLayer() {
        Drawable drawable = null;
        if (LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()) {
            drawable = Utilities.getBlackMaskDrawable(mLauncher.getApplicationContext());
        } else {
            drawable = PopupBlurBgHelper.getBlurWithScaledIcon();
        }

        mBlurView = new View(mLauncher.getApplicationContext());
        mBlurView.setId(com.android.systemui.plugins.R.id.hihonor_blurview);
        // A SetShortcutPopupContainer in lightweight mode gets no background. Every other case
        // gets the chosen drawable.
        if (!LowPerfAnimationHelper.isLightWeightBlurEffectEnabled() || !(this instanceof SetShortcutPopupContainer)) {
            mBlurView.setBackground(drawable);
        }
        mLauncher.getDragLayer().addView(mBlurView);
        // The size is copied from the drag layer once, after addView has created the layout
        // params. A later size change of the drag layer does not resize the blur view.
        mBlurView.getLayoutParams().width = mLauncher.getDragLayer().getWidth();
        mBlurView.getLayoutParams().height = mLauncher.getDragLayer().getHeight();
        Point point = LayoutUtil.getScreenSize(mLauncher, false, true);
        Logger.info("PopupContainerWithArrow ",
                "addBlurViewToDragLayer dragLayerWidth: " + mLauncher.getDragLayer().getWidth()
                + ", screenX: " + point.x + ", dragLayerHeight: "
                + mLauncher.getDragLayer().getHeight() + ", screenY: " + point.y);
        // Returning true consumes every generic motion event, such as hover or mouse wheel, so it
        // does not reach the views behind the popup.
        mBlurView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        // Turns off accessibility for the drag layer content behind the popup. closeComplete turns
        // it back on.
        TalkBackUtils.setDragLayerNoAccessibility(this);
    }

    /**
     * Entry point for a folder icon. It runs the same guards as showForIcon, but returns null only
     * for a null icon or a blocked launcher state, and it shows the container even when the folder
     * header has no action.
     */
    public static PopupContainerWithArrow showForEmptyContinuityFolder(FolderIcon icon) {
        if (icon == null) {
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for folder icon");
            return null;
        }
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }

        ItemInfo itemInfo = (ItemInfo) icon.getTag();
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        boolean isShowHeader = false;
        // For a folder only the removable flag counts, so sHeaderItemCount ends up 0 or 1.
        if (itemInfo instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) itemInfo;
            initConditionsForHeader(folderInfo);
            isShowHeader = sHeaderItemCount > 0;
        }

        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        container.setVisibilityAndAlpha(container);
        container.populateAndShowForFolderIcon(icon, isShowHeader);
        return container;
    }

    /**
     * Entry point for card folders. A short card folder is handed to showForIcon, which repeats
     * the guards. Any other folder gets a fixed header count of 2, so refreshHeaderView builds a
     * multi-action header and getContainerWidth picks the narrow width, because 2 is not above 3.
     */
    public static PopupContainerWithArrow showForFolderIcon(Launcher launcher, FolderIcon icon) {
        if (icon == null) {
            return null;
        }

        if (PopupContainerWithArrow.isShowing(launcher)) {
            icon.clearFocus();
            return null;
        }

        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for card folder");
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        if (CardFolderUtils.isShortCard(icon)) {
            return showForIcon(icon);
        }

        sHeaderItemCount = 2;
        PopupContainerWithArrow container = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(com.android.systemui.plugins.R.layout.hnlauncher_longpress_shortcuts,
                        launcher.getDragLayer(), false);
        container.setVisibilityAndAlpha(container);
        container.populateAndShowForCardFolderIcon(icon, true);
        return container;
    }

    /**
     * Home lock forces uninstall and removal off. The other flags come straight from
     * DropActionHelper. The count is recomputed at the end, so it always matches the flags just
     * written.
     */
    public static void initConditionsForHeader(ShortcutInfo info) {
        sIsShareable = DropActionHelper.isShareable(info);
        sIsUninstallable = Settings.isHomeLock() ? false
                : DropActionHelper.isUninstallable(info);
        sIsRemovable = Settings.isHomeLock() ? false
                : DropActionHelper.isRemovable(info);
        sIsCloneable = DropActionHelper.isCloneable(info);
        sIsCloned = DropActionHelper.isCloned(info);
        sIsNeedShowDetails = DropActionHelper.isNeedShowDetails(info);
        sIsMultipleChoice = DropActionHelper.isMultipleChoice(info);
        sIsDropScreenSupported = DropActionHelper.isDropScreenSupported(info);
        sHeaderItemCount = getHeaderViewItems();
    }

    /**
     * A folder is removable only when home lock is off and its app id marks it as a continuity or
     * cloud folder.
     */
    public static void initConditionsForHeader(FolderInfo info) {
        sIsFolderIconRemovable = !Settings.isHomeLock()
                && (ContinuityFolderManager.isContinuityFolderId(info.getAppId())
                        || CloudFolderManager.isCloudFolderId(info.getAppId()));
        sHeaderItemCount = getHeaderViewItemsForFolderIcon();
    }

    /**
     * Uninstall and removal share one slot, as do clone and cloned, because initDropActionViews
     * shows at most one of each pair. Example: shareable, uninstallable and removable true, all
     * others false, gives 2.
     */
    private static int getHeaderViewItems() {
        int num = 0;
        sHeaderItemCount = 0;
        if (sIsShareable) num++;
        if (sIsNeedShowDetails) num++;
        if (sIsUninstallable || sIsRemovable) num++;
        if (sIsCloneable || sIsCloned) num++;
        if (sIsMultipleChoice) num++;
        if (sIsDropScreenSupported) num++;
        sHeaderItemCount = num;
        return sHeaderItemCount;
    }

    /**
     * Produces 0 or 1 from the single folder flag and stores it in sHeaderItemCount.
     */
    private static int getHeaderViewItemsForFolderIcon() {
        int num = 0;
        sHeaderItemCount = 0;
        if (sIsFolderIconRemovable) num++;
        sHeaderItemCount = num;
        return sHeaderItemCount;
    }

    /**
     * 是否响应点击快捷方式卡片上的添加应用视图的事件
     *
     * @return boolean
     */
    public final boolean isSetShortcutViewNeedRespondToClick() {
        // 避免连点造成多个二级弹窗
        long currentClickTime = SystemClock.elapsedRealtime();
        // The timestamp is updated even for rejected clicks, so a run of fast taps keeps being
        // rejected until a gap of at least the double-tap timeout. With a 300 ms timeout, taps at
        // 0, 200 and 600 ms give accept, reject, accept.
        long distanceLastClickTime = currentClickTime - mLastClickSetShortcutViewTimestamp;
        mLastClickSetShortcutViewTimestamp = currentClickTime;
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        if (distanceLastClickTime < doubleTapTimeout) {//连点情况下直接return
            Logger.warn("PopupContainerWithArrow ", "isSetShortcutViewNeedRespondToClick, the time interval between two click events is "
                    + distanceLastClickTime + ", it is less than " + doubleTapTimeout);
            return false;
        }

        // 第一弹窗未显示时不响应
        if (SetShortcutPopWindowHelper.getInstance().getFirstPop() == PopupContainerWithArrow.this
                && !SetShortcutPopWindowHelper.getInstance().isShowFirst()) {
            // The helper has this popup registered as the first window, but that window is not
            // marked as showing yet.
            Logger.warn("PopupContainerWithArrow ", "isSetShortcutViewNeedRespondToClick, first pop is not showing");
            return false;
        }
        return true;
    }

    /**
     * Builds the second-level add-app popup for a card folder. It takes down any previous one,
     * creates a new container with this popup's item width and a blur view, hands it the folder's
     * shortcuts, adds it to the drag layer, then measures and places it. Returns null when the
     * launcher or drag layer is missing.
     */
    public final SetShortcutPopupContainer createSetShortcutPopWindow(Context context, CardFolder folder) {
        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "createSetShortcutPopWindow, mLauncher is null");
            return null;
        }
        ViewGroup viewGroup = mLauncher.getDragLayer();
        if (viewGroup == null) {
            Logger.err("PopupContainerWithArrow ", "createSetShortcutPopWindow, dragLayer is null");
            return null;
        }

        // 移除已存在的二级弹窗
        if (mSetShortcutPopupContainer != null) {
            // The old popup's blur view, its children and the popup itself are removed, so
            // repeated clicks do not stack windows.
            viewGroup.removeView(mSetShortcutPopupContainer.mBlurView);
            mSetShortcutPopupContainer.removeAllViews();
            viewGroup.removeView(mSetShortcutPopupContainer);
        }

        mSetShortcutPopupContainer = new SetShortcutPopupContainer(context);
        mSetShortcutPopupContainer.mMaxItemWidth = this.mMaxItemWidth;
        mSetShortcutPopupContainer.setOrientation(LinearLayout.VERTICAL);
        mSetShortcutPopupContainer.initPreviewView(folder);

        Resources res = context.getResources();
        // Falls back to converting 8 dp by hand when resources are missing.
        int padding = res != null
                ? res.getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.yoyo_ui_8dp)
                : (int) LayoutUtil.dpToPx(context, 8.0F);
        mSetShortcutPopupContainer.setPadding(padding, padding, padding, padding);
        mSetShortcutPopupContainer.setVisibility(INVISIBLE);
        mSetShortcutPopupContainer.setAlpha(CONTAINER_FINAL_ALPHA);
        mSetShortcutPopupContainer.addBlurViewToDragLayer();

        // The deduplicated list and the addable list are built from the same folder list. The
        // addable list is a copy, so removing its first entry leaves the folder's own list
        // unchanged.
        List<ShortcutInfo> shortcutInfoList = folder.getFolderInfo().getShortcutInfoList();
        List<ShortcutInfo> shortcutInfoListAfterRemoveDuplicates =
                CardFolderUtils.getListAfterRemovingDuplicates(shortcutInfoList);
        CopyOnWriteArrayList<ShortcutInfo> addList = new CopyOnWriteArrayList<>(shortcutInfoList);
        // The folder's first shortcut is left out of the addable list. An empty list is passed on
        // as empty.
        if (!addList.isEmpty()) {
            addList.remove(0);
        }

        mSetShortcutPopupContainer.setShortcutData(addList, shortcutInfoListAfterRemoveDuplicates);

        // Added to the drag layer before measuring and placing. orientAboutIcon sets layout params
        // that only exist once it has a parent.
        viewGroup.addView(mSetShortcutPopupContainer);

        // 测量和找位置
        mSetShortcutPopupContainer.addBackView(mSetShortcutPopupContainer, true);
        mSetShortcutPopupContainer.addRecyclerView(mSetShortcutPopupContainer);
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 for both axes, so the view
        // reports its natural size. orientAboutIcon reads that measured size.
        mSetShortcutPopupContainer.measure(0, 0);

        mSetShortcutPopupContainer.orientAboutIcon(folder);

        // 弹窗在图标上方时，重新整理元素顺序
        if (mSetShortcutPopupContainer.mIsAboveIcon) {
            // Above the icon the back view goes after the list, so the container is cleared,
            // refilled in that order and measured again.
            mSetShortcutPopupContainer.removeAllViews();
            mSetShortcutPopupContainer.addRecyclerView(mSetShortcutPopupContainer);
            mSetShortcutPopupContainer.addBackView(mSetShortcutPopupContainer, false);
            mSetShortcutPopupContainer.measure(0, 0);

            // Reposition the container since its height changed.
            mSetShortcutPopupContainer.orientAboutIcon(folder);
        }

        return mSetShortcutPopupContainer;
    }

    /**
     * 获取显示推荐标签下的全部应用的宽度
     *
     * @param allCards 等同于shortcuts的全部快捷方式列表
     * @return int 推荐标签下全部应用的宽度
     */
    public final int getMaxItemWidth(List<ShortcutInfoCompat> allCards) {
        // A null or empty list returns 0 without adding margins. A list whose labels are all blank
        // still passes 0 through getFinalItemWidth.
        int maxImportantAppLabelWidth = 0;
        if (allCards == null || allCards.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < allCards.size(); i++) {
            ShortcutInfoCompat shortcutInfoCompat = allCards.get(i);
            if (shortcutInfoCompat == null) {
                continue;
            }
            CharSequence importantAppLabel = shortcutInfoCompat.getShortLabel();
            if (importantAppLabel != null && !TextUtils.isEmpty(importantAppLabel)) {
                //得到应用列表下过长的知名应用名称最大值
                String importantAppName = importantAppLabel.toString();
                // Each non-empty label is measured at text size 14, and the widest one is kept.
                int importantAppLabelWidth = ResUtils.getTextWidth(mLauncher, 14.0F, importantAppName);
                if (maxImportantAppLabelWidth < importantAppLabelWidth) {
                    maxImportantAppLabelWidth = importantAppLabelWidth;
                }
            }
        }
        //计算末尾应用名称两边距加起来的总宽度
        maxImportantAppLabelWidth = ResUtils.getFinalItemWidth(mLauncher, maxImportantAppLabelWidth);
        return maxImportantAppLabelWidth;
    }

    /**
     * Picks the row that accessibility focus should start on, or null when TalkBack is off. Above
     * the icon it prefers, in order: header, addon header, first shortcut, notification. Below it
     * uses the reverse order. The addon header always uses action index 0, while the others use
     * the given index.
     */
    public final View getPopupViewFirstChild(boolean isAboveIcon, boolean showHeader, boolean showAddonHeader, List<String> shortcutIds, int index) {
        if (!TalkBackUtils.isTalkbackEnabled()) {
            return null;
        }
        View viewFirstChild;
        if (isAboveIcon) {
            if (mHeaderView != null && showHeader) {//获取权限卡片
                viewFirstChild = mHeaderView.getActionsViewByIndex(index);
            } else if (mAddonHeaderView != null && showAddonHeader) {//获取智能卡片
                viewFirstChild = mAddonHeaderView.getActionsViewByIndex(0);
            } else if (mShortcutsItemView != null && shortcutIds.size() > 0) {//获取快捷方式
                viewFirstChild = mShortcutsItemView.getDeepShortcutTextView(index);
            } else if (mNotificationItemView != null) {//获取通知
                viewFirstChild = mNotificationItemView.getChildByIndex(index);
            } else {
                viewFirstChild = null;
            }
        } else {
            if (mNotificationItemView != null) {//获取通知
                viewFirstChild = mNotificationItemView.getChildByIndex(index);
            } else if (mShortcutsItemView != null && shortcutIds.size() > 0) {//获取快捷方式
                viewFirstChild = mShortcutsItemView.getDeepShortcutTextView(index);
            } else if (mAddonHeaderView != null && showAddonHeader) {//获取智能卡片
                viewFirstChild = mAddonHeaderView.getActionsViewByIndex(0);
            } else if (mHeaderView != null && showHeader) {//获取权限卡片
                viewFirstChild = mHeaderView.getActionsViewByIndex(index);
            } else {
                viewFirstChild = null;
            }
        }
        return viewFirstChild;
    }

    /**
     * 显示一个PopupContainer,内部包含Shortcuts和Notifications
     *
     * @param displayedViewWithPopup 触发弹窗的View
     * @param displayedShortcuts     PopupContainer中的Shortcuts
     * @param notificationKeys       PopupContainer中的Notifications
     * @param showHeader             是否显示权限卡片
     * @param showAddonHeader        是否显示智能卡片
     * @param isNeedShowShortcut     是否展示快捷方式（部分文件夹场景需折叠快捷方式）
     */
    public void populateAndShow(final View displayedViewWithPopup, final List<String> displayedShortcuts,
                                final List<NotificationKeyData> notificationKeys, boolean showHeader, boolean showAddonHeader,
                                boolean isNeedShowShortcut) {
        // Any view other than a BubbleTextView or a short card folder is ignored before anything
        // is added to the drag layer.
        boolean isShortCardView = CardFolderUtils.isShortCard(displayedViewWithPopup);
        if (!(displayedViewWithPopup instanceof BubbleTextView) && !isShortCardView) {
            return;
        }
        // The blur view is added first so the container, added after it, draws on top of it in the
        // drag layer.
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        if (displayedViewWithPopup instanceof BubbleTextView) {
            mOriginalIcon = (BubbleTextView) displayedViewWithPopup;
        }
        if (displayedViewWithPopup instanceof CardFolder) {
            mOriginalFolderIcon = (CardFolder) displayedViewWithPopup;
        }

        // The item list is worked out before any row is added, because the header margins below
        // depend on whether it is empty.
        PopupPopulator.Item[] itemsToPopulate = PopupPopulator.getItemsToPopulate(displayedShortcuts, notificationKeys,
                displayedViewWithPopup, isNeedShowShortcut);

        // For short card folders the add-app row is added first, at the top. reverseItemsAndView
        // adds it last when the popup is above.
        if (isShortCardView) {
            // 增加添加应用视图
            addSetShortcutView(true);
        }

        addDummyViews(itemsToPopulate);

        // The second argument skips the header's spacing margin, so a header with no item rows
        // next to it gets no gap.
        if (showAddonHeader) {
            addAddonHeaderView(false, itemsToPopulate.length == 0);
        }

        // The main header drops its margin only when there are no item rows and no addon header.
        if (showHeader) {
            addHeaderView(false, itemsToPopulate.length == 0 && !showAddonHeader);
        }

        Optional<ItemInfo> originalItemInfo = CardFolderUtils.getItemInfoForViewPopupContainer(displayedViewWithPopup);
        ItemInfo itemInfo = null;
        if (originalItemInfo.isPresent()) {
            itemInfo = originalItemInfo.get();
        }

        // Without an item, the shortcut query is skipped and an empty list is passed on.
        ComponentName componentName = null;
        List<ShortcutInfoCompat> temp = new ArrayList<>(16);
        if (itemInfo != null) {
            componentName = itemInfo.getTargetComponent();
            temp = DeepShortcutManager.getInstance(getContext()).queryForShortcutsContainer(
                    componentName, displayedShortcuts, itemInfo.getUser());
        }
        String longClickedShortcutId = null;
        //过滤并排序shortcuts
        if (!notificationKeys.isEmpty()) {
            // The first notification's shortcut id is passed on as the long-clicked id for sorting
            // and filtering.
            longClickedShortcutId = notificationKeys.get(0).getShortcutId();
        }
        List<ShortcutInfoCompat> shortcuts = PopupPopulator.sortAndFilterShortcuts(temp, longClickedShortcutId);

        if (mOriginalFolderIcon instanceof CardFolder) {
            CardFolderReportUtils.reportShortcutsDifferentFromNew(
                    (CardFolder) mOriginalFolderIcon, shortcuts);
        }

        // The item records how many shortcuts were actually kept after filtering.
        if (itemInfo instanceof ShortcutInfo) {
            ((ShortcutInfo) itemInfo).setRealDeepShortcutCount(shortcuts.size());
        }

        Logger.info("PopupContainerWithArrow ", "createUpdateRunnable shortcuts = " + shortcuts.size());
        // The common width is the largest of three: the shortcut labels, the more-card title that
        // showMoreCardView set during addDummyViews, and the header's action texts. It is then
        // stored in PopupContainerHeader's shared maximum.
        mMaxItemWidth = getMaxItemWidth(shortcuts);
        if (mCardTitle != null) {
            int titleWidth = ResUtils.getFinalItemWidth(mLauncher, mCardTitle);
            if (mMaxItemWidth < titleWidth) {
                mMaxItemWidth = titleWidth;
            }
        }
        mMaxItemWidth = Math.max(mMaxItemWidth, getHeaderViewMaxWidth());
        PopupContainerHeader.setTextMaxWidth(mMaxItemWidth);

        // Widths are applied before measuring, so orientAboutIcon places the container at its
        // final size.
        setItemWidth();
        measure(0, 0);
        orientAboutIcon(displayedViewWithPopup);

        // The first build assumed the popup sits below the icon. If it sits above, every row is
        // rebuilt in reverse and placed again.
        if (mIsAboveIcon) { // arrow is down
            reverseItemsAndView(itemsToPopulate, showHeader, showAddonHeader, displayedViewWithPopup, isShortCardView);
        }

        int index = 0;
        mFirstPopupView = getPopupViewFirstChild(mIsAboveIcon, showHeader, showAddonHeader, displayedShortcuts, index);

        // Shortcut views are taken after any reversal, so they are in display order for the update
        // runnable.
        List<DeepShortcutView> shortcutViews = Collections.emptyList();
        if (mShortcutsItemView != null) {
            shortcutViews = mShortcutsItemView.getDeepShortcutViews(mIsAboveIcon);
        }

        if (mNotificationItemView != null) {
            updateNotificationHeader();
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        // Opens and registers for drag events. closeComplete removes the drag listener again.
        animateOpen();
        mLauncher.getDragController().addDragListener(this);
        // The badge stays hidden while the popup is open. animateClose and closeComplete show it
        // again.
        if (displayedViewWithPopup instanceof BubbleTextView) {
            mOriginalIcon.forceHideBadge(true);
        }
        // Hides the icon label below the icon, except when the popup is above or the icon sits in
        // container -101.
        setTextVisibility(false);
        Looper workerLooper = LauncherModel.getWorkerLooper();
        // The runnable is given a main-thread handler, so the rows it fills in are updated on the
        // UI thread even though the runnable itself runs on the worker looper.
        final Runnable r = PopupPopulator.createUpdateRunnable(mLauncher, itemInfo,
                new Handler(Looper.getMainLooper()), this, shortcuts, shortcutViews, notificationKeys,
                mNotificationItemView);
        // Add a message to the worker thread queue to make sure we load deep shortcuts after
        // the shortcuts have been queried from the model.
        new Handler(workerLooper).postAtFrontOfQueue(r);

        // Built after every row exists, so keyboard focus order matches the final layout.
        initItemViewList();

        // The bubble tip is shown only when the popup has shortcut ids.
        if (!displayedShortcuts.isEmpty()) {
            BubbleTip.getInstance().showInPopupContainer(displayedViewWithPopup, 4, this);
        }
    }

    /**
     * Applies mMaxItemWidth to each row type that exists. The more-card row and the shortcut
     * wrapper get it even when it is 0, while the header, the add-app row and the notification
     * only get it when it is positive.
     */
    public final void setItemWidth() {
        if (mShortcutView != null && mShortcutView.getLayoutParams() != null) {
            mShortcutView.getLayoutParams().width = mMaxItemWidth;
        }

        if (mHeaderView != null && mHeaderView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mHeaderView.getLayoutParams().width = mMaxItemWidth;
        }

        if (mShortcutsItemView != null && mShortcutsItemView.getShortcutsLayout() != null
                && mShortcutsItemView.getShortcutsLayout().getLayoutParams() != null) {
            mShortcutsItemView.getShortcutsLayout().getLayoutParams().width = mMaxItemWidth;
        }

        if (mSetShortcutView != null && mSetShortcutView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mSetShortcutView.getLayoutParams().width = mMaxItemWidth;
        }

        if (mNotificationItemView != null && mNotificationItemView.getLayoutParams() != null && mMaxItemWidth > 0) {
            mNotificationItemView.getLayoutParams().width = mMaxItemWidth;
        }
    }

    /**
     * Adds the add-app row for a short card folder, with fixed height, icon size and icon margin.
     * A click opens the second-level popup through SetShortcutPopWindowHelper. The row is wrapped
     * in its own shortcut wrapper, which gets spacing on the side facing the other rows: bottom
     * when added at the top, top when added at the bottom.
     */
    public final void addSetShortcutView(boolean isTopAdd) {
        View rootView = View.inflate(mLauncher, R.layout.shortcuts_menu_item, null);
        mSetShortcutView = rootView.findViewById(R.id.shortcut_view);
        String str = null;
        if (mLauncher.getResources() != null) {
            str = mLauncher.getResources().getString(R.string.card_folder_add_app_text);
        }
        mSetShortcutView.setBubbleText(str);
        mSetShortcutView.setIcon(R.drawable.honor_card_folder_add_app_icon_style);
        int height = mLauncher.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_50dp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getContainerWidth(), height);
        FrameLayout.LayoutParams icLayoutParams = (FrameLayout.LayoutParams) mSetShortcutView.getIconView().getLayoutParams();
        int iconWidthHeight = mLauncher.getResources().getDimensionPixelSize(R.dimen.ui_24_dp);
        int icMarginStart = getResources().getDimensionPixelSize(R.dimen.ui_14_dp);
        icLayoutParams.width = iconWidthHeight;
        icLayoutParams.height = iconWidthHeight;
        icLayoutParams.setMarginStart(icMarginStart);
        mSetShortcutView.getIconView().setLayoutParams(icLayoutParams);
        // Clicks are debounced and ignored while the first window is not showing. The cast is
        // sound only because this row is added for short card folders.
        mSetShortcutView.setOnClickListener(setShortCutView -> {
            if (!isSetShortcutViewNeedRespondToClick()) {
                return;
            }
            mSetShortcutPopupContainer = createSetShortcutPopWindow(getContext(),
                    (CardFolder) mOriginalFolderIcon);
            // The helper registers this popup as the first window and the new one as the second,
            // then switches to the second.
            SetShortcutPopWindowHelper.getInstance().setFirstPop(PopupContainerWithArrow.this);
            SetShortcutPopWindowHelper.getInstance().bindSecondPopWindow(mSetShortcutPopupContainer);
            SetShortcutPopWindowHelper.getInstance().switchPopupWindowSecond();
        });

        ShortcutsItemView setShortcutLayout = (ShortcutsItemView) mLauncher.getLayoutInflater().inflate(
                R.layout.short_cut_item_view, this, false);
        LinearLayout.LayoutParams layoutParamsVertical = (LinearLayout.LayoutParams) setShortcutLayout.getLayoutParams();
        // The margin goes on the wrapper's layout params, which addView then uses.
        if (isTopAdd) {
            layoutParamsVertical.bottomMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        } else {
            layoutParamsVertical.topMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        }
        mSetShortcutView.setLayoutParams(layoutParams);

        setShortcutLayout.addShortcutView(mSetShortcutView, PopupPopulator.Item.SHORTCUT);
        addView(setShortcutLayout);
    }

    /**
     * 显示一个PopupContainer,内部包含权限卡片的icon和app label
     *
     * @param folderIcon 触发弹窗的View
     * @param showHeader 是否显示权限卡片
     */
    public void populateAndShowForFolderIcon(final FolderIcon folderIcon, boolean showHeader) {
        // Nothing is added for a null folder. Otherwise the flow is the same as for icons, but
        // only a header row is added.
        if (folderIcon == null) {
            return;
        }
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalFolderIcon = folderIcon;

        if (showHeader) {
            addHeaderViewForFolderIcon(false, true);
        }

        measure(0, 0);
        orientAboutIcon(folderIcon);

        if (mIsAboveIcon) { // arrow is down
            // The header is rebuilt after clearing. Because both passes give true as the second
            // argument, inflateHeaderView adds no spacing margin either time.
            removeAllViews();
            mHeaderView = null;
            if (showHeader) {
                addHeaderViewForFolderIcon(true, true);
            }
            measure(0, 0);
            orientAboutIcon(folderIcon);
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();
        mLauncher.getDragController().addDragListener(this);
        setTextVisibility(false);
        initItemViewList();
    }

    /**
     * Builds the card folder menu from a single vertical header whose actions come from
     * initDropActionViewsForCardFolderIcon. The item width comes from PopupContainerHeader's
     * shared maximum text width and is applied to the header and footer after placing.
     */
    public void populateAndShowForCardFolderIcon(final FolderIcon folderIcon, boolean showHeader) {
        if (folderIcon == null) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalFolderIcon = folderIcon;

        if (showHeader) {
            addHeaderViewForCardFolderIcon(false, folderIcon);
        }

        measure(0, 0);
        // mMaxItemWidth is set only after the first measure. orientAboutIcon then adds its padding
        // dimension to it when working out the width.
        int finalItemWidth = getItemWidth(mLauncher);
        mMaxItemWidth = finalItemWidth;
        orientAboutIcon(folderIcon);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            if (showHeader) {
                addHeaderViewForCardFolderIcon(true, folderIcon);
            }
            measure(0, 0);
            orientAboutIcon(folderIcon);
        }

        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {
            mHeaderView.getLayoutParams().width = finalItemWidth;
        }
        if (mAddonFooterView != null && mAddonFooterView.getLayoutParams() != null) {
            mAddonFooterView.getLayoutParams().width = finalItemWidth;
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        // The only caller shown passes true for showHeader, so the header exists here.
        mFirstPopupView = mHeaderView.getActionsViewByIndex(0);

        mLauncher.getDragController().addDragListener(this);

        setTextVisibility(false);
        initItemViewList();

        // Shows the bubble tip for the folder, with the identifier 3 passed to BubbleTip.
        BubbleTip.getInstance().showInPopupContainer(folderIcon, 3, this);
    }

    /**
     * Widget entry point. An AppCardRootView goes to the card menu builder. Any other widget gets
     * a header from addHeaderViewForWidget. If that header has no action, the method returns
     * before adding the blur view or the container.
     */
    public void populateAndShow(AppWidgetHostView widgetView, Object itemInfo) {
        if (widgetView instanceof AppCardRootView) {
            populateAndShowCard((AppCardRootView) widgetView, (LauncherAppWidgetInfo) itemInfo);
            return;
        }
        // The first header is built before placement, while mIsAboveIcon still holds its default
        // or an earlier value. After placement it is rebuilt when the popup is above.
        if (!addHeaderViewForWidget(itemInfo)) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        if (widgetView instanceof LauncherAppWidgetHostView) {
            mOriginalWidget = (LauncherAppWidgetHostView) widgetView;
        }

        measure(0, 0);
        orientAboutIcon(widgetView);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            addHeaderViewForWidget(itemInfo);
            measure(0, 0);
            orientAboutIcon(widgetView);
        }

        // The width comes from the shared maximum text width plus margins, the same value used for
        // every header row.
        if (mHeaderView != null && mHeaderView.getLayoutParams() != null) {
            mHeaderView.getLayoutParams().width = getItemWidth(getContext());
        }

        if (mAddonFooterView != null && mAddonFooterView.getLayoutParams() != null) {
            mAddonFooterView.getLayoutParams().width = getItemWidth(getContext());
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    /**
     * Width of an item sized for the widest header text recorded so far, as worked out by
     * ResUtils.getFinalItemWidth.
     */
    public final int getItemWidth(Context context) {
        return ResUtils.getFinalItemWidth(context, PopupContainerHeader.getTextMaxWidth());
    }

    /**
     * Swipe-card variant of the widget menu. An AppCardRootView goes to ShowSwipCard, other
     * widgets get the header-only flow with no width adjustment.
     */
    public void populateAndShowSwipCard(View originalView, AppWidgetHostView widgetView, Object itemInfo) {
        if (widgetView instanceof AppCardRootView) {
            ShowSwipCard(originalView, (AppCardRootView) widgetView, (LauncherAppWidgetInfo) itemInfo);
            return;
        }

        if (!addHeaderViewForWidget(itemInfo)) {
            return;
        }

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        measure(0, 0);
        orientAboutIcon(widgetView);
        if (mIsAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            addHeaderViewForWidget(itemInfo);
            measure(0, 0);
            orientAboutIcon(widgetView);
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    /**
     * Builds the long-press menu for a desktop card. A card the plugin checker marks takes the
     * YOYO path. Other cards get shortcut rows from AppCardPopupMenuHelper plus a widget header
     * unless they sit in a manual stack. The popup is placed and rebuilt in reverse when above,
     * and adjustSize finishes it.
     */
    public final void populateAndShowCard(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        // Marks the source so that refreshBlurViewBackground draws a card snapshot instead of
        // repainting the blur bitmap.
        mSourceType = Source.FROM_DESK_CARD;
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);

        mOriginalWidget = widgetView;
        setOrientation(LinearLayout.VERTICAL);
        // Clears the shortcut infos that a previous YOYO menu left in the static helper.
        AppCardPopupMenuHelper.setShortCutItemInfos(null);
        boolean isYoyo = PluginManager.getChecker()
                .map(checker -> checker.checkCurrentWidget(itemInfo))
                .orElse(false);
        // createYOYOPopWindow always returns true, so a widget the checker marks never reaches the
        // default menu below.
        if (isYoyo && createYOYOPopWindow(widgetView, itemInfo)) {
            return;
        }
        List<String> slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
        addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        popupItemIfInManualStack(widgetView, itemInfo, false);
        // A card with no entries (e.g. on a locked home) gets no popup, as an icon or a widget
        // with nothing to show; the popup and its blur view are taken down again.
        if (slist.isEmpty() && (mHeaderView == null || mHeaderView.getActionsViewByIndex(0) == null)) {
            // handleClose(false) goes through closeComplete, which takes the blur view and this
            // container off the drag layer again.
            handleClose(false);
            return;
        }

        measure(0, 0);
        // The header is found by id only after measuring. setPopItemWidth needs its action name
        // for the width.
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        // sTransYyAnimDistance is checked together with the side. When the condition holds, the
        // rows are rebuilt in reverse with the header margin flipped.
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(slist);
            PopupPopulator.Item[] items = AppCardPopupMenuHelper.getPopulateItems(slist);
            popupItemIfInManualStack(widgetView, itemInfo, true);
            addDummyViews(items);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        // Rounding, opening, width and item binding are shared with the YOYO path through
        // adjustSize.
        adjustSize(widgetView, itemInfo, slist);
    }

    /**
     * Final steps for a card or YOYO menu: round corners, open, remember a moved card, register
     * for drags, work out the common width and fill in the shortcut rows. A manual-stack card also
     * reports the long press.
     */
    public final void adjustSize(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, List<String> list) {
        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }

        animateOpen();

        // Only a moved card is remembered, so the close animation can hide and show it again.
        if (sTransYyAnimDistance != 0) {
            sTransYyView = widgetView;
        }

        mLauncher.getDragController().addDragListener(this);

        // The width covers the header action name and every shortcut label, and it is stored as
        // the shared maximum text width that getItemWidth reads.
        int cardManuMaxWidth = getMaxWidth(list);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        PopupContainerHeader.setTextMaxWidth(cardManuFinalItemWidth);
        mMaxItemWidth = cardManuFinalItemWidth;
        // With no shortcut rows, there is nothing to fill in, and the item list and the report are
        // skipped.
        if (mShortcutsItemView == null) {
            return;
        }
        // Each row's callback removes the snapshot icon and closes without animation, then returns
        // true.
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, list,
                mShortcutsItemView.getShortcutsLayout(), itemInfo, mBlurView, (message) -> {
                    if (mShortCutWidgetIcon != null) {
                        mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                        mShortCutWidgetIcon = null;
                    }
                    close(false);
                    return true;
                });

        initItemViewList();
        CardstyleItemInfo cardItemInfo = widgetView.getCardItemInfo();
        if (cardItemInfo != null && cardItemInfo.isInManualStack()) {
            ManualStackHelper.getManualStackInfo(cardItemInfo)
                    .ifPresent(manualStackInfo -> ManualStackReporter.getInstance()
                            .reportLongPressManualStackCard(manualStackInfo, cardItemInfo));
        }
    }

    /**
     * YOYO version of the card menu. It clears the container, builds the extra header, the normal
     * header or shortcut rows, and the widget header, places the popup, and rebuilds in the
     * opposite order when above.
     */
    public final void createYOYOWidgetPopMenu(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        removeAllViews();
        mHeaderView = null;
        mShortcutsItemView = null;
        // The helper's extra-header hook runs first so its content sits at the top below the icon.
        // In the reversed rebuild it runs last.
        YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, false);
        List<String> slist = addYOYONormalHeader(widgetView, itemInfo, false);
        popupItemIfInManualStack(widgetView, itemInfo, false);

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            popupItemIfInManualStack(widgetView, itemInfo, true);
            slist = addYOYONormalHeader(widgetView, itemInfo, true);
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, true);
            measure(0, 0);
            mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        adjustSize(widgetView, itemInfo, slist);
    }

    /**
     * When the helper's createNormalHeader hook returns false, this method adds the shortcut rows
     * itself. It uses deep shortcut infos when any exist, otherwise AppCardPopupMenuHelper's
     * items. The hook is given mIsAboveIcon, while the list reversal follows the isAboveIcon
     * parameter.
     */
    public final List<String> addYOYONormalHeader(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, boolean
            isAboveIcon) {
        List<String> slist = new ArrayList<>();
        if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
            // The first call parses and caches the infos, and later calls return copies.
            List<YOYOShortCutItemInfo> items = getDeepShortCutItemInfos(widgetView, itemInfo);
            if (items == null || items.isEmpty()) {
                slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
            } else {
                slist = items.stream().map(YOYOShortCutItemInfo::getText).collect(Collectors.toList());
                // Reverses the infos so they line up with the reversed label list used for the
                // rows above the icon.
                if (isAboveIcon) {
                    Collections.reverse(items);
                }
                // The parsed infos go into the static helper, which reads them when it builds the
                // rows.
                AppCardPopupMenuHelper.setShortCutItemInfos(items);
            }
            if (isAboveIcon) {
                AppCardPopupMenuHelper.reverseShortcutItems(slist);
            }
            addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        }
        return slist;
    }

    public final void popupItemIfInManualStack(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo, boolean
            isReversed) {
        // The widget header is added only for cards outside a manual stack. isReversed puts its
        // margin on the bottom instead of the top.
        CardstyleItemInfo cardItemInfo = widgetView.getCardItemInfo();
        boolean isManualStackCard = cardItemInfo != null && cardItemInfo.isInManualStack();
        if (!isManualStackCard) { // cards in a manual stack get no widget header
            addHeaderViewForWidgetWithMargin(itemInfo, isReversed);
        }
    }

    /**
     * Chooses the YOYO menu or a normal menu paired with a second YOYO window. A card view that is
     * not an AbsRecommendHostView, or a press on no sub-view, gets the YOYO menu. A press on the
     * card view itself follows the checker's customize support. A press on any sub-view keeps the
     * normal menu with a back arrow. Always returns true.
     */
    public boolean createYOYOPopWindow(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        // showPopWindow starts false only when the card view is an AbsRecommendHostView.
        boolean showPopWindow = widgetView.getAppCardView() instanceof AbsRecommendHostView && widgetView.getAppCardView() != null ? false : true;
        Logger.info("PopupContainerWithArrow ", "pressWidget:"+showPopWindow);

        if (!showPopWindow) {
            View curTouchView = ((AbsRecommendHostView) widgetView.getAppCardView()).getCurPressView();
            if (curTouchView == null) {
                showPopWindow = true;
            } else if (curTouchView == widgetView.getAppCardView()) {
                showPopWindow = PluginManager.getChecker()
                        .map(checker -> checker.checkYOYOSupportCustomizePopupWindow())
                        .orElse(false);
            }
        }

        if (showPopWindow) {
            createYOYOWidgetPopMenu(widgetView, itemInfo);
        } else {
            // Normal menu with a back-arrow row, then a fresh YOYO window bound to it as the
            // second window.
            createNormalWidgetPopMenu(widgetView, itemInfo, true);
            YOYOCardPopWindowHelper.getInstance().release();
            YOYOCardPopWindowHelper.getInstance().createYOYOPopupWindowIfNeed(getContext(), widgetView, itemInfo);
            YOYOCardPopWindowHelper.getInstance().bindSecondYOYOPopWindow(this);
        }
        return true;
    }

    /**
     * Adds a single-action header with action code 20 for a card menu. Its spacing goes on the
     * bottom when the popup is above and on the top otherwise. Its width matches the widest
     * shortcut label plus margins.
     */
    public final void addHeaderViewMenuBack(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo) {
        PopupContainerHeader header = (PopupContainerHeader) mLauncher.getLayoutInflater()
                .inflate(2131493280, this, false);
        addView(header);
        header.setSingleView(true);
        header.setShowForCardStack(true);
        // The action is added before bindWidget, and the binding happens only for a
        // LauncherAppWidgetInfo.
        header.addDropActionView(20);
        if (itemInfo instanceof LauncherAppWidgetInfo) {
            header.bindWidget(itemInfo);
        }
        int spacing = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        // add margin for popup about icon
        if (mIsAboveIcon) {
            ((LinearLayout.LayoutParams) header.getLayoutParams()).bottomMargin = spacing;
        } else {
            ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin = spacing;
        }
        List<String> slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
        int cardManuMaxWidth = getMaxWidth(slist);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        if (header.getLayoutParams() != null) {
            header.getLayoutParams().width = cardManuFinalItemWidth;
        }
    }

    /**
     * Builds the normal card menu in three sections: shortcut header, widget content and bottom
     * row. Each section runs the helper's hook first and falls back to a default row when the hook
     * returns false. The bottom row is the back arrow when needBackArrow is set. After placement,
     * a menu above the icon is rebuilt from bottom to top.
     */
    public final void createNormalWidgetPopMenu(AppCardRootView widgetView, LauncherAppWidgetInfo itemInfo,
                                           boolean needBackArrow) {
        setOrientation(LinearLayout.VERTICAL);
        YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, mIsAboveIcon);
        List<String> slist = new ArrayList<>();
        if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
            List<YOYOShortCutItemInfo> items = getDeepShortCutItemInfos(widgetView, itemInfo);
            if (items == null || items.isEmpty()) {
                slist = AppCardPopupMenuHelper.getShortcutItems(mLauncher, widgetView);
            } else {
                slist = items.stream().map(YOYOShortCutItemInfo::getText).collect(Collectors.toList());
            }
            addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
        }

        YOYOCardPopWindowHelper.getInstance().createNormalContentEx(this, widgetView, itemInfo, mIsAboveIcon);
        if (!YOYOCardPopWindowHelper.getInstance().createNormalContent(this, widgetView, itemInfo, mIsAboveIcon)) {
            addHeaderViewForWidgetWithMargin(itemInfo, false);
        }

        YOYOCardPopWindowHelper.getInstance().createNormalBottom(this, widgetView, itemInfo, needBackArrow, mIsAboveIcon);
        if (needBackArrow) {
            addHeaderViewMenuBack(widgetView, itemInfo);
        }

        measure(0, 0);
        mPopupContainerHeader = (PopupContainerHeader)findViewById(R.id.work_widget_pop_menu_header);

        setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        boolean isAboveIcon = mIsAboveIcon;
        // In the reversed rebuild the back arrow is added only when the helper's bottom hook
        // returns false.
        if (isAboveIcon) {
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            if (!YOYOCardPopWindowHelper.getInstance().createNormalBottom(this, widgetView, itemInfo, needBackArrow, mIsAboveIcon)) {
                if (needBackArrow) {
                    addHeaderViewMenuBack(widgetView, itemInfo);
                }
            }
            if (!YOYOCardPopWindowHelper.getInstance().createNormalContent(this, widgetView, itemInfo, mIsAboveIcon)) {
                addHeaderViewForWidgetWithMargin(itemInfo, true);
            }
            if (!YOYOCardPopWindowHelper.getInstance().createNormalHeader(this, widgetView, itemInfo, mIsAboveIcon)) {
                addDummyViews(AppCardPopupMenuHelper.getPopulateItems(slist));
            }
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(this, widgetView, itemInfo, mIsAboveIcon);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(widgetView, slist);
        }
        // A moved card is remembered here too, because this path does not go through adjustSize.
        if (sTransYyAnimDistance != 0) {
            sTransYyView = widgetView;
        }
    }

    /**
     * For a card root, the popup is placed against its card container view rather than the root,
     * whose bounds can differ.
     */
    public void setPopupItemWidthAndOrientAboutIcon(AppCardRootView widget, List<String> slist) {
        if (widget == null) {
            Logger.warn("setPopupItemWidthAndOrientAboutIcon widget is null");
            return;
        }
        setPopItemWidth(slist);
        orientAboutIcon(widget.getCardContainerView());
    }

    public void setPopupItemWidthAndOrientAboutIcon(View widget, List<String> slist) {
        if (widget == null) {
            Logger.warn("setPopupItemWidthAndOrientAboutIcon widget is null");
            return;
        }
        setPopItemWidth(slist);
        orientAboutIcon(widget);
    }

    /**
     * Does nothing unless the found header has a non-empty action name. Then it sets mMaxItemWidth
     * and the width of the found header, the main header and the shortcut layout to the widest
     * text plus margins.
     */
    private void setPopItemWidth(List<String> slist) {
        if (mPopupContainerHeader == null) {
            return;
        }
        if (mPopupContainerHeader.getActionName() == null
                || TextUtils.isEmpty(mPopupContainerHeader.getActionName().getText())) {
            return;
        }
        int cardManuMaxWidth = getMaxWidth(slist);
        int cardManuFinalItemWidth = ResUtils.getFinalItemWidth(mLauncher, cardManuMaxWidth);
        mMaxItemWidth = cardManuFinalItemWidth;
        if (mPopupContainerHeader.getLayoutParams() != null) {
            mPopupContainerHeader.getLayoutParams().width = cardManuFinalItemWidth;
        }
        if (mHeaderView != null) {
            if (mHeaderView.getLayoutParams() != null) {
                mHeaderView.getLayoutParams().width = cardManuFinalItemWidth;
            }
        }
        if (mShortcutsItemView != null) {
            if (mShortcutsItemView.getShortcutsLayout() != null
                    && mShortcutsItemView.getShortcutsLayout().getLayoutParams() != null) {
                mShortcutsItemView.getShortcutsLayout().getLayoutParams().width = cardManuFinalItemWidth;
            }
        }
    }

    /**
     * Largest text width at size 14 among the found header's action name and every label in the
     * list. Returns 0 when neither gives text.
     */
    public int getMaxWidth(List<String> slist) {
        int cardItemOldMaxWidth = 0;
        if (mPopupContainerHeader != null) {
            if (mPopupContainerHeader.getActionName() != null
                    && !TextUtils.isEmpty(mPopupContainerHeader.getActionName().getText())) {
                String name = mPopupContainerHeader.getActionName().getText().toString();
                int textLen = ResUtils.getTextWidth(mLauncher, 14, name);
                if (cardItemOldMaxWidth < textLen) {
                    cardItemOldMaxWidth = textLen;
                }
            }
        }
        if (slist != null && slist.size() > 0) {
            for (int j = 0; j < slist.size(); j++) {
                int textLen = ResUtils.getTextWidth(mLauncher, 14, slist.get(j));
                if (cardItemOldMaxWidth < textLen) {
                    cardItemOldMaxWidth = textLen;
                }
            }
        }
        return cardItemOldMaxWidth;
    }

    public static boolean isShowSwipeCardMenu() {
        Launcher launcher = Launcher.getLauncher();
        // True only while a popup is open and the swipe-card container is still attached to a
        // window.
        if(PopupContainerWithArrow.isShowing(launcher) && container_SC != null && container_SC.isAttachedToWindow()){
            return true;
        }
        return false;
    }

    public static boolean isManualStackGroupMenuShowing() {
        Launcher launcher = Launcher.getLauncher();
        if (PopupContainerWithArrow.isShowing(launcher) && sManualStackGroupMenuContainer != null
                && sManualStackGroupMenuContainer.isAttachedToWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the swipe-card menu: shortcut rows only, placed against the card container view. It
     * is rebuilt with reversed labels when above and no card move is pending. The anchor is then
     * brought to the front, and the popup after it, so the popup stays on top.
     */
    public void ShowSwipCard(View anchorView, AppCardRootView itemView, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        addBlurViewToDragLayer();

        mLauncher.getDragLayer().addView(this);
        mOriginalWidget = itemView;
        itemView.getTitle();
        // getShortcutItemsSwipCard supplies the label list. The item array is built from that list
        // once and reused in the rebuild.
        List shortcutNameTitleList = AppCardPopupMenuHelper.getShortcutItemsSwipCard(mLauncher, itemView);
        PopupPopulator.Item[] item = AppCardPopupMenuHelper.getPopulateItems(shortcutNameTitleList);

        addDummyViews(item);

        measure(0,0);
        orientAboutIcon(itemView.getCardContainerView());

        if (sTransYyAnimDistance == 0 && mIsAboveIcon) {
            removeAllViews();
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(shortcutNameTitleList);
            addDummyViews(item);

            measure(0,0);
            orientAboutIcon(itemView.getCardContainerView());
        }
        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }
        animateOpen();
        // Row callbacks remove the snapshot icon and close with animation, unlike the card menu,
        // which closes without it.
        AppCardPopupMenuHelper.buildMenuItemLayoutSwipeCard(mLauncher, shortcutNameTitleList,mShortcutsItemView.getShortcutsLayout(), launcherAppWidgetInfo, mBlurView, message -> {
            if (mShortCutWidgetIcon != null) {
                mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                mShortCutWidgetIcon = null;
            }
            close(true);
            return true;
        });
        anchorView.bringToFront();
        this.bringToFront();

        initItemViewList();
        // The first item is made the focus start, and the drag listener registered, only when
        // TalkBack is enabled.
        if (TalkBackUtils.isTalkbackEnabled()) {
            if (mItemViewList != null) {
                mFirstPopupView = mItemViewList.get(0);

                // add drag listener
                mLauncher.getDragController().addDragListener(this);
            }
        }

    }

    /**
     * Widget entry point. It reports the widget's provider and span, resets the YOYO icon-press
     * flag, fixes the header count at 1, and inflates the long-press menu layout.
     */
    public static PopupContainerWithArrow showForWidget(Launcher launcher,
                                                        AppWidgetHostView widgetView, Object info) {
        if (null == launcher) {
            return null;
        }

        if (isShowing(launcher)) {
            widgetView.clearFocus();
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for widget");
            return null;
        }
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }

        if (info instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
            // Report event 2033 carries the provider component and the span as columns by rows.
            LauncherReporter.reportData(launcher, 2033, "{\"component\":\"%s\", \"size\":\"%d*%d\"}",
                    widgetInfo.providerName, widgetInfo.getSpanX(), widgetInfo.getSpanY());
        }

        YOYOCardPopWindowHelper.getInstance().setIsPressYOYOIcon(false);
        // Set before inflation, so refreshHeaderView and addHeaderViewForNormalWidget start from a
        // single-action header.
        sHeaderItemCount = 1;
        PopupContainerWithArrow arrow = (PopupContainerWithArrow) launcher.getLayoutInflater()
                .inflate(R.layout.longpress_menu_view, launcher.getDragLayer(), false);
        arrow.setVisibilityAndAlpha(arrow);
        arrow.populateAndShow(widgetView, info);
        return arrow;
    }

    /**
     * Shows the popup menu for a manual stack group.
     *
     * @param manualStackGroup The manual stack group view to be shown
     * @return The opened container
     */
    public static PopupContainerWithArrow showForManualStack(
            Launcher launcher, ManualStackGroup manualStackGroup) {
        // Returns null before any other check when the launcher or group is missing, and also for
        // a split screen, an open popup or a blocked launcher state.
        if (null == launcher || null == manualStackGroup) {
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for Manual stack");
            return null;
        }

        if (isShowing(launcher)) {
            manualStackGroup.clearFocus();
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        // The remove action is offered unless home lock is on. addFooterViewForManualStack reads
        // this.
        sIsCardStackRemovable = !Settings.isHomeLock();
        PopupContainerWithArrow popupContainerWithArrow = (PopupContainerWithArrow) launcher
                .getLayoutInflater().inflate(R.layout.longpress_menu_view,
                        launcher.getDragLayer(), false);
        // Stored before population, so isManualStackGroupMenuShowing can find the popup.
        sManualStackGroupMenuContainer = popupContainerWithArrow;
        popupContainerWithArrow.setVisibilityAndAlpha(sManualStackGroupMenuContainer);
        popupContainerWithArrow.populateAndShow(manualStackGroup);
        return popupContainerWithArrow;
    }

    /**
     * Shows the popup menu for a card set.
     *
     * @param cardSet card set view to be shown
     * @return The opened container
     */
    public static PopupContainerWithArrow showForCardSet(Launcher launcher,
            HnIndicatorCardSetView cardSet) {
        // Card-set entry point. The settings action is turned off here, and the header count comes
        // from the removable flag and the editable flag.
        Logger.info("PopupContainerWithArrow ", " showForCardSet");
        if (null == launcher || null == cardSet) {
            return null;
        }

        if (isShowing(launcher)) {
            cardSet.clearFocus();
            return null;
        }
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.warn("PopupContainerWithArrow ", "is in split screen state. not show for card set");
            return null;
        }

        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        sIsCardStackSettable = false;
        sIsCardStackRemovable = !Settings.isHomeLock();
        sHeaderItemCount = getHeaderViewItemsForCardStack();

        PopupContainerWithArrow arrow = (PopupContainerWithArrow) launcher.getLayoutInflater()
            .inflate(R.layout.longpress_menu_view, launcher.getDragLayer(), false);
        arrow.setVisibilityAndAlpha(arrow);
        // No addon header is requested. The header is shown only when at least one card-stack
        // action is counted.
        arrow.populateAndShow(cardSet, false, sHeaderItemCount > 0);
        return arrow;
    }

    /**
     * Shortens the shortcut wrapper so that the whole container fits in actionsLayerHeight.
     * Example: measured 600 and target 500, so the wrapper loses 100 px and gets a scrollbar.
     * Nothing changes when there are no shortcuts or the container already fits.
     */
    public void resetPopupContainerMaxHeight(int actionsLayerHeight) {
        boolean isShow = (mShortcutsItemView == null) ? false : true;
        if(!isShow){
            return;
        }

        measure(0, 0);
        int containerHeight = getMeasuredHeight() - actionsLayerHeight;
        if(containerHeight > 0){
            bindHwScrollbar();
            mShortcutsItemView.getLayoutParams().height = mShortcutsItemView.getMeasuredHeight()-containerHeight;
            measure(0, 0);
            mShortcutsScrollable = true;
        }
    }

    /**
     * Counts the settable, removable and editable card-stack flags. Example: only removable true
     * gives 1. The result is also written to sHeaderItemCount.
     */
    private static int getHeaderViewItemsForCardStack() {
        sHeaderItemCount = 0;
        if (sIsCardStackSettable) {
            sHeaderItemCount++;
        }

        if (sIsCardStackRemovable) {
            sHeaderItemCount++;
        }

        if (sIsCardStackEditable) {
            sHeaderItemCount++;
        }
        return sHeaderItemCount;
    }

    /**
     * Populate and show the container for a card set.
     *
     * @param originalCardSet original card set.
     * @param isShowAddonHeader is show addon header view.
     * @param isShowHeader is show drop header view.
     */
    public void populateAndShow(HnIndicatorCardSetView originalCardSet, boolean isShowAddonHeader, boolean isShowHeader) {
        // Returns without adding anything unless the card set exists and at least one header kind
        // is requested.
        Logger.info("PopupContainerWithArrow ", " populateAndShow RS");

        if (null == originalCardSet) {
            return;
        }

        if (!isShowAddonHeader && !isShowHeader) {
            return;
        }

        // The card set's title is hidden while the menu is open. handleClose shows the indicator
        // again.
        originalCardSet.setTitleVisibility(View.INVISIBLE);

        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        mOriginalCardSet = originalCardSet;

        // The stack is marked as having a popup, and CardSetUtils gets the global flag. Both are
        // reset on close.
        if (originalCardSet.getCardStackInfo() != null) {
            mOriginalCardSet.getCardStackInfo().getCardDragState().setPopupContainerShow(true);
            CardSetUtils.setShowLongPressCardSetPopup(true);
        }

        if (isShowAddonHeader) {
            addAddonHeaderViewForCardStack(false, true, originalCardSet);
        }

        if (isShowHeader) {
            addHeaderViewForCardSet(false, !isShowAddonHeader);
        }

        // The footer, with action 18, is always added for card sets, whichever headers are
        // requested.
        addAddonFooterViewForCardStack(false, false);
        initAddonFooterActionViewsForCardSet();

        measure(0, 0);
        orientAboutIcon(originalCardSet);

        final boolean isAboveIcon = mIsAboveIcon;
        // When above, the footer is added first and the addon header last, the reverse of the
        // order below the icon.
        if (isAboveIcon) {
            // Remove all views, create and add the items in reverse order.
            removeAllViews();
            mHeaderView = null;
            addAddonFooterViewForCardStack(true, false);
            initAddonFooterActionViewsForCardSet();
            if (isShowHeader) {
                addHeaderViewForCardSet(true, !isShowAddonHeader);
            }
            if (isShowAddonHeader) {
                addAddonHeaderViewForCardStack(true, true, originalCardSet);
            }
            measure(0, 0);
            orientAboutIcon(originalCardSet);
        }
        List<String> shortcutList = new ArrayList<>();
        // No shortcuts exist for a card set, so an empty list keeps getPopupViewFirstChild from
        // picking a shortcut row.
        mFirstPopupView = getPopupViewFirstChild(isAboveIcon, isShowHeader, isShowAddonHeader, shortcutList, 0);

        // Every header row gets the same width from the shared maximum text width.
        if (null != mHeaderView) {
            if (null != mHeaderView.getLayoutParams()) {
                mHeaderView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }
        if (null != mAddonFooterView) {
            if (null != mAddonFooterView.getLayoutParams()) {
                mAddonFooterView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }
        if (null != mAddonHeaderView) {
            if (null != mAddonHeaderView.getLayoutParams()) {
                mAddonHeaderView.getLayoutParams().width = getItemWidth(mLauncher);
            }
        }

        if (mLauncher.isNeedBigCorner()) {
            setPopupContainerRound(this);
        }
        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        initItemViewList();
    }

    /**
     * Builds the manual-stack menu from the top card's shortcuts and a footer with stack actions.
     * A group with no stack info, no top card or no content view stops before anything is added.
     */
    public void populateAndShow(ManualStackGroup manualStackGroup) {
        if (null == manualStackGroup) {
            Logger.err("PopupContainerWithArrow ", "populateAndShow, manualStackGroup is null");
            return;
        }
        ManualStackInfo stackInfo = manualStackGroup.getManualStackInfo();
        if (null == stackInfo) {
            Logger.err("PopupContainerWithArrow ", "populateAndShow, manualStackInfo is null");
            return;
        }
        ManualStackCard topCard = manualStackGroup.getTopManualStackCard();
        // A group without a top card or content view stops here, before anything is added to the
        // drag layer.
        if (topCard == null) {
            return;
        }

        if (topCard.getContentView() == null) {
            return;
        }
        // Marks the source so that refreshBlurViewBackground draws a stack snapshot.
        mSourceType = Source.FROM_DESK_STACK;
        addBlurViewToDragLayer();
        mLauncher.getDragLayer().addView(this);
        mOriginalManualStackGroup = manualStackGroup;

        setOrientation(LinearLayout.VERTICAL);
        List shortcuts = AppCardPopupMenuHelper.getShortcutItems(mLauncher, topCard.getItemInfo());

        PopupPopulator.Item[] item = AppCardPopupMenuHelper.getPopulateItems(shortcuts);

        addDummyViews(item);
        // The footer depends on mOriginalManualStackGroup, which is assigned above, so the order
        // of these steps matters.
        addFooterViewForManualStack(stackInfo);

        measure(0, 0);
        // The footer's header view is found by id, so setPopItemWidth can size rows from its
        // action name.
        mPopupContainerHeader = (PopupContainerHeader) findViewById(R.id.manual_stack_header);
        setPopupItemWidthAndOrientAboutIcon(manualStackGroup, shortcuts);

        final boolean isAboveIcon = mIsAboveIcon;
        // In the reversed rebuild the footer comes first and the shortcut rows after it, so the
        // shortcut rows end up nearest the stack.
        if (sTransYyAnimDistance >= 0 && isAboveIcon) {
            // Remove all views, create and add the items in reverse order.
            removeAllViews();
            mHeaderView = null;
            mShortcutsItemView = null;
            AppCardPopupMenuHelper.reverseShortcutItems(shortcuts);
            item = AppCardPopupMenuHelper.getPopulateItems(shortcuts);
            addFooterViewForManualStack(stackInfo);
            addDummyViews(item);
            measure(0, 0);
            setPopupItemWidthAndOrientAboutIcon(manualStackGroup, shortcuts);
        }
        if(mLauncher.isNeedBigCorner()){
            setPopupContainerRound(this);
        }
        animateOpen();

        mLauncher.getDragController().addDragListener(this);

        // The width is worked out after opening, then stored both locally and as the shared
        // maximum before the rows are filled in.
        int maxItemWidth = getMaxWidth(shortcuts);
        maxItemWidth = ResUtils.getFinalItemWidth(mLauncher, maxItemWidth);
        mMaxItemWidth = maxItemWidth;
        PopupContainerHeader.setTextMaxWidth(maxItemWidth);
        // fill menu items
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, shortcuts, mShortcutsItemView.getShortcutsLayout(),
                topCard.getItemInfo(), mBlurView,
                message -> {
                    // Row callbacks remove the stack snapshot and close without animation.
                    if (mShortCutWidgetIcon != null) {
                        mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                        mShortCutWidgetIcon = null;
                    }
                    close(false);
                    return true;
                });
        initItemViewList();
        // Reports the long press on the stack's top card.
        ManualStackReporter.getInstance().reportLongPressManualStackCard(stackInfo, topCard.getItemInfo());
    }

    /**
     * Builds the multi-action footer for a manual stack. Action 25 is always added and action 26
     * only when removable. Above the icon the order is 26 then 25, below it is 25 then 26.
     */
    public final void addFooterViewForManualStack(ManualStackInfo stackInfo) {
        if (null == mOriginalManualStackGroup) {
            return;
        }
        refreshAddonFooterView(mIsAboveIcon, false, false);
        mAddonFooterView.setShowForCardStack(true);
        mAddonFooterView.bindManualStack(stackInfo);
        addView(mAddonFooterView);
        if (mIsAboveIcon) {
            if (sIsCardStackRemovable) {
                mAddonFooterView.addDropActionView(26);
            }
            mAddonFooterView.addDropActionView(25);
        } else {
            mAddonFooterView.addDropActionView(25);
            if (sIsCardStackRemovable) {
                mAddonFooterView.addDropActionView(26);
            }
        }
        mAddonFooterView.getLayoutParams().width = getContainerWidth();
    }

    /**
     * Adds a single-action addon header with card-stack styling and binds its actions to the card
     * set.
     */
    public final void addAddonHeaderViewForCardStack(boolean isAboveIcon, boolean isShowHeaderAdd, HnIndicatorCardSetView mOriginalCardSet) {
        refreshAddonHeaderView(isAboveIcon, isShowHeaderAdd);
        mAddonHeaderView.setShowForCardStack(true);
        addView(mAddonHeaderView);

        initAddonHeaderActionViewsForCardSet();
    }
    /**
     * Adds the card-set header with its drop actions, then lets the header spread the actions by
     * weight.
     */
    public final void addHeaderViewForCardSet(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        mHeaderView.setShowForCardStack(true);
        addView(mHeaderView);
        initDropActionViewsForCardSet();
        mHeaderView.setWeight();
    }
    /**
     * Adds the card-stack footer. Its action comes separately from
     * initAddonFooterActionViewsForCardSet.
     */
    public void addAddonFooterViewForCardStack(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshAddonFooterView(isAboveIcon, isShowOriginalDrop);
        mAddonFooterView.setShowForCardStack(true);

        addView(mAddonFooterView);
    }
    /**
     * Binds the addon header to the stack and adds action 11. Without an original card set nothing
     * is bound.
     */
    public final void initAddonHeaderActionViewsForCardSet() {
        if (mOriginalCardSet != null) {
            CardSetStackInfo stackInfo = mOriginalCardSet.getCardStackInfo();
            mAddonHeaderView.bindCardSet(stackInfo);
            mAddonHeaderView.addDropActionView(11);
        }
    }
    /**
     * Binds the footer to the stack and adds action 18.
     */
    public final void initAddonFooterActionViewsForCardSet() {
        if (mOriginalCardSet != null) {
            CardSetStackInfo stackInfo = mOriginalCardSet.getCardStackInfo();
            mAddonFooterView.bindCardSet(stackInfo);
            mAddonFooterView.addDropActionView(18);
        }
    }
    /**
     * Adds the remove action 13 and the settings action 12 as the flags allow. Above the icon the
     * order is 13 then 12, below it is 12 then 13.
     */
    public final void initDropActionViewsForCardSet() {
        HnIndicatorCardSetView originalCardSet = mOriginalCardSet;
        if (originalCardSet != null) {
            CardSetStackInfo stackInfo = originalCardSet.getCardStackInfo();
            mHeaderView.bindCardSet(stackInfo);
            if (mIsAboveIcon) {
                if (sIsCardStackRemovable) {
                    mHeaderView.addDropActionView(13);
                }
                if (sIsCardStackSettable) {
                    mHeaderView.addDropActionView(12);
                }
            } else {
                if (sIsCardStackSettable) {
                    mHeaderView.addDropActionView(12);
                }
                if (sIsCardStackRemovable) {
                    mHeaderView.addDropActionView(13);
                }
            }
        }
    }

    /**
     * Changes the icon label only when there is an original icon, the popup is below it, and the
     * icon is not in container -101.
     */
    private void setTextVisibility(boolean visibility) {
        if (null == mOriginalIcon || mIsAboveIcon) {
            return;
        }
        if (!isNeedShowIconTitle()) {
            return;
        }

        mOriginalIcon.setTextVisibility(visibility);
    }
    /**
     * The only case that returns false is an icon whose item sits in container -101. A missing
     * icon or item counts as needing the title.
     */
    public final boolean isNeedShowIconTitle() {
        if (null == mOriginalIcon) {
            return true;
        }
        ItemInfo itemInfo = mOriginalIcon.getInfo();
        if (null == itemInfo) {
            return true;
        }
        if (itemInfo.getContainer() == -101L) {
            return false;
        }
        return true;
    }

    /**
     * Adds the addon header and binds its multi-window action to the pressed shortcut.
     */
    public final void addAddonHeaderView(boolean isAboveIcon, boolean isShowHeaderAdd) {
        refreshAddonHeaderView(isAboveIcon, isShowHeaderAdd);
        addView(mAddonHeaderView);
        initAddonHeaderActionViews();
    }

    /**
     * Adds the drop-action header for an icon or short card folder, fills it from the static
     * flags, then spreads the actions by weight.
     */
    public final void addHeaderView(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        addView(mHeaderView);
        initDropActionViews();
        mHeaderView.setWeight();
    }

    /**
     * Adds the folder header with the folder's remove action and spreads the actions by weight.
     */
    public final void addHeaderViewForFolderIcon(boolean isAboveIcon, boolean isShowOriginalDrop) {
        refreshHeaderView(isAboveIcon, isShowOriginalDrop);
        addView(mHeaderView);
        initDropActionViewsForFolderIcon();
        mHeaderView.setWeight();
    }

    /**
     * Adds a header whose actions are stacked vertically, in folder style, for card folders.
     */
    public final void addHeaderViewForCardFolderIcon(boolean isAboveIcon, View anchor) {
        refreshHeaderView(isAboveIcon, true);

        mHeaderView.getActionsView().setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setShowForFolder(true);
        addView(mHeaderView);
        initDropActionViewsForCardFolderIcon(anchor);
        mHeaderView.setWeight();
    }

    /**
     * Inflates a header row. Unless the second flag is set, it adds the standard spacing margin on
     * the bottom for reversed order and on the top otherwise, so the gap always faces the
     * neighbouring rows.
     */
    public final View inflateHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        View headerView = mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        if (!isWidgetForSpringEffect) {
            int margin = getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
            if (isReverse) {
                ((LinearLayout.LayoutParams) headerView.getLayoutParams()).bottomMargin = margin;
            } else {
                ((LinearLayout.LayoutParams) headerView.getLayoutParams()).topMargin = margin;
            }
        }
        return headerView;
    }

    /**
     * The addon header always shows a single action.
     */
    public final void refreshAddonHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        mAddonHeaderView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        mAddonHeaderView.setSingleView(true);
    }

    /**
     * The footer's single-view mode is chosen by the caller. The two-argument overload asks for
     * single view.
     */
    public final void refreshAddonFooterView(boolean isReverse, boolean isWidgetForSpringEffect, boolean isSingleView) {
        mAddonFooterView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        mAddonFooterView.setSingleView(isSingleView);
    }

    public final void refreshAddonFooterView(boolean isReverse, boolean isWidgetForSpringEffect) {
        refreshAddonFooterView(isReverse, isWidgetForSpringEffect, true);
    }

    /**
     * A header counts as single-view only when exactly one action is expected.
     */
    public final void refreshHeaderView(boolean isReverse, boolean isWidgetForSpringEffect) {
        mHeaderView = (PopupContainerHeader) inflateHeaderView(isReverse, isWidgetForSpringEffect);
        mHeaderView.setSingleView(sHeaderItemCount == 1);
    }

    /**
     * A host weather widget gets the card-stack style header. Every other widget, including a null
     * provider, gets the normal widget header.
     */
    public final boolean addHeaderViewForWidget(Object object) {
        if (object instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) object;
            if (launcherAppWidgetInfo.providerName != null && CardUtils.isHostWeatherWidget(launcherAppWidgetInfo.providerName.getPackageName(),
                    launcherAppWidgetInfo.providerName.getClassName())) {
                return addHeaderViewForHostWidget(launcherAppWidgetInfo);
            }
        }
        return addHeaderViewForNormalWidget(object);
    }

    /**
     * Builds the card-stack style header and footer for a host widget. Returns false when neither
     * settings nor removal is available, so no popup is shown. Above the icon the footer is added
     * before the header and the actions are ordered 29 then 12. Below, the header comes first with
     * 12 then 29, followed by the footer.
     */
    public final boolean addHeaderViewForHostWidget(LauncherAppWidgetInfo launcherAppWidgetInfo) {
        sIsCardStackSettable = DropActionCommand.SettingCardCommand.isCardSettingsVaild(getContext());
        sIsCardStackRemovable = !Settings.isHomeLock();

        sHeaderItemCount = getHeaderViewItemsForCardStack();
        if (sHeaderItemCount == 0) {
            return false;
        }

        mHeaderView = (PopupContainerHeader) mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        mHeaderView.setSingleView(sHeaderItemCount == 1);
        mHeaderView.setShowForCardStack(true);

        mHeaderView.bindWidget(launcherAppWidgetInfo);
        if (mIsAboveIcon) {
            addAddonFooterViewForCardStack(true, false);
            addView(mHeaderView);
            if (mAddonFooterView != null) {
                mAddonFooterView.bindWidget(launcherAppWidgetInfo);
                mAddonFooterView.addDropActionView(18);
            }

            if (sIsCardStackRemovable) {
                mHeaderView.addDropActionView(29);
            }

            if (sIsCardStackSettable) {
                mHeaderView.addDropActionView(12);
            }
        } else {
            addView(mHeaderView);

            if (sIsCardStackSettable) {
                mHeaderView.addDropActionView(12);
            }

            if (sIsCardStackRemovable) {
                mHeaderView.addDropActionView(29);
            }

            addAddonFooterViewForCardStack(false, false);
            if (mAddonFooterView != null) {
                mAddonFooterView.bindWidget(launcherAppWidgetInfo);
                mAddonFooterView.addDropActionView(18);
            }
        }

        // Focus starts on the header's first action, whichever order the actions were added in.
        mFirstPopupView = mHeaderView.getActionsViewByIndex(0);

        return true;
    }

    /**
     * Adds the normal widget header and always returns true. A reconfigurable widget adds one to
     * the header count and gets action 14. Item types 11 and 13 get only action 18. Other types
     * get 7 and 14, with 7 first above the icon and last below it.
     */
    public final boolean addHeaderViewForNormalWidget(Object object) {
        View headerView = mLauncher.getLayoutInflater().inflate(2131493280,
                this, false);
        addView(headerView);
        mHeaderView = (PopupContainerHeader) headerView;
        mHeaderView.setSingleView(sHeaderItemCount == 1);
        if (object instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) object;
            mHeaderView.bindWidget(info);
            int itemType = info.getItemType();
            boolean isReConfigAble = false;
            // Widget features are read from the provider info of this widget id. A missing
            // provider counts as not reconfigurable.
            AppWidgetProviderInfo appWidgetProviderInfo = new WidgetManagerHelper(mLauncher)
                    .getLauncherAppWidgetInfo(info.appWidgetId);
            if (appWidgetProviderInfo != null) {
                int widgetFeatures = appWidgetProviderInfo.widgetFeatures;
                // feature bits 4 and 1 both mark the widget as configurable again
                isReConfigAble = (widgetFeatures & 4) != 0
                        || (widgetFeatures & 1) != 0;
                Logger.info("PopupContainerWithArrow widgetFeatures:" + widgetFeatures + ",reConfigAble:" + isReConfigAble);
                // The count goes up, so the header switches out of single-view mode once a second
                // action exists.
                if (isReConfigAble) {
                    sHeaderItemCount++;
                    mHeaderView.setSingleView(sHeaderItemCount == 1);
                }
            }
            mHeaderView.setShowForWidgetConfig(isReConfigAble);
            if (itemType == 11 || itemType == 13) {
                mHeaderView.addDropActionView(18);
            } else {
                if (mIsAboveIcon) {
                    mHeaderView.addDropActionView(7);
                    if (isReConfigAble) {
                        mHeaderView.addDropActionView(14);
                    }
                } else {
                    if (isReConfigAble) {
                        mHeaderView.addDropActionView(14);
                    }
                    mHeaderView.addDropActionView(7);
                }
            }
            mFirstPopupView = mHeaderView.getActionsViewByIndex(0);
        } else {
            Logger.info("PopupContainerWithArrow  object not instanceof LauncherAppWidgetInfo.");
        }
        return true;
    }

    public final void addHeaderViewForWidgetWithMargin(Object object,
            boolean isReverse) {
        // Unlike inflateHeaderView, this always adds the spacing margin, on the bottom when
        // reversed and on the top otherwise, and it sets the container width.
        addHeaderViewForNormalWidget(object);

        int margin = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        if (isReverse) {
            ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).bottomMargin = margin;
        } else {
            ((LinearLayout.LayoutParams) mHeaderView.getLayoutParams()).topMargin = margin;
        }
        mHeaderView.getLayoutParams().width = getContainerWidth();
    }

    /**
     * Binds the addon header to the pressed shortcut, or to the first item of a short card folder,
     * and adds action 10. Logs and returns when there is no header or no shortcut.
     */
    public final void initAddonHeaderActionViews() {
        if (mAddonHeaderView == null) {
            Logger.err("PopupContainerWithArrow ", "initAddonHeaderActionViews, mAddonHeaderView is null");
            return;
        }
        ShortcutInfo shortcutInfo = null;
        if (mOriginalIcon != null) {
            shortcutInfo = mOriginalIcon.getInfo();
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            Optional<ItemInfo> itemInfoOptional = CardFolderUtils
                    .getItemInfoForViewPopupContainer(mOriginalFolderIcon);
            if (!itemInfoOptional.isPresent()) {
                return;
            }
            ItemInfo itemInfo = itemInfoOptional.get();
            if (!(itemInfo instanceof ShortcutInfo)) {
                return;
            }
            shortcutInfo = (ShortcutInfo) itemInfo;
        }
        if (shortcutInfo == null) {
            Logger.err("PopupContainerWithArrow ", "initAddonHeaderActionViews, shortcutInfo is null");
            return;
        }
        mAddonHeaderView.bindShortcut(shortcutInfo);
        mAddonHeaderView.addDropActionView(10);
    }

    /**
     * Fills the main header from the static flags. A dock-recent item with the productivity
     * show-more setting on gets only action 9, forces the count to 1 and returns early. For a view
     * that is neither an icon nor a short card folder, no action is added.
     */
    public final void initDropActionViews() {
        ShortcutInfo shortcutInfo;
        if (mOriginalIcon != null) {
            shortcutInfo = mOriginalIcon.getInfo();
            mHeaderView.bindShortcut(shortcutInfo);
            if (Settings.isProductivityShowMoreEnable()
                    && mOriginalIcon.isDockRecent()) {
                mHeaderView.setSingleView(true);
                sHeaderItemCount = 1;
                mHeaderView.addDropActionView(9);
                return;
            }
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            FolderInfo folderInfo = mOriginalFolderIcon.getFolderInfo();
            if (folderInfo == null) {
                return;
            }
            List<ShortcutInfo> shortcutInfos = folderInfo.getShortcutInfoList();
            if (!CollectionUtil.isListEmpty(shortcutInfos)) {
                shortcutInfo = shortcutInfos.get(0);
                mHeaderView.bindShortcut(shortcutInfo);
                Optional<BubbleTextView> firstBubble = CardFolderUtils
                        .getFirstBubbleTextViewInCardFolder((CardFolder) mOriginalFolderIcon);
                if (firstBubble.isPresent() && firstBubble.get().isDockRecent()
                        && Settings.isProductivityShowMoreEnable()) {
                    mHeaderView.setSingleView(true);
                    sHeaderItemCount = 1;
                    mHeaderView.addDropActionView(9);
                    return;
                }
            }
        } else {
            return;
        }
        // Action order: share 0, details 30, uninstall 1 or else remove 2, clone 3 or else cloned
        // 4, multiple choice 5, drop screen 6. It is the same above and below the icon.
        if (sIsShareable) {
            mHeaderView.addDropActionView(0);
        }
        if (sIsNeedShowDetails) {
            mHeaderView.addDropActionView(30);
        }
        if (sIsUninstallable) {
            mHeaderView.addDropActionView(1);
        } else if (sIsRemovable) {
            mHeaderView.addDropActionView(2);
        }

        if (sIsCloneable) {
            mHeaderView.addDropActionView(3);
        } else if (sIsCloned) {
            mHeaderView.addDropActionView(4);
        }

        if (sIsMultipleChoice) {
            mHeaderView.addDropActionView(5);
        }
        if (sIsDropScreenSupported) {
            mHeaderView.addDropActionView(6);
        }
    }

    /**
     * Binds the folder info when the tag holds one, and adds the remove action 8 only when the
     * static folder flag allows.
     */
    public final void initDropActionViewsForFolderIcon() {
        if (mOriginalFolderIcon != null) {
            Object object = mOriginalFolderIcon.getTag();
            if (object instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) object;
                mHeaderView.bindFolder(folderInfo);
            }
            if (sIsFolderIconRemovable) {
                mHeaderView.addDropActionView(8);
            }
        }
    }

    /**
     * Card-folder actions: with card folders supported, item type 10 gets action 15. Any other
     * folder gets action 16, except app id "100" on overseas builds. Action 17 is always added,
     * and action 22 is added for continuity or cloud folders on domestic builds when a fixed
     * package is enabled.
     */
    public final void initDropActionViewsForCardFolderIcon(View view) {
        if (view == null) {
            return;
        }
        Object object = view.getTag();
        if (!(object instanceof FolderInfo)) {
            return;
        }
        FolderInfo folderInfo = (FolderInfo) object;
        Features.getInstance();
        if (Features.isSupportCardFolder()) {
            if (folderInfo.getItemType() == 10) {
                mHeaderView.addDropActionView(15);
            } else {
                String appId = folderInfo.getAppId();
                if (appId != null && appId.equals("100")
                        && VersionUtil.isOversea()) {
                    Logger.info("PopupContainerWithArrow ", "CloudFolder overSea");
                } else {
                    mHeaderView.addDropActionView(16);
                }
            }
        } else {
            Logger.info("PopupContainerWithArrow ", "not support CARD_FOLDER");
        }

        mHeaderView.addDropActionView(17);
        if (!VersionUtil.isOversea() && (folderInfo instanceof ContinuityFolderInfo
                || folderInfo instanceof CloudFolderInfo)
                && checkHifolderEnabled()) {
            mHeaderView.addDropActionView(22);
        }
        mHeaderView.bindFolder(folderInfo);
    }

    /**
     * False when there is no active application instance. Otherwise it returns whether the fixed
     * package is enabled.
     */
    public final boolean checkHifolderEnabled() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        return PackageManagerHelper
                .checkApkEnabled(context.getPackageManager(), "com.hihonor.popularapps");
    }

    /**
     * Inflates one view per item, sized to the container width. Shortcut items go into a single
     * shared wrapper, a MORE_CARD item becomes its own row, and other items are added directly. A
     * row followed by a different kind of item gets spacing below it.
     */
    public final void addDummyViews(PopupPopulator.Item[] items) {
        int spacing = getResources()
                .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        int width = getContainerWidth();
        LayoutInflater inflater = mLauncher.getLayoutInflater();

        int length = items.length;
        PopupPopulator.Item[] children = items;
        for (int i = 0; i < length; i++) {
            PopupPopulator.Item item = children[i];

            PopupPopulator.Item nextItem = null;
            if (i < length - 1) {
                nextItem = children[i + 1];
            }
            // For a MORE_CARD item this inflated view is never added, because showMoreCardView
            // inflates its own row.
            View view = inflater.inflate(item.getLayoutId(), this, false);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).width = width;

            if (item == PopupPopulator.Item.NOTIFICATION) {
                mNotificationItemView = (NotificationItemView) view;
            }
            // XOR binds tighter than OR, so this means "next exists and (shortcut-ness differs or
            // the item differs)". Example [SHORTCUT, SHORTCUT, NOTIFICATION]: index 0 gives false,
            // index 1 gives true, and the last item, with no next, gives false.
            boolean isLastOfItsKind = (nextItem != null &&
                    (item.getIsShortcut() ^ nextItem.getIsShortcut() || !item.equals(nextItem)));
            if (item.getIsShortcut()) {
                // The wrapper is created when the first shortcut item arrives. Later shortcuts
                // join it, and rebuild paths set the field to null to force a new one.
                if (mShortcutsItemView == null) {
                    mShortcutsItemView = (ShortcutsItemView) inflater.inflate(
                            2131493358, this, false);
                    addView(mShortcutsItemView);
                }
                mShortcutsItemView.addShortcutView(view, item);
                if (isLastOfItsKind) {
                    ((LinearLayout.LayoutParams) mShortcutsItemView.getLayoutParams()).bottomMargin = spacing;
                }
            } else {
                if (item == PopupPopulator.Item.MORE_CARD) {
                    showMoreCardView(isLastOfItsKind, width);
                } else {
                    addView(view);
                    if (isLastOfItsKind) {
                        ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = spacing;
                    }
                }
            }
        }
    }

    /**
     * Adds the more-card row when card stacks are supported and the pressed app's package has a
     * swipe card. The target comes from the icon's tag or the short card folder's first item. It
     * sets mShortcutView and mCardTitle, which populateAndShow then uses for width.
     */
    public final void showMoreCardView(boolean isLastOfItsKind, int containerWidth) {
        Features.getInstance();
        if (!Features.isSupportCardStack()) {
            return;
        }
        if (mOriginalIcon == null && mOriginalFolderIcon == null) {
            return;
        }

        Object tag = null;
        if (mOriginalIcon != null && mOriginalIcon.getTag() instanceof ItemInfo) {
            tag = mOriginalIcon.getTag();
        } else if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            FolderInfo folderInfo = mOriginalFolderIcon.getFolderInfo();
            if (folderInfo == null) {
                return;
            }
            List<ShortcutInfo> shortcutInfos = folderInfo.getShortcutInfoList();
            if (CollectionUtil.isListEmpty(shortcutInfos)) {
                return;
            }
            tag = shortcutInfos.get(0);
        }
        if (tag == null) {
            return;
        }

        ISwipeCardMgr iSwipeCardMgr = CardstyleHolders.getSwipeCardMgr();
        final String pkgName = ((ItemInfo)tag).getTargetComponent().getPackageName();
        if (!iSwipeCardMgr.hasSwipeCard(pkgName)) {
            Logger.info("PopupContainerWithArrow ", "not support");
            return;
        }
        final ItemInfo info = (ItemInfo)tag;
        if (mOriginalIcon != null) {
            CardReporterData.getInstance().reportAppIcon(mOriginalIcon);
        }
        View inflatedView = View.inflate(mLauncher, 2131492956, null);
        final DeepShortcutView shortcutView = (DeepShortcutView) inflatedView.findViewById(2131296653);
        // The title is a formatted string resource with the app name inserted.
        CharSequence appName = getMoreCardTitle(pkgName);
        String title = null;
        if (mLauncher.getResources() != null) {
            title = mLauncher.getResources().getString(2131821314, appName);
        }
        mShortcutView = shortcutView;
        mCardTitle = title;
        shortcutView.setBubbleText(title);
        shortcutView.setIcon(2131230885);
        int shortcutHeight = mLauncher.getResources().getDimensionPixelSize(2131165461);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(containerWidth, shortcutHeight);
        FrameLayout.LayoutParams tempLp =
                (FrameLayout.LayoutParams) shortcutView.getIconView().getLayoutParams();
        tempLp.height = tempLp.width = mLauncher.getResources().getDimensionPixelSize(2131165453);
        tempLp.setMarginStart(getResources().getDimensionPixelSize(2131165459));
        shortcutView.getIconView().setLayoutParams(tempLp);

        final View.OnClickListener onClickListener = view -> {
            // The blur view is tagged so that closing keeps it, and the customize panel then opens
            // on that same blur view.
            mBlurView.setTag("blur_not_dismiss");
            // Closes without animation before reporting and opening the card preview for this
            // package.
            close(false);
            CardReporterData.getInstance().reportPackClassOrgin(info, 3, 4021);
            AppInfoExt appinfo = new AppInfoExt(false);
            appinfo.setPackageName(pkgName);
            appinfo.setIntent(info.getIntent());
            CardstyleHolders.getCardWidgetCustomizeManager().setPreviewData(new WidgetCardPreviewData(appinfo));
            CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(false);
            Map<String, Object> params = new HashMap<>();
            params.put("card_from_key",
                    CardPreviewHelper.OriginCard.FROM_DESK_SHORTCUT);
            params.put("card_app_icon_key",
                    mOriginalIcon);
            CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_card_show_key", params,
                    mBlurView);
        };
        shortcutView.setOnClickListener(onClickListener);

        ShortcutsItemView shortcutsItemView = (ShortcutsItemView) mLauncher
                .getLayoutInflater().inflate(2131493358, this,
                        false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shortcutsItemView.getLayoutParams();
        // Spacing goes below the wrapper only when a different kind of item follows.
        if (isLastOfItsKind) {
            layoutParams.bottomMargin = mLauncher.getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
        }
        shortcutView.setLayoutParams(lp);
        shortcutsItemView.addShortcutView(shortcutView, PopupPopulator.Item.MORE_CARD);
        addView(shortcutsItemView);
    }

    /**
     * Returns the app name of the original icon or folder, falling back to its title when the name is empty.
     */
    public final CharSequence getMoreCardTitle(String title) {
        // Returns null when there is no anchor. It prefers the app name and falls back to the
        // label text, or to the folder's title, when the name is empty. The parameter is not read.
        if (mOriginalIcon == null && mOriginalFolderIcon == null) {
            return null;
        }
        CharSequence appName;
        if (mOriginalIcon != null) {
            appName = mOriginalIcon.getAppName();
        } else {
            appName = mOriginalFolderIcon.getFolderInfo().getAppName();
        }
        if (TextUtils.isEmpty(appName)) {
            if (mOriginalIcon != null) {
                appName = mOriginalIcon.getText();
            } else {
                appName = mOriginalFolderIcon.getFolderInfo().getTitle();
            }
        }
        return appName;
    }

    @UiThread
    private List<View> getViewsForDragLayer() {
        // Collects the launcher views that are faded behind the popup. The list can contain nulls,
        // which callers skip, and it is empty when no launcher exists.
        List<View> outAllApps = new ArrayList<>(16);
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null){
            return outAllApps;
        }
        Workspace workspace = launcher.getWorkspace();
        outAllApps.add(workspace);
        outAllApps.add(launcher.getQuickNaviView());
        outAllApps.add(launcher.getDesktopSearchEnter());
        outAllApps.add(launcher.getHotseat());
        outAllApps.add(launcher.getEditOverviewPanel());
        outAllApps.add(launcher.getHatNumTipText());
        outAllApps.add(launcher.getHatText());
        outAllApps.add(launcher.getHatAddtionalText());
        outAllApps.add(launcher.getWidgetCustomizeHost());
        outAllApps.add(launcher.getEffectCustomizePanel());
        outAllApps.add(launcher.getFloatingPanelHostView());
        if (workspace != null) {
            outAllApps.add(workspace.getOpenFolder());
            outAllApps.add(workspace.getVisibleHiFolder());
        }
        // An expanded manual stack is faded too, when one exists.
        ManualStackManager.getInstance().findManualStackExpandGroup().ifPresent(outAllApps::add);
        if (launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            outAllApps.add(drawerLauncher.getAppsView());
            outAllApps.add(drawerLauncher.getUserGuideFlipper());
        }
        if (AbilityFormContainer.getBackgroundMask() != null) {
            outAllApps.add(AbilityFormContainer.getBackgroundMask());
        }
        return outAllApps;
    }

    private void setBackgroundAlpha(float alpha) {
        List<View> targets = getViewsForDragLayer();
        // No change while the launcher state shows an overview UI.
        if (mLauncher != null && !mLauncher.getStateManager().getState().overviewUi) {
            for (View view : targets) {
                if (view != null) {
                    view.setAlpha(alpha);
                }
            }
        }
    }

    public final void keepBackgroundAlpha() {
        List<View> targets = getViewsForDragLayer();
        for (View view : targets) {
            // Forces alpha 0 on any view that has drifted from it. The blur animation listener
            // calls this on every frame so views stay hidden while closing.
            if (view != null && view.getAlpha() != .0f) {
                view.setAlpha(.0f);
            }
        }
    }

    /**
     * Pivot at the popup corner nearest the anchor. Example: right aligned, above the icon, width
     * 400, height 300, with right and bottom padding 16, gives (384, 284).
     */
    private PointF getScaleAnimPivot() {
        float pivotY;
        float pivotX = mIsLeftAligned
                ? getPaddingLeft()
                : getMeasuredWidth() - getPaddingRight();
        if (mIsAboveIcon) {
            pivotY = getMeasuredHeight() - getPaddingBottom();
        } else {
            pivotY = getPaddingTop();
        }
        return new PointF(pivotX, pivotY);
    }

    public final boolean isNeedChangeLocationWhenLongPress(View view) {
        if (view.getParent() == null) {
            return false;
        }
        ViewParent parentView = view.getParent();
        Logger.info("PopupContainerWithArrow ", "isChangeLocation view " + parentView);
        // A card uses its 4x4 desktop flag. A manual stack qualifies when its card size is 3.
        // Everything else returns false. orientAboutIcon uses this to decide whether it may move
        // the anchor with doTransY.
        if (parentView instanceof AppCardRootView) {
            return ((AppCardRootView) parentView).isDesktop4x4();
        }
        if (!(view instanceof ManualStackGroup)) {
            return false;
        }
        ManualStackInfo stackInfo = ((ManualStackGroup) view).getManualStackInfo();
        if (stackInfo == null) {
            return false;
        }
        return stackInfo.getCardSize() == 3;
    }

    public void bindHwScrollbar() {
        if (mShortcutsItemView == null) {
            return;
        }
        HwScrollView scrollView = mShortcutsItemView.findViewById(R.id.shortcuts_scrollview);
        HwScrollbarView scrollbarView = mShortcutsItemView.findViewById(R.id.shortcuts_scrollbar);
        // The scrollbar is made visible and bound to the wrapper's scroll view, so a shortened
        // shortcut list shows its position.
        scrollbarView.setVisibility(View.VISIBLE);
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarView);
    }

    public PopupItemView getItemViewAt(int index) {
        return (PopupItemView) getChildAt(index);
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void animateOpen() {
        setVisibility(View.VISIBLE);
        mIsOpen = true;
        // Pad entry points and home lock repaint the blur background before the fade starts.
        if (sIsPadButtonSecondaryClicked || sIsPadRecentItemLongClicked || Settings.isHomeLock()) {
            refreshBlurViewBackground();
        }
        final AnimatorSet openAnimator = LauncherAnimUtils.createAnimatorSet();
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                // Clears the shared animator at the end. The close path also clears it when it
                // runs.
                setOpenCloseAnimator(null);
            }
        });

        // Starts fully scaled down and transparent, with the pivot taken from the measured size,
        // so measuring must have happened.
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0.0F);
        PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);

        // Scale goes from 0 to 1 through the overshoot curve, which peaks just above 1.
        ValueAnimator scaleAndAlphaAnim = LauncherAnimUtils.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 0f, 1f));
        scaleAndAlphaAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
        scaleAndAlphaAnim.setDuration(getResources().getInteger(2131361830));
        openAnimator.play(scaleAndAlphaAnim);

        // Alpha fades to CONTAINER_FINAL_ALPHA over the duration of the background fade.
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, ALPHA, CONTAINER_FINAL_ALPHA);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        long alphaAnimDuration = (long) getResources().getInteger(2131361823);
        alphaAnimator.setDuration(alphaAnimDuration);
        openAnimator.play(alphaAnimator);

        // The background fraction goes from 0 to 1. getAnimateListener turns it into blur scale
        // and alpha for the current drawable, or returns null for other drawables.
        Drawable blurViewBg = getBlurViewBackground();
        ValueAnimator.AnimatorUpdateListener listener = getAnimateListener(blurViewBg, false);
        ValueAnimator backgroundAlphaAnim = ValueAnimator.ofFloat(0F, 1F);
        if (listener != null) {
            backgroundAlphaAnim.addUpdateListener(listener);
        }
        if (blurViewBg instanceof PopupBlurWithIconDrawable) {
            // Hide the views behind the popup while the blurred background fades in
            backgroundAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (Launcher.getLauncher() != null) {
                        Launcher.getLauncher().removeTwoSecondCallBack();
                    }
                    // At start the launcher views behind the blur are hidden and hardware layers
                    // are turned off. At the end both are restored.
                    setBackgroundAlpha(0f);
                    ViewUtils.setLayerType(mLauncher, View.LAYER_TYPE_NONE);
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setBackgroundAlpha(1f);
                    ViewUtils.setLayerType(mLauncher, View.LAYER_TYPE_HARDWARE);
                }
            });
        }
        backgroundAlphaAnim.setInterpolator(new FastOutSlowInInterpolator());
        backgroundAlphaAnim.setDuration(alphaAnimDuration);
        openAnimator.play(backgroundAlphaAnim);

        // Stored as the shared animator and marked as an open animation, so a close during it
        // cancels it.
        sOpenCloseAnimator = openAnimator;
        mIsOpenAnimator = true;
        // Starts 150 ms late when a card was moved down by doTransY, otherwise at once.
        openAnimator.setStartDelay(getsTransYyAnimDistance() == 0 ? 0 : 150L);
        openAnimator.start();
    }

    /**
     * Places the popup relative to the anchor and records the side in the alignment flags. It
     * fills mTempRect with the anchor bounds, corrects for scale, chooses left or right and then
     * above or below, and falls back to a next-to-icon or centred placement when neither fits. It
     * then sets X and Y, shrinks a list that still overflows, and finally passes the rect to the
     * blur helper. Callers measure first, because the measured height drives every vertical test.
     */
    public void orientAboutIcon(View icon) {
        BubbleTextView btv = (icon instanceof BubbleTextView) ? (BubbleTextView) icon : null;

        DragLayer dragLayer = mLauncher.getDragLayer();

        // Get the bounds of the icon and compute how we can expand.
        float scale = dragLayer.getDescendantRectRelativeToSelf(icon, mTempRect);
        // Insets are subtracted when testing for space near the status and navigation bars.
        final Rect insets = dragLayer.getInsets();
        // Pad long presses and the swipe-card view scale the rect up by 1/scale. Everything else
        // uses adjustTempRect, which expands by the original view's measured size.
        if (sIsPadRecentItemLongClicked || AbilityFormManager.getInstance().isShowSwipeCardView()) {
            restoreToNormalScale(scale);
        } else {
            adjustTempRect(scale);
        }

        // Width is the measured width when no item width was set, otherwise the item width plus a
        // fixed dimension for the container padding.
        int width = mMaxItemWidth == 0 ? getMeasuredWidth()
                : mMaxItemWidth + getResources().getDimensionPixelSize(2131167148);
        mWidth = width;
        int paddingLeft = icon.getPaddingLeft();
        int paddingRight = icon.getPaddingRight();
        boolean shouldChangeLocation = false;
        boolean isPadCard = false;
        ViewParent parent = icon.getParent();
        boolean isAppCard = parent instanceof AppCardRootView;
        // Cards and manual stacks may change location on foldables and use a grid-based fit test
        // on pure pads.
        boolean isDoubleAppCard = isAppCard || icon instanceof ManualStackGroup;
        if (isDoubleAppCard) {
            shouldChangeLocation = FoldDeviceManager.isFoldable();
            isPadCard = Utilities.isPurePad();
        }
        int distance = 0;
        boolean isCheckedWidget = false;
        if (isAppCard) {
            AppCardRootView view = (AppCardRootView) parent;
            isCheckedWidget = PluginManager.getChecker()
                    .map(checker -> checker.checkCurrentWidget(view)).orElse(Boolean.FALSE);
            int displayType = view.getDisplayType();
            // Display type 0 uses the card root's left padding on both sides.
            if (displayType == 0) {
                paddingLeft = view.getPaddingLeft();
                paddingRight = paddingLeft;
            }
            // On foldables, a display-type-1 card that starts left of the screen is clamped to 0.
            // The overflow is kept in distance, and the final X is moved left by twice that
            // amount. Example: left -30 gives distance 30, rect left 0, and X shifted by -60.
            if (shouldChangeLocation && displayType == 1) {
                int left = mTempRect.left;
                if (left < 0) {
                    distance = Math.abs(left);
                    mTempRect.left = distance;
                }
            }
        } else {
            if (icon instanceof CardFolder) {
                // Centres on the folder's workspace. Example: folder width 400 and workspace 360
                // give 20 px on each side.
                paddingLeft = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
                paddingRight = paddingLeft;
            } else if (icon instanceof ManualStackGroup) {
                paddingLeft = ((ManualStackGroup) icon).getLeftBorderDistanceFromManualStackToThis();
                paddingRight = ((ManualStackGroup) icon).getRightBorderDistanceFromManualStackToThis();
            }
        }

        // The left candidate lines up the popup's content edge with the anchor's content edge, so
        // the popup's own padding hangs outside. The right candidate lines up the right edges.
        int left = mTempRect.left + paddingLeft - getPaddingLeft();
        int right = mTempRect.right - paddingRight - width + getPaddingRight();
        boolean isCardFolder = icon instanceof CardFolder;
        boolean isFolderIcon = (icon instanceof FolderIcon) && !isCardFolder;
        boolean isIcon = btv != null || isFolderIcon;
        int padding = 0;
        // Plain icons are centred on the icon graphic: half of the view width minus the icon size.
        if (!shouldChangeLocation && isIcon) {
            padding = (icon.getWidth() - (int) CellNumCalculator.getInstance(
                    getContext()).getIconSize(true)) / 2;
        }
        int left2 = mTempRect.left + padding - getPaddingLeft();
        int right2 = mTempRect.right;
        getPaddingRight();

        boolean hasWidth;
        // On pads, the test is whether the popup at left2 ends before the grid's right gap.
        // Otherwise the popup fits on the left-aligned side when the space to the right of the
        // anchor's left edge is at least the anchor's right coordinate. Example: drag layer 1080,
        // anchor 200 to 400 gives 880 >= 400, so left aligned.
        if (isPadCard) {
            CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
            int cellWidth = (int) calculator.getCellWidth();
            int cellNumX = calculator.getCellNumX();
            int gap = (dragLayer.getRight() - cellNumX * cellWidth) / 2;
            hasWidth =
                    left2 + width + insets.left < dragLayer.getRight() - insets.right - gap;
        } else {
            hasWidth = dragLayer.getRight() - mTempRect.left >= mTempRect.right;
        }
        boolean isArrowOverFlow = false;
        // When neither side is wider than the popup, the left position is pulled back by the
        // overflow, and the arrow is marked as overflowing.
        boolean hasMeasuredWidth = Math.max(mTempRect.right, dragLayer.getRight() - mTempRect.left)
                > width;
        int arrowShiftingDiff = 0;
        if (!hasMeasuredWidth) {
            arrowShiftingDiff = left + width - dragLayer.getRight() + getPaddingRight();
            isArrowOverFlow = true;
        }
        left -= arrowShiftingDiff;
        boolean isRightBoundary = dragLayer.getRight() - mTempRect.left <= mTempRect.right;
        // Right alignment is used when the left-aligned side lacks room, or in RTL when the anchor
        // sits toward the right edge.
        if (!hasWidth || (mIsRtl && isRightBoundary)) {
            left = right + arrowShiftingDiff;
            mIsLeftAligned = false;
        } else {
            mIsLeftAligned = true;
        }

        if (mIsRtl) {
            // In RTL, the popup is to the left of the end of the icon.
            left -= dragLayer.getWidth() - width;
        }

        // The icon height is the drawable's bounds for a BubbleTextView and the view height for
        // anything else.
        int iconSizeHeight;
        if (btv != null) {
            btv.getWidth();
            btv.getTotalPaddingLeft();
            btv.getTotalPaddingRight();
            icon.getScaleX();
            iconSizeHeight = btv.getIcon().getBounds().height();
        } else {
            icon.getWidth();
            if (!(icon instanceof ManualStackGroup)) {
                icon.getScaleX();
            }
            iconSizeHeight = icon.getHeight();
        }
        // Icons are shifted toward the icon centre plus 5.2% of the icon width. Example: rect
        // width 200, icon 144, padding 0 gives 28 + 7.5, cast to 35, added for left alignment and
        // subtracted otherwise.
        if (!shouldChangeLocation && isIcon && !isArrowOverFlow) {
            int realiconSizeWidth = getIconSize(icon);
            int cardStackDistance = -icon.getPaddingLeft()
                    + (int) ((mTempRect.width() - realiconSizeWidth) / 2
                    + realiconSizeWidth * 0.052083332f);
            left += mIsLeftAligned ? cardStackDistance : -cardStackDistance;
        }
        float iconSize = CellNumCalculator.getInstance(getContext()).getIconSize(true);
        // Despite its name, this holds the popup's measured height and is used in every vertical
        // test below.
        int ROUND_RADIUS = getMeasuredHeight();
        int y = mTempRect.top + icon.getPaddingTop() - ROUND_RADIUS;
        // The popup goes above when its top, placed against the anchor top, clears the drag layer
        // top plus the inset.
        boolean hasSpaceAbove = y > dragLayer.getTop() + insets.top;

        mIsAboveIcon = hasSpaceAbove;
        // Below the anchor the Y value depends on the anchor kind: the icon drawable, the
        // multi-stack view, the card's round view (scaled inside a manual stack), the folder's
        // first child, the stack view, or the view height minus bottom padding.
        if (!mIsAboveIcon) {
            if (btv != null) {
                y = mTempRect.top + icon.getPaddingTop() + iconSizeHeight;
            } else if (CardstyleUtils.isCardStack(icon)) {
                View viewTarget = CardstyleUtils.getMultiStackView(icon);
                if (viewTarget != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + viewTarget.getHeight();
                }
            } else if (isAppCard) {
                AppCardRootView cardRootView = (AppCardRootView) parent;
                View roundView = cardRootView.getAppCardRoundView();
                if (roundView != null) {
                    int heightReal = cardRootView.isInManualStack()
                            ? (int) (scale * roundView.getHeight())
                            : roundView.getHeight();
                    y = mTempRect.top + icon.getPaddingTop() + heightReal;
                }
            } else if (icon instanceof FolderIcon) {
                View cellLayout = ((ViewGroup) icon).getChildAt(0);
                if (cellLayout != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + cellLayout.getHeight();
                }
            } else if (icon instanceof ManualStackGroup) {
                View manualStackView = ((ManualStackGroup) icon).getManualStack();
                if (manualStackView != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + manualStackView.getHeight();
                }
            } else {
                y = mTempRect.top + iconSizeHeight - icon.getPaddingBottom();
            }
        }

        // Icons pull the popup 5.2% of the icon size toward the icon. Example: icon 144 gives 7
        // px, added above and subtracted below.
        if (isIcon) {
            int realiconSize = (int) (0.052083332f * iconSize);
            y += mIsAboveIcon ? realiconSize : -realiconSize;
        }
        int yBottomOverflow = 0;
        boolean isWidgetOverflow = false;
        // The navigation bar counts as 0 when the launcher reports a minimal one.
        int navigationBarSize = mLauncher.getMinNavigationBar() ? 0
                : BaseActivity.getNavigationBarSize();
        // The chosen side still spills off the top, or past the bottom plus the navigation bar.
        // Pads mark a bottom overflow to shrink later, plugin-checked widgets shrink, and
        // everything else moves beside the anchor.
        if (y < dragLayer.getTop()
                || y + ROUND_RADIUS + navigationBarSize > dragLayer.getBottom()) {// 上下均为出屏状态
            if (isPadCard) { // pad
                yBottomOverflow = 1;
            } else if (isCheckedWidget) {
                isWidgetOverflow = true;
            } else {
                // Next-to-icon placement: the popup sits beside the anchor's right edge when that
                // fits in LTR, otherwise on its left. In RTL the left side is preferred and
                // getRtlX may adjust it. The popup counts as above so that rows are built top to
                // bottom.
                y = handleDisplayNextToIcon(icon, dragLayer, insets, y, navigationBarSize);
                right = mTempRect.right - paddingRight;
                left = mTempRect.left - width + paddingLeft;
                if (!mIsRtl) {
                    if (right + width < dragLayer.getRight()) {
                        mIsLeftAligned = true;
                        left = right;
                    } else {
                        mIsLeftAligned = false;
                    }
                } else {
                    if (left > dragLayer.getLeft()) {
                        mIsLeftAligned = false;
                    } else {
                        mIsLeftAligned = true;
                        left = right;
                    }
                    left = getRtlX(icon, width, paddingLeft, paddingRight, left);
                }
                mIsAboveIcon = true;
                mIsNextToIcon = true;
            }
        }
        Logger.dbg("PopupContainerWithArrow  orientAboutIcon x = " + left);
        // A popup still cut off horizontally is centred with gravity, moved below, and given an X
        // from getOffsetX.
        boolean isShownIncomplete = isShownIncomplete(left);
        boolean isChangeLocation = isNeedChangeLocationWhenLongPress(icon);
        Logger.info("PopupContainerWithArrow ", "isChangeLocation " + isChangeLocation
                + ", needShrink: " + isShownIncomplete);
        if (isShownIncomplete) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            mIsAboveIcon = false;
            left = getOffsetX(icon.getWidth(), CardFolderUtils.isShortCard(icon), paddingLeft,
                    hasWidth, isRightBoundary);
            if (!CardFolderUtils.isShortCard(icon)) {
                mIsLeftAligned = left > 0;
            }
        }

        // A card set is positioned through layout margins by handleCardStackMenuItem, and setX is
        // then skipped.
        boolean shouldBreakHere = handleCardStackMenuItem(icon, paddingLeft, paddingRight);
        if (!shouldBreakHere) {
            left = left - (distance * 2);
            setX(left);
        }
        // When handleDisplayNextToIcon set vertical centring, Y is left to gravity.
        if (!Gravity.isVertical(((FrameLayout.LayoutParams) getLayoutParams()).gravity)) {
            setY(y);
        }

        // Reset here. The shrink branch may set it again through doTransY.
        sTransYyAnimDistance = 0;

        if ((yBottomOverflow == 1 || isShownIncomplete || isWidgetOverflow
                ) && mShortcutsItemView != null) {
            // Space below the anchor, worked out as in getAvailableHeight. The shortcut wrapper
            // loses the difference between the popup height and this space.
            int maxMenuHeight = dragLayer.getHeight() + getPaddingTop() + getPaddingBottom()
                    + mLauncher.getResources().getDimensionPixelSize(2131167141)
                    - mTempRect.top - icon.getPaddingTop() - iconSizeHeight
                    - mLauncher.getResources().getDimensionPixelSize(
                    com.hihonor.android.launcher.pdk.R.dimen.
                    bg_popup_header_margin_end) - navigationBarSize;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, availableHeight: " + maxMenuHeight);
            int shrinkedHeight = ROUND_RADIUS - maxMenuHeight;
            mIsNeedShrink = true;
            // When the anchor may move and the shrink would leave the list too short, or a pad
            // overflowed, the anchor is moved with doTransY instead. Returning here also skips the
            // blur setup at the end.
            if (isChangeLocation && (isShrinkIllegal(shrinkedHeight) || yBottomOverflow == 1)) {
                int statusBarHeight = BaseActivity.getStatusBarHeight();
                doTransY(ROUND_RADIUS, statusBarHeight, icon, iconSize);
                return;
            }
            bindHwScrollbar();
            ViewGroup.LayoutParams layoutParam = mShortcutsItemView.getLayoutParams();
            if (isShownIncomplete && mIsNextToIcon && CardFolderUtils.isShortCard(icon)
                    && icon instanceof ViewGroup) {
                View cellLayout = ((ViewGroup) icon).getChildAt(0);
                if (cellLayout != null) {
                    y = mTempRect.top + icon.getPaddingTop()
                            + cellLayout.getHeight();
                }
                setY(y);
            }
            // Short card folders and checked widgets move above the anchor, under the status
            // inset, when there is more room there, and shrink against that room instead.
            if (CardFolderUtils.isShortCard(icon) || isCheckedWidget) {
                int aboveAvailableHeight = mTempRect.top - insets.top;
                Logger.info("PopupContainerWithArrow ",
                        "orientAboutIcon, aboveAvailableHeight: " + aboveAvailableHeight);
                if (aboveAvailableHeight > maxMenuHeight) {
                    mIsAboveIcon = true;
                    mIsShrinkAbove = true;
                    shrinkedHeight = ROUND_RADIUS - aboveAvailableHeight;
                    y = insets.top + icon.getPaddingTop();
                    setY(y);
                }
            }

            // Example: wrapper measured 800, popup 1000 and available 700 give a shrink of 300, so
            // the wrapper becomes 500 and is remeasured.
            layoutParam.height = shrinkedHeight > 0
                    ? mShortcutsItemView.getMeasuredHeight() - shrinkedHeight
                    : mShortcutsItemView.getMeasuredHeight();
            // will measure popup shortcuts container to renew height
            measure(0, 0);
            mShortcutsScrollable = true;
            Logger.info("PopupContainerWithArrow  shortcuts shrinked " + shrinkedHeight);
        }

        // Second-level popups with a recycler list get the same above-or-below choice and shrink,
        // applied to the list.
        if (isShownIncomplete && CardFolderUtils.isShortCard(icon)
                && mRecyclerView != null) {
            int realiconSizeHeight = getAvailableHeight(dragLayer,
                    iconSizeHeight, icon.getPaddingTop(), navigationBarSize);
            int shrinkedHeight = ROUND_RADIUS - realiconSizeHeight;
            mIsNeedShrink = true;
            ViewGroup.LayoutParams layoutParam = mRecyclerView.getLayoutParams();
            int recyclerViewAvailableHeight = mTempRect.top - insets.top;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, second popup aboveAvailableHeight: "
                    + recyclerViewAvailableHeight);
            if (recyclerViewAvailableHeight > realiconSizeHeight) {
                mIsAboveIcon = true;
                mIsShrinkAbove = true;
                shrinkedHeight = ROUND_RADIUS - recyclerViewAvailableHeight;
                y = insets.top + icon.getPaddingTop();
                setY(y);
            }
            int measuredHeight = mRecyclerView.getMeasuredHeight();
            layoutParam.height = shrinkedHeight > 0 ? measuredHeight - shrinkedHeight
                    : measuredHeight;
            // will measure to renew height
            measure(0, 0);
            mRecyclerViewScrollable = true;
            Logger.info("PopupContainerWithArrow orientAboutIcon, recyclerview shrink: "
                    + shrinkedHeight);
        }
        Logger.info("PopupContainerWithArrow ", "orientAboutIcon, last mIsAboveIcon: " + mIsAboveIcon);
        // After a next-to-icon placement that getDisplayY flagged, the shortcuts are shrunk unless
        // an earlier branch already did so.
        if (mIsNextToIconNeedShrink && !mIsNeedShrink && mShortcutsItemView != null) {
            shrinkPopupContainerNextToIcon(mIsTopAligned, icon);
        }
        // The blur helper gets the final position and size. Short card folders first correct X and
        // Y through setBlurBgToChild.
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, not support blur effect.");
        } else if (CardFolderUtils.isShortCard(icon)) {
            setBlurBgToChild(icon, width, ROUND_RADIUS);
        } else {
            PopupBlurBgHelper.setBlurBgToChild(this, left, y, width, ROUND_RADIUS);
        }
    }

    public final int getAvailableHeight(DragLayer dragLayer, int iconSizeHeight,
                                        int paddingTop, int navigationBarSize) {
        // Space between the anchor's bottom and the bottom bars. Example, taking both dimension
        // resources as 0: height 2400, paddings 40, anchor top 1800, padding 0, icon 200 and no
        // navigation bar give 440.
        return dragLayer.getHeight() + getPaddingTop() + getPaddingBottom()
                + mLauncher.getResources().getDimensionPixelSize(2131167141)
                - mTempRect.top - paddingTop - iconSizeHeight
                - mLauncher.getResources().getDimensionPixelSize(
                com.hihonor.android.launcher.pdk.R.dimen.
                bg_popup_header_margin_end) - navigationBarSize;
    }

    public final int handleDisplayNextToIcon(View icon, DragLayer dragLayer, Rect insets, int y,
                                             int navigationBarSize) {
        // Two-panel layouts on pad-like displays and short card folders line up with the anchor's
        // top or bottom through getDisplayY. Anything else is centred vertically by gravity, and Y
        // is returned unchanged.
        boolean isShowTwoPanelFromHome = LayoutUtil.getLayoutIsNeedShowTwoPanel() && FoldDeviceManager.isDisplayLikePad();
        if (isShowTwoPanelFromHome) {
            Logger.info("PopupContainerWithArrow ", "handleDisplayNextToIcon, ShowTwoPanel and FullDisplayMode");
            y = getDisplayY(icon, dragLayer, insets, navigationBarSize);
        } else if (CardFolderUtils.isShortCard(icon)) {
            // 上下均超出屏幕处理方式：1、悬浮窗紧贴icon上边/下边（比较y是否超出屏幕高度）
            Logger.info("PopupContainerWithArrow ", "handleDisplayNextToIcon, top or bottom aligned");
            y = getDisplayY(icon, dragLayer, insets, navigationBarSize);
        } else {
            // 上下均超出屏幕处理方式：2、悬浮窗在屏幕垂直居中
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
            }
        }
        return y;
    }

    /**
     * 悬浮窗位于卡片内部位置时，调整快捷应用方式布局
     * @param aboveIcon 悬浮窗是否在图标上方
     * @param icon 卡片位置
     */
    public void shrinkSetShortCutPopupWindow(boolean aboveIcon, View icon) {
        // Shortens the second-level recycler list so the popup fits above or below a card folder.
        // A pending bubble tip adds its height to the space needed.
        if (icon == null || mRecyclerView == null) {
            Logger.err("PopupContainerWithArrow ", "shrinkSetShortCutPopupWindow, icon or mRecyclerView is null");
            return;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        int iconPaddingTop = icon.getPaddingTop();
        // bubble位移量
        int bubbleHeight = 0;
        if (getContext() != null && BubbleTip.getInstance()
                .shouldShowBubble(getContext(), 5)) {
            bubbleHeight = BubbleTip.getInstance().getDefaultHeight();
        }
        int shrinkedHeight;
        if (aboveIcon) {
            Rect insets = dragLayer.getInsets();
            // Above the anchor the space is the anchor top minus the status inset. If the popup
            // fits, it is placed directly above, and nothing shrinks.
            int aboveAvailableHeight = mTempRect.top - insets.top;
            shrinkedHeight = getMeasuredHeight() - aboveAvailableHeight + bubbleHeight;
            if (shrinkedHeight <= 0) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, above icon has enough space not shrink");
                setY(mTempRect.top + iconPaddingTop
                        - getMeasuredHeight());
                return;
            }
            // Otherwise the popup is pinned just under the inset and bubble, and shortened by the
            // overflow.
            setY(insets.top + iconPaddingTop + bubbleHeight);
        } else {
            int navigationBarSize = mLauncher.getMinNavigationBar() ? 0
                    : BaseActivity.getNavigationBarSize();
            // Place the popup below the first child of the icon.
            View childView = ((ViewGroup) icon).getChildAt(0);
            // Below the anchor the popup starts under the folder's first child. It stays unshrunk
            // when it ends above the navigation bar and no shrink was flagged.
            if (childView != null) {
                setY(mTempRect.top + iconPaddingTop + childView.getHeight());
            }
            if (getY() + getMeasuredHeight() + navigationBarSize + bubbleHeight
                    <= dragLayer.getBottom() && !isNeedShrink()) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, above navigationBar not shrink");
                return;
            }
            int availableHeight = getAvailableHeight(dragLayer,
                    icon.getHeight(), iconPaddingTop, navigationBarSize);
            shrinkedHeight = getMeasuredHeight() - availableHeight + bubbleHeight;
            if (shrinkedHeight <= 0) {
                Logger.info("PopupContainerWithArrow ",
                        "shrinkSetShortCutPopupWindow, below icon has enough space not shrink");
                return;
            }
        }
        Logger.info("PopupContainerWithArrow ", "shrinkSetShortCutPopupWindow, shrink: " + shrinkedHeight);
        // The recycler loses the overflow, the container is remeasured, and touch interception is
        // turned off.
        layoutParams.height = mRecyclerView.getMeasuredHeight() - shrinkedHeight;
        measure(0, 0);
        mRecyclerViewScrollable = true;
    }

    /**
     * Shrinks the popup next to a card folder when it does not fit on screen.
     *
     * @param leftAligned true to check against the navigation bar, false to check against the status bar
     * @param icon card folder view
     * @return shrunk height, or 0 if no shrink is needed
     */
    public int shrinkPopupContainerNextToIcon(boolean leftAligned, View icon) {
        // Shortens the list of a popup that sits beside a card folder. Returns the pixels removed,
        // or 0 when it fits or the anchor is not a card folder.
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, icon is not CardFolder");
            return 0;
        }
        if (mRecyclerView == null && mShortcutsItemView == null) {
            Logger.err("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, mRecyclerView & mShortcutsItemView all are null");
            return 0;
        }

        CardFolder folder = (CardFolder) icon;
        DragLayer dragLayer = mLauncher.getDragLayer();

        int subtractHeight = 0;
        int folderMarginTop = 0;
        View folderNameView = folder.mFolderName;
        if (folderNameView != null) {
            subtractHeight = folderNameView.getHeight();
            folderMarginTop = ((LinearLayout.LayoutParams)folderNameView.getLayoutParams()).topMargin;
        }
        // Space from the folder's bottom edge without its name label, plus this popup's bottom
        // padding. It is the room when the popup is lined up with the bottom.
        int availableHeight = mTempRect.bottom - subtractHeight - folderMarginTop + getPaddingBottom();

        int shrinkHeight = 0;
        int additionalTopPadding = folder.getPaddingTop();
        // Despite its name, the first argument receives mIsTopAligned from orientAboutIcon. True
        // tests the bottom against the navigation bar, false tests the top against the status bar.
        if (leftAligned) {
            int navigationBarHeight = mLauncher.getMinNavigationBar() ? 0 : BaseActivity.getNavigationBarSize();
            int originalNeederHeight = mTempRect.top + additionalTopPadding - getPaddingTop() + getMeasuredHeight()
                + navigationBarHeight;
            int dragLayerBottom = dragLayer.getBottom();
            if (originalNeederHeight <= dragLayerBottom) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, above navigationBar not shrink");
                return 0;
            }

            // The space for a top-aligned popup is the bottom-aligned room plus the room below the
            // anchor, measured from its top.
            int availableHeightAboutIcon =
                availableHeight + getAvailableHeight(dragLayer, folder.getHeight(), additionalTopPadding, navigationBarHeight)
                    - (mTempRect.top) + additionalTopPadding;
            shrinkHeight = getMeasuredHeight() - availableHeightAboutIcon;
            if (shrinkHeight <= 0) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, next to icon has enough space not shrink");
                return 0;
            }
        } else {
            int originalAvailableHeight = availableHeight - BaseActivity.getStatusBarHeight();
            if (originalAvailableHeight >= getMeasuredHeight()) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, below statusBar not shrink");
                return 0;
            }
            shrinkHeight = getMeasuredHeight() - originalAvailableHeight;
            if (shrinkHeight <= 0) {
                Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, below status has enough space not shrink");
                return 0;
            }
        }
        Logger.info("PopupContainerWithArrow ", "shrinkPopupContainerNextToIcon, shrink: " + shrinkHeight);
        // The recycler is preferred. Otherwise the shortcut wrapper is shortened and gets a
        // scrollbar.
        if (mRecyclerView != null) {
            ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
            params.height = mRecyclerView.getMeasuredHeight() - shrinkHeight;
            mRecyclerViewScrollable = true;
        } else {
            bindHwScrollbar();
            mShortcutsItemView.getLayoutParams().height = mShortcutsItemView.getMeasuredHeight() - shrinkHeight;
            mShortcutsScrollable = true;
        }
        measure(0, 0);
        return shrinkHeight;
    }

    /**
     * update second popup to right location
     *
     * @param icon app icon
     * @param baseFirstPopup pop type
     * @param secondPopup second pop type
     */
    public void updateSecondPopup(View icon, PopupContainerWithArrow baseFirstPopup, PopupContainerWithArrow secondPopup) {
        // Places a second-level popup beside a card folder when the first popup could not be lined
        // up. It returns early for a first popup that is beside the icon or shrunk, and when the
        // second popup can already line up.
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "updateSecondPopup, icon is not instanceof CardFolder");
            return;
        }
        if (baseFirstPopup == null || secondPopup == null) {
            Logger.err("PopupContainerWithArrow ", "updateSecondPopup, firstPopup or secondPopup is null");
            return;
        }
        // Half the difference between the folder width and its workspace width, so edges line up
        // with the workspace.
        int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
        int iconWidth = icon.getWidth();
        int gap = getResources().getDimensionPixelSize(2131167146);
        int screenWidth = mLauncher.getWindowWidth();
        int baseWidth = mWidth;

        if (baseFirstPopup.isNextToIcon() && !baseFirstPopup.isNeedShrink()) {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first NextToIcon");
            return;
        }

        if (baseFirstPopup.isNeedShrink()) {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first need shrink");
            return;
        } else {
            Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first can aligned");
            if (secondPopup.isCanAligned()) {
                Logger.info("PopupContainerWithArrow ", "updateSecondPopup, first & second all can aligned");
            } else {
                Logger.info("PopupContainerWithArrow ", "updateSecondPopup, second can not aligned");
                int setX = 0;
                if (RtlUtil.isRtl(getResources())) {
                    if (baseFirstPopup.mIsLeftAligned || baseFirstPopup.getWidth() < mTempRect.right - leftOffset) {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, rtl can real aligned");
                        secondPopup.mIsCanAligned = true;
                        // Example for the LTR branch below: base width 400, icon width 300, offset
                        // 20 gives 200 - 150 - 20 = 30, the X at which the two centres line up.
                        setX = iconWidth / 2 - baseWidth / 2 + leftOffset;
                    } else {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, rtl can not real aligned");
                        // Otherwise the popup is pinned a fixed gap in from the screen edge,
                        // measured from the centred position.
                        setX = gap - (screenWidth/2 - baseWidth/2 + getPaddingLeft());
                    }
                } else {
                    if (!baseFirstPopup.mIsLeftAligned || baseFirstPopup.getWidth() < screenWidth - mTempRect.left + leftOffset) {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, not rtl can real aligned");
                        secondPopup.mIsCanAligned = true;
                        setX = baseWidth / 2 - iconWidth / 2 - leftOffset;
                    } else {
                        Logger.info("PopupContainerWithArrow ", "updateSecondPopup, not rtl can not real aligned");
                        setX = (screenWidth/2 - baseWidth/2 + getPaddingLeft()) - gap;
                    }
                }
                secondPopup.setX(setX);
            }
        }
    }

   /**
    * cardFolder support blur
    *
    * @param icon card folder
    * @param layoutWidth width
    * @param layoutHeight height
    */
   public void setBlurBgToChild(View icon, int layoutWidth, int layoutHeight) {
        // Works out the on-screen position to hand to the blur helper. X and Y of 0 mean the popup
        // was placed by margins or gravity rather than setX and setY.
        if (icon == null) {
             Logger.err("PopupContainerWithArrow ", "setBlurBgToChild, icon is null");
             return;
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, not support blur effect.");
            return;
        }
        int newX = (int)getX();
        // An X of 0 is rebuilt from the left or right margin, mirrored for RTL through the screen
        // width.
        if (newX == 0) {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) this.getLayoutParams();
            if (lp.leftMargin != 0) {
                if (RtlUtil.isRtl(getResources())) {
                    newX = ViewUtils.getScreenWidth() - lp.leftMargin - layoutWidth;
                } else {
                    newX = lp.leftMargin;
                }
            } else if (lp.rightMargin != 0) {
                if (RtlUtil.isRtl(getResources())) {
                    newX = lp.rightMargin;
                } else {
                    newX = ViewUtils.getScreenWidth() - lp.rightMargin - layoutWidth;
                }
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        // A centred card-folder popup gets its X from the alignment flags: lined up with the
        // workspace edge, or pinned a fixed gap from the screen edge when it cannot line up.
        if (lp.gravity == Gravity.CENTER_HORIZONTAL && (icon instanceof CardFolder)) {
                int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
                DragLayer dragLayer = mLauncher.getDragLayer();
                Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, leftAligned: " + mIsLeftAligned + ", mIsCanAligned: " + mIsCanAligned);
                if(RtlUtil.isRtl(getResources())) {
                    if (mIsLeftAligned) {
                        newX = dragLayer.getRight() - (mTempRect.left + leftOffset - getPaddingLeft() + layoutWidth);
                    } else if (!mIsCanAligned){
                        newX = (dragLayer.getRight()
                                - getResources().getDimensionPixelSize(2131167146) - layoutWidth) + getPaddingRight();
                    } else {
                        newX = (dragLayer.getRight() - mTempRect.right + leftOffset) - getPaddingLeft();
                    }
                } else {
                    if (!mIsLeftAligned) {
                        newX = (mTempRect.right - leftOffset - layoutWidth) + getPaddingRight();
                    } else if (!mIsCanAligned) {
                        newX = (dragLayer.getRight() - getResources().getDimensionPixelSize(2131167146)
                                - layoutWidth) + getPaddingLeft();
                    } else {
                        newX = (mTempRect.left + leftOffset) - getPaddingLeft();
                    }
                }
        }

        int newY = (int)getY();
        // Y 0 means vertical centring. Example: screen 2400 and height 600 give 900.
        if (newY == 0) {
            newY = (ViewUtils.getScreenHeight() - layoutHeight)/2;
        }

        Logger.info("PopupContainerWithArrow ", "setBlurBgToChild, newX: " + newX + ", newY: " + newY + ", width: " + layoutWidth + ", height: " + layoutHeight);
        PopupBlurBgHelper.setBlurBgToChild(this, newX, newY, layoutWidth, layoutHeight);
    }

   /**
    * cardFolder support blur
    *
    * @param icon card folder
    * @param baseFirstPopup pop type
    * @param secondPopup second pop type
    */
   public void setBlurBgToSecondPopup(View icon, PopupContainerWithArrow baseFirstPopup, PopupContainerWithArrow secondPopup) {
        // Passes the second-level popup's position to the blur helper. In RTL it mirrors X against
        // the drag layer's right edge when either popup sits beside the icon, otherwise it uses
        // setBlurBgToChild's rules.
        if (!(icon instanceof CardFolder)) {
            Logger.err("PopupContainerWithArrow ", "setBlurBgToSecondPopup, icon is not instanceof CardFolder");
            return;
        }
        if (baseFirstPopup == null || secondPopup == null) {
            Logger.err("PopupContainerWithArrow ", "setBlurBgToSecondPopup, icon is null");
            return;
        }
        if (LowPerfAnimationHelper.isCutBlurEffect()) {
            Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, not support blur effect.");
            return;
        }
        int newY = (int) getY();
        int leftOffset = (icon.getWidth() - ((CardFolder) icon).getCardFolderWorkspace().getWidth()) / 2;
        int width = secondPopup.getMeasuredWidth();
        int height = secondPopup.getMeasuredHeight();
        if (baseFirstPopup.isNextToIcon() && !baseFirstPopup.isNeedShrink()) {
            int newX = 0;
            if (RtlUtil.isRtl(getResources())) {
                Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, isRtl firstPop isLeftAligned:" + baseFirstPopup.mIsLeftAligned);
                if (baseFirstPopup.mIsLeftAligned) {
                    newX = mLauncher.getDragLayer().getRight() - (mTempRect.right - leftOffset + width);
                } else {
                    newX = mLauncher.getDragLayer().getRight() - (mTempRect.left + leftOffset);
                }
                Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, newX: " + newX);
                PopupBlurBgHelper.setBlurBgToChild(secondPopup, newX, newY, width, height);
            } else {
                setBlurBgToChild(icon, width, height);
            }
        } else {
            if (baseFirstPopup.isNeedShrink()) {
                setBlurBgToChild(icon, width, height);
            } else {
                if (secondPopup.isNextToIcon() && !secondPopup.isNeedShrink() && RtlUtil.isRtl(getResources())) {
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, secondPopup nextToIcon firstPopup.mIsLeftAligned: " + baseFirstPopup.mIsLeftAligned);
                    int newX = 0;
                    if (baseFirstPopup.mIsLeftAligned) {
                        newX = mLauncher.getDragLayer().getRight() - (mTempRect.left + leftOffset + width - getPaddingRight());
                    } else {
                        newX = mLauncher.getDragLayer().getRight() - (mTempRect.right - leftOffset + getPaddingLeft());
                    }
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, Rtl secondPopup nextToIcon newX: " + newX);
                    PopupBlurBgHelper.setBlurBgToChild(secondPopup, newX, newY, width, height);
                } else {
                    Logger.info("PopupContainerWithArrow ", "setBlurBgToSecondPopup, secondPopup needShrink: " + secondPopup.isNeedShrink());
                    setBlurBgToChild(icon, width, height);
                }
            }
        }
    }

    /**
     * need to adapter for Rtl.
     *
     * @param icon view
     * @param spaceNeeded need width or height
     * @param additionalPadding additional padding
     * @param verticalMargin vertical margin
     * @param x x coordinate
     * @return coordinate x based on LTR or RTL.
     */
    public final int getRtlX(View icon, int spaceNeeded, int additionalPadding, int verticalMargin, int x) {
        // Only short card folders without vertical centring are adjusted. Everything else keeps x
        // unchanged.
        int newX = x;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams && ((FrameLayout.LayoutParams) lp).gravity != Gravity.CENTER_VERTICAL
            && CardFolderUtils.isShortCard(icon)) {
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, CardFolderUtils.isShortCard(icon) getX: " + getX() + ", getY: " + getY()
                + ", getLeft: " + getLeft() + ", getTop: " + getTop());
            int right = mLauncher.getDragLayer().getRight();
            int rightSize = mTempRect.left + verticalMargin;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, mIsRtl: " + mIsRtl + ", right: "
                    + right + ", rightSize: " + rightSize);
            int rightSideRtl = right - rightSize;
            int leftSize = right - mTempRect.right + additionalPadding;
            int leftSideRtl = right - mTempRect.right - spaceNeeded + additionalPadding;
            Logger.info("PopupContainerWithArrow ", "orientAboutIcon, rightSide: " + rightSideRtl + ", leftSide: " + leftSideRtl
                + ", leftSize: " + leftSize);
            // Tries the side that has room. Example: right 1080, rect 600 to 900, margins 20 and a
            // 400-wide popup give rightSize 620, so the result is -(1080 - 620) = -460 and not
            // left aligned. When neither side fits, x is kept unchanged.
            if (rightSize > spaceNeeded) {
                newX = -rightSideRtl;
                this.mIsLeftAligned = false;
            } else if (leftSize > spaceNeeded) {
                newX = -leftSideRtl;
                this.mIsLeftAligned = true;
            } else {
                Logger.info("PopupContainerWithArrow ", "orientAboutIcon, left and right do not has enough space new shrink");
            }
        }
        return newX;
    }

    /**
     * Chooses top or bottom alignment for a popup beside a short card folder. Anything else uses
     * the anchor top.
     */
    public final int getDisplayY(View icon, DragLayer dl, Rect insets, int navigationBarHeight) {
        // Y coordinate to place container at. We always use the top of the icon.
        int newY = mTempRect.top;
        if (!CardFolderUtils.isShortCard(icon)) {
            return newY;
        }

        int availableHeightUnderStatusBar = getAvailableHeight(dl, icon.getHeight(),
            icon.getPaddingTop(), navigationBarHeight);
        int totalHeight = getMeasuredHeight();
        // Room for a top-aligned popup: the anchor height plus the space below it. Example: rect
        // 1000 to 1400 with 300 below gives 700.
        int spaceAlignTop = mTempRect.bottom + availableHeightUnderStatusBar - mTempRect.top;

        if (spaceAlignTop >= totalHeight) {
            Logger.info("PopupContainerWithArrow ", "getDisplayY, topAligned");
            mIsTopAligned = true;
            mIsBottomAligned = false;
            newY = mTempRect.top + icon.getPaddingTop() - getPaddingTop();
            return newY;
        }

        Logger.info("PopupContainerWithArrow ", "getDisplayY, bottomAligned");
        int iconCenterToWorkspaceBottom = mTempRect.top - insets.top;
        int subtractHeight = 0;
        int folderMarginTop = 0;
        View folderNameView = ((CardFolder) icon).mFolderName;
        if (folderNameView != null) {
            subtractHeight = folderNameView.getHeight();
            folderMarginTop = ((LinearLayout.LayoutParams)folderNameView.getLayoutParams()).topMargin;
        }
        int spaceAlignBottom = iconCenterToWorkspaceBottom + mTempRect.bottom - mTempRect.top;
        // Room for a bottom-aligned popup: the space above the anchor plus its height. The bottom
        // edge leaves out the folder name label.
        if (spaceAlignBottom >= totalHeight) {
            mIsTopAligned = false;
            mIsBottomAligned = true;
            newY = mTempRect.bottom - subtractHeight - folderMarginTop - totalHeight + getPaddingBottom();
        } else {
            Logger.info("PopupContainerWithArrow ", "getDisplayY, other need shrink");
            // When neither fits, the side with more room wins, and the shrink flag makes
            // orientAboutIcon shorten the list later.
            if (iconCenterToWorkspaceBottom > availableHeightUnderStatusBar) {
                mIsTopAligned = false;
                mIsBottomAligned = true;
                newY = mTempRect.bottom - subtractHeight - folderMarginTop - totalHeight + getPaddingBottom();
            } else {
                mIsTopAligned = true;
                mIsBottomAligned = false;
                newY = mTempRect.top + icon.getPaddingTop() - getPaddingTop();
            }
            mIsNextToIconNeedShrink = true;
        }
        return newY;
    }

    /**
     * Grows the scaled rect back to the view's measured size around its centre. The icon takes
     * precedence over the manual stack, which takes precedence over a card outside a stack.
     * Example: measured width 200 and scale 0.9 widen each side by 10.
     */
    public final void adjustTempRect(float scale) {
        View targetView = null;

        if (mOriginalWidget != null && mOriginalWidget instanceof AppCardRootView &&
            ((AppCardRootView) mOriginalWidget).isInManualStack() == false) {
            targetView = mOriginalWidget;
        }
        if (mOriginalManualStackGroup != null) {
            targetView = mOriginalManualStackGroup;
        }
        if (mOriginalIcon != null) {
            targetView = mOriginalIcon;
        }
        if (targetView != null) {
            int height = targetView.getMeasuredHeight();
            float yAdjustment = height * (1 - scale) / 2f;
            int width = targetView.getMeasuredWidth();
            float xAdjustment = width *(1 - scale) / 2f;

            mTempRect.left = (int) (mTempRect.left - xAdjustment);
            mTempRect.right = (int) (mTempRect.right + xAdjustment);
            mTempRect.top = (int) (mTempRect.top - yAdjustment);
            mTempRect.bottom = (int) (mTempRect.bottom + yAdjustment);

            Logger.info("PopupContainerWithArrow ", "adjustTempRect scale = " + scale);
        }
    }

    /**
     * Handle CardStack menu open.
     * Layout PopupContainerWithArrow based on the opened menu's location on screen.
     *
     * @param openedMenu the menu need to open
     * @param dx offset added to the left margin
     * @param dy offset added to the right margin
     * @return handle result
     */
    public final boolean handleCardStackMenuItem(View openedMenu, int dx, int dy) {
        // Only card-set views are handled. Other views return false, and the caller then sets X
        // itself.
        boolean handleResult = false;
        if (openedMenu instanceof HnIndicatorCardSetView) {
            handleResult = handleCardSetMenuAligned(openedMenu);
        } else {
            return handleResult;
        }
        if (!handleResult) {
            return handleResult;
        }

        // Screen position of the card set, used as the reference for the margins.
        int[] result = new int[2];
        openedMenu.getLocationOnScreen(result);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) PopupContainerWithArrow.this.getLayoutParams();
        // Left aligned: explicit LTR direction with a start gravity, and the left margin placed on
        // the card's left edge minus padding plus dx.
        if (this.mIsLeftAligned) {
                lp.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                lp.gravity = mIsRtl ? Gravity.END : Gravity.START;
                lp.leftMargin = (result[0] - getPaddingLeft()) + dx;
            } else {
                // Right aligned: RTL direction, with the right margin measured from the screen
                // width to the card's right edge.
                int screenWidth = LauncherLayoutManager.getInstance()
                    .getCurrentConfig(getContext(), false).getDisplayInfo().getScreenWidth();
                lp.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                lp.gravity = !mIsRtl ? Gravity.END : Gravity.START;
                lp.rightMargin = (screenWidth - (result[0] + openedMenu.getWidth())) + dy - getPaddingRight();
            }
        PopupContainerWithArrow.this.setLayoutParams(lp);

        return handleResult;
    }

    public final boolean handleCardSetMenuAligned(View container) {
        // Tablets are not aligned here, so orientAboutIcon keeps its own X.
        if (RoPropConstant.IS_TABLET) {
            return false;
        }
        HnIndicatorCardSetView cardSet = (HnIndicatorCardSetView) container;
        HnIndicatorCardSetView.LongClickTouchSpace touchSpace = CardSetUtils.getCardStackTouchSpace(cardSet);
        StackItem topItem = CardSetUtils.getTopStackItem(cardSet);
        if (topItem == null) {
            Logger.err("PopupContainerWithArrow ", "cardSet TopStackItem is null!");
            return false;
        }
        // A left touch lines up left, except in RTL on non-pad displays when the top item has no
        // secondary card. A right touch, or a centre touch in RTL, lines up right. Everything else
        // lines up left.
        if (touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.LEFT) {
            if (FoldDeviceManager.isDisplayLikePad()) {
                mIsLeftAligned = true;
            } else {
                if (!topItem.hasSecondaryCardView() && mIsRtl) {
                    mIsLeftAligned = false;
                } else {
                    mIsLeftAligned = true;
                }
            }
        } else if ((touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.CENTER && mIsRtl) ||
                (touchSpace == HnIndicatorCardSetView.LongClickTouchSpace.RIGHT)) {
            mIsLeftAligned = false;
        } else {
            mIsLeftAligned = true;
        }
        return true;
    }

    /**
     * A shrink is illegal when the list would drop below 1.5 times a list-item margin dimension.
     */
    public final boolean isShrinkIllegal(int moveDown) {
        return mShortcutsItemView.getMeasuredHeight() - moveDown
                < mLauncher.getResources().getDimensionPixelSize(R.dimen.long_press_list_item_margin_bottom)
                * 1.5F;
    }

    /**
     * Moves the anchor down so a popup above it clears the status bar. Example: popup 600, status
     * bar 80, rect top 400, bubble padding 20 give 260. The rect then shifts to top 660, and the
     * popup sits at 660 - 600 plus the anchor padding.
     */
    public final void doTransY(int yAxis, int moveDown, View icon, float heightRatio) {
        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "doTransY, mLauncher is null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
            Logger.err("PopupContainerWithArrow ", "doTransY, layoutParams is not instanceof FrameLayout.LayoutParams");
            return;
        }
        FrameLayout.LayoutParams face = (FrameLayout.LayoutParams) layoutParams;
        face.gravity = Gravity.TOP;
        float paddingTop = CellNumCalculator.getInstance(mLauncher).getBubblePaddingTop();
        int moveDownDistance = (int) (yAxis + moveDown - mTempRect.top - paddingTop);
        Logger.info("PopupContainerWithArrow ", "ChangeLocationWhenLongPress moveDown " + moveDownDistance);
        mIsAboveIcon = true;
        int paddingLeft = getLeftPadding(icon, heightRatio);
        int x;
        if (mIsRtl) {
            mIsLeftAligned = false;
            x = mTempRect.right - getMeasuredWidth() - paddingLeft + getPaddingLeft();
        } else {
            mIsLeftAligned = true;
            x = mTempRect.left + paddingLeft - getPaddingLeft();
        }

        // Only a positive move is recorded. animateOpen and animateClose use the recorded value
        // for the delay and the slide back.
        if (moveDownDistance > 0) {
            sTransYyAnimDistance = moveDownDistance;
            mTempRect.top += moveDownDistance;
            mTempRect.bottom += moveDownDistance;
        } else {
            sTransYyAnimDistance = 0;
        }
        float y = mTempRect.top - yAxis + icon.getPaddingTop();
        setY(y);
        setX(x);
        measure(0, 0);
    }

    public final int getLeftPadding(View icon, float factor) {
        if (icon instanceof ManualStackGroup) {
            return ((ManualStackGroup) icon).getLeftBorderDistanceFromManualStackToThis();
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        // Half of the cell width minus the icon size passed in as factor. Example: cell 270 and
        // icon 144 give 63.
        int paddingLeft = (int) ((calculator.getCellWidth() - factor) / 2);
        if (icon == null) {
            Logger.err("PopupContainerWithArrow ", "getLeftPadding, icon is null");
            return paddingLeft;
        }
        ViewParent parentItem = icon.getParent();
        if (parentItem instanceof AppCardRootView) {
            AppCardRootView cardRootView = (AppCardRootView) parentItem;
            if (cardRootView.getDisplayType() == 0) {
                paddingLeft = cardRootView.getPaddingLeft();
            }
        }
        return paddingLeft;
    }

    /**
     * A card folder uses its full width. Everything else uses the grid's icon size.
     */
    public final int getIconSize(View icon) {
        if (icon instanceof CardFolder) {
            CardFolder cardFolder = (CardFolder) icon;
            return cardFolder.getWidth();
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(mLauncher);
        return (int) calculator.getIconSize(true);
    }

    public void restoreToNormalScale(float barrierScaleRatio) {
        // Scales the rect up by 1/ratio around its centre. Example: width 180 and ratio 0.9 give
        // 200, so 10 px on each side.
        int widthPadding = (int) ((mTempRect.width() / barrierScaleRatio - mTempRect.width()) / 2);
        int heightPadding = (int) ((mTempRect.height() / barrierScaleRatio - mTempRect.height()) / 2);
        mTempRect.left -= widthPadding;
        mTempRect.top -= heightPadding;
        mTempRect.right += widthPadding;
        mTempRect.bottom += heightPadding;
    }

    public final int getOffsetX(int blurViewWidth,
                           boolean isWidgetOrShortcut,
                           int widthReduce,
                           boolean isCanBeLeftAligned,
                           boolean isCanBeRightAligned) {
        Logger.info("PopupContainerWithArrow ", "getOffsetX, isCanBeLeftAligned: " +
                isCanBeLeftAligned + ", isCanBeRightAligned: " + isCanBeRightAligned);
        // Each return subtracts the centred edge, screenWidth/2 ∓ the popup width/2, from the
        // desired edge.
        int blurViewCenterX = mTempRect.left + blurViewWidth / 2;
        int popupMenuMarginEnds = getResources().getDimensionPixelSize(R.dimen.popup_menu_margin_ends);
        int screenWidth = mLauncher.getWindowWidth();
        int menuViewWidth = getMeasuredWidth();
        // Popups other than short card folders line up under the anchor centre, with the ends kept
        // inside the margin. A popup that would cross the right edge returns 0.
        if (!isWidgetOrShortcut) {
            if ((blurViewCenterX - menuViewWidth) + popupMenuMarginEnds > 0) {
                return blurViewCenterX + popupMenuMarginEnds - (screenWidth / 2 + menuViewWidth / 2 - getPaddingRight());
            }
            if (blurViewCenterX + menuViewWidth - popupMenuMarginEnds >= screenWidth) {
                return 0;
            }
            return (blurViewCenterX - popupMenuMarginEnds) - (screenWidth / 2 - menuViewWidth / 2 + getPaddingLeft());
        }

        //  此处的mWidth包括ｐａｄｄｉｎｇ
        int layoutWidth = mWidth;

        // 菜单右边缘与按钮右边缘对齐时是否放得下
        boolean isRealCanRightAligned =
                (mTempRect.right - widthReduce >= layoutWidth - getPaddingRight() - getPaddingLeft() + popupMenuMarginEnds);
        // 菜单左边缘与按钮左边缘对齐时是否放得下
        boolean isRealCanLeftAligned = (screenWidth - mTempRect.left - widthReduce - (layoutWidth - getPaddingLeft()
                - getPaddingRight())) >= popupMenuMarginEnds;
        // For short card folders the caller's hints are checked again against the real room on
        // each side. With no room on either side, the popup is pinned to the margin and
        // mIsCanAligned is cleared.
        Logger.info("PopupContainerWithArrow ", "getOffsetX, isRealCanRightAligned: " +
                isRealCanRightAligned + ", isRealCanLeftAligned: " + isRealCanLeftAligned);
        // RTL prefers right alignment and LTR prefers left alignment, each falling back to the
        // other side.
        if (mIsRtl) {
            Logger.info("PopupContainerWithArrow ", "getOffsetX, isRtl");
            if (isCanBeLeftAligned) {
                if (isCanBeRightAligned && isRealCanRightAligned) {
                    mIsLeftAligned = false;
                    return mTempRect.right - widthReduce + getPaddingRight()
                            - (screenWidth / 2 + layoutWidth / 2);
                } else if (!isCanBeRightAligned && isRealCanLeftAligned) {
                    mIsLeftAligned = true;
                    return mTempRect.left + widthReduce - getPaddingLeft()
                            - (screenWidth / 2 - layoutWidth / 2);
                }
            }

            if (isRealCanRightAligned) {
                mIsLeftAligned = false;
                return mTempRect.right - widthReduce + getPaddingRight() - (screenWidth / 2 + layoutWidth / 2);
            } else if (isRealCanLeftAligned) {
                mIsLeftAligned = true;
                return mTempRect.left + widthReduce - getPaddingLeft() - (screenWidth / 2 - layoutWidth / 2);
            } else {
                // 两边都放不下，原样怼在中央
                Logger.info("PopupContainerWithArrow ", "getOffsetX, isRtl can not aligned");
                mIsLeftAligned = false;
                mIsCanAligned = false;
                return popupMenuMarginEnds - (screenWidth / 2 - layoutWidth / 2 + getPaddingLeft());
            }
        } else {
            Logger.info("PopupContainerWithArrow ", "getOffsetX, isLtr");
            if (isCanBeRightAligned) {
                if (isCanBeLeftAligned && isRealCanLeftAligned) {
                    mIsLeftAligned = true;
                    return mTempRect.left + widthReduce - getPaddingLeft()
                            - (screenWidth / 2 - layoutWidth / 2);
                } else if (!isCanBeLeftAligned && isRealCanRightAligned) {
                    mIsLeftAligned = false;
                    return mTempRect.right - widthReduce + getPaddingRight()
                            - (screenWidth / 2 + layoutWidth / 2);
                }
            }

            if (isRealCanLeftAligned) {
                mIsLeftAligned = true;
                return mTempRect.left + widthReduce - getPaddingLeft() - (screenWidth / 2 - layoutWidth / 2);
            } else if (isRealCanRightAligned) {
                mIsLeftAligned = false;
                return mTempRect.right - widthReduce + getPaddingRight() - (screenWidth / 2 + layoutWidth / 2);
            } else {
                // 两边都放不下，原样怼在中央
                Logger.info("PopupContainerWithArrow ", "getOffsetX, isLtr can not aligned");
                mIsLeftAligned = true;
                mIsCanAligned = false;
                return (screenWidth / 2 - layoutWidth / 2 + getPaddingLeft() - popupMenuMarginEnds);
            }
        }
    }

    /**
     * The first non-null original view in a fixed order: icon, widget, folder, card set, manual
     * stack.
     */
    @Override
    public View getExtendedTouchView() {
        if (mOriginalIcon != null) {
            return mOriginalIcon;
        } else if (mOriginalWidget != null) {
            return mOriginalWidget;
        } else if (mOriginalFolderIcon != null) {
            return mOriginalFolderIcon;
        } else if (mOriginalCardSet != null) {
            return mOriginalCardSet;
        } else if (mOriginalManualStackGroup != null) {
            return mOriginalManualStackGroup;
        } else {
            Logger.err("PopupContainerWithArrow getExtendedTouchView long clicked item is null");
        }
        return null;
    }

    /** 长按触发拖动少量移动，不启动拖动，使用DragOptions的PreDragCondition进行设置
     * pre drag显示过程中，拖动源视觉隐藏。
     *
     * @return PreDragCondition
     */
    public DragOptions.PreDragCondition createPreDragCondition() {
        // While the pre-drag runs, the source icon is hidden. A real drag starts only past
        // mStartDragThreshold.
        return new DragOptions.PreDragCondition() {
            @Override
            public boolean shouldStartDrag(double distanceDragged) {
                return distanceDragged > mStartDragThreshold;
            }

            @Override
            public void onPreDragStart(DropTarget.DragObject dragObject) {
                if (mOriginalIcon != null) {
                    Logger.info("PopupContainerWithArrow  onPreDragStart set mOriginalIcon INVISIBLE.");
                    mOriginalIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPreDragEnd(DropTarget.DragObject dragObject, boolean dragStarted) {
                // A pre-drag that never became a drag shows the icon again, unless a drop
                // animation is running from a source outside the app list. It also hides the label
                // again below the icon.
                if (!dragStarted) {
                    boolean isAnimateViewToDrop = mLauncher.getDragLayer() != null
                            && mLauncher.getDragLayer().isAnimateViewToDrop();
                    if (mOriginalIcon != null && (dragObject.dragSource instanceof AllAppsContainerView
                            || !isAnimateViewToDrop)) {
                        mOriginalIcon.setVisibility(View.VISIBLE);
                        Logger.info("PopupContainerWithArrow  onPreDragEnd set mOriginalIcon VISIBLE.");
                        refreshBlurViewBackground();
                    }
                    if (mOriginalIcon != null && !mIsAboveIcon) {
                        setTextVisibility(false);
                    }
                } else if (dragObject.dragSource instanceof AllAppsContainerView) {
                    // A drag started from the app list makes the icon visible again at once.
                    onDragStart();
                }
            }

            @Override
            public void onDragStart() {
                if (mOriginalIcon != null) {
                    mOriginalIcon.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press is never intercepted, only recorded, so the rows get their clicks.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mInterceptTouchDown.set(ev.getX(), ev.getY());
            return false;
        }
        // Touch was intent to scroll shortcuts container, so do not intercept
        if (mShortcutsScrollable) {
            return false;
        }
        // A shortened list must scroll, so nothing is intercepted once one exists.
        if (mRecyclerViewScrollable) {
            return false;
        }
        // Once the touch has moved past a threshold, stop intercepting the touch
        // gesture.
        return Math.hypot(mInterceptTouchDown.x - ev.getX(), mInterceptTouchDown.y - ev.getY()) >
                ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Refreshes the count only when the changed badges include the pressed app's key. A null set
     * is ignored.
     */
    public void updateNotificationHeader(Set<PackageUserKey> updatedBadges) {
        if (mOriginalIcon == null) {
            return;
        }
        if (updatedBadges != null) {
            if (updatedBadges.contains(PackageUserKey.fromItemInfo((ItemInfo) mOriginalIcon.getTag()))) {
                updateNotificationHeader();
            }
        }
    }

    public final void updateNotificationHeader() {
        if (mOriginalIcon == null) {
            return;
        }
        ItemInfo itemInfo = (ItemInfo) mOriginalIcon.getTag();
        // The count is updated only when both the notification row and a badge exist.
        final BadgeInfo badgeInfo = mLauncher.getPopupDataProvider().getBadgeInfoForItem(itemInfo);
        if (mNotificationItemView != null && badgeInfo != null) {
            IconPalette iconPalette = mOriginalIcon.getBadgePalette();
            mNotificationItemView.updateNotificationCount(badgeInfo.getNotificationCount(), iconPalette);
        }
    }

    /**
     * Rebuilds a card popup's rows in place from the deep shortcut infos. Above the icon the order
     * is back row, widget header, reversed shortcuts, extra header. Below it is the reverse.
     * isRefresh adds the back-arrow row.
     */
    public void rebuildYOYOContent(boolean isRefresh) {
        if (!(mOriginalWidget instanceof AppCardRootView)) {
            return;
        }

        // Cleared first, and the rebuild paths then create new header and wrapper references.
        removeAllViews();
        mHeaderView = null;
        mShortcutsItemView = null;

        AppCardRootView itemView = (AppCardRootView) mOriginalWidget;
        Object tag = itemView.getTag();
        if (!(tag instanceof LauncherAppWidgetInfo)) {
            return;
        }
        LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) tag;
        // 长按menu对应的shortcutItems
        List<YOYOShortCutItemInfo> shortCutItemInfos = getDeepShortCutItemInfos(itemView, widgetInfo);

        List<String> shortcutItems;
        if (shortCutItemInfos != null && !shortCutItemInfos.isEmpty()) {
            shortcutItems = shortCutItemInfos
                    .stream()
                    .map(YOYOShortCutItemInfo::getText)
                    .collect(Collectors.toList());
        } else {
            shortcutItems = AppCardPopupMenuHelper.getShortcutItems(mLauncher, itemView);
        }
        // The helper receives the infos before the rows are built, because buildMenuItemLayout
        // reads them.
        AppCardPopupMenuHelper.setShortCutItemInfos(shortCutItemInfos);
        PopupPopulator.Item[] items =  AppCardPopupMenuHelper.getPopulateItems(shortcutItems);

        if (mIsAboveIcon) {
            if (isRefresh) {
                addHeaderViewMenuBack(itemView, widgetInfo);
            }

            addHeaderViewForWidgetWithMargin(widgetInfo, true);

            // Labels and infos are reversed together so each row keeps its own info.
            AppCardPopupMenuHelper.reverseShortcutItems(shortcutItems);
            AppCardPopupMenuHelper.reverseShortcutItemInfos(shortCutItemInfos);
            items = AppCardPopupMenuHelper.getPopulateItems(shortcutItems);
            addDummyViews(items);
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(
                    this,
                    itemView,
                    widgetInfo,
                    mIsAboveIcon);

        } else {
            YOYOCardPopWindowHelper.getInstance().createNormalHeaderEx(
                    this,
                    itemView,
                    widgetInfo,
                    mIsAboveIcon);
            addDummyViews(items);
            addHeaderViewForWidgetWithMargin(widgetInfo, false);
            if (isRefresh) {
                addHeaderViewMenuBack(itemView, widgetInfo);
            }
        }
    }

    /***
     * 同步加载快捷方式图标
     */
    public void syncLoadShortCutViewsIcon() {
        // Rebuilds the shortcut rows synchronously with labels and infos in display order, and
        // recomputes the common width. Without a shortcut wrapper nothing is done.
        if (mShortcutsItemView == null) {
            return;
        }
        AppCardRootView itemView = (AppCardRootView) mOriginalWidget;
        Object tag = itemView.getTag();
        if (!(tag instanceof LauncherAppWidgetInfo)) {
            return;
        }
        LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) tag;
        // 长按menu对应的shortcutItems
        List<YOYOShortCutItemInfo> deepShortCutItemInfos = getDeepShortCutItemInfos(itemView, widgetInfo);
        List<String> shortcutItems;
        if (deepShortCutItemInfos != null && !deepShortCutItemInfos.isEmpty()) {
            shortcutItems = deepShortCutItemInfos
                    .stream()
                    .map(YOYOShortCutItemInfo::getText)
                    .collect(Collectors.toList());
        } else {
            shortcutItems = AppCardPopupMenuHelper.getShortcutItems(mLauncher, itemView);
        }
        AppCardPopupMenuHelper.setShortCutItemInfos(deepShortCutItemInfos);
        // Both lists are reversed together when above, so the rows keep their order next to the
        // anchor.
        if (mIsAboveIcon) {
            AppCardPopupMenuHelper.reverseShortcutItems(shortcutItems);
            AppCardPopupMenuHelper.reverseShortcutItemInfos(deepShortCutItemInfos);
        }
        int maxItemWidth = getMaxWidth(shortcutItems);
        mMaxItemWidth = ResUtils.getFinalItemWidth(mLauncher, maxItemWidth);
        PopupContainerHeader.setTextMaxWidth(mMaxItemWidth);
        // Row callbacks remove the snapshot icon and close without animation.
        AppCardPopupMenuHelper.buildMenuItemLayout(mLauncher, shortcutItems, mShortcutsItemView.getShortcutsLayout(),
                widgetInfo, mBlurView, onClickAndDragListener -> {
            if (mShortCutWidgetIcon != null) {
                // 从拖动层移除长按小卡片
                mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
                mShortCutWidgetIcon = null;
            }
            close(false);
            return true;
        });
        initItemViewList();
    }

    /**
     * Handles updated badges while the popup is open. When the pressed app has no notification
     * keys left, the notification row is animated away and removed. Otherwise the row trims itself
     * down to the remaining keys.
     */
    public void trimNotifications(Map<PackageUserKey, BadgeInfo> updatedBadges) {
        if (mNotificationItemView == null || mOriginalIcon == null || updatedBadges == null) {
            return;
        }
        BadgeInfo badgeInfo = updatedBadges.get(PackageUserKey.fromItemInfo(
                (ItemInfo) mOriginalIcon.getTag()));
        if (badgeInfo == null || badgeInfo.getNotificationKeys().size() == 0) {
            AnimatorSet group = LauncherAnimUtils.createAnimatorSet();
            int duration = getResources().getInteger(2131361846);
            int spacing = getResources()
                    .getDimensionPixelSize(com.hihonor.android.launcher.pdk.R.dimen.popup_items_spacing);
            // The row's height plus its spacing is removed, so the rows around it close the gap.
            group.play(reduceNotificationViewHeight(mNotificationItemView.getHeight() + spacing,
                    duration));
            // Also shrink the spacing of the shortcut next to the notification:
            // the second to last item when above the icon, otherwise the item at index 1.
            int count = getItemCount();
            // With more than one item, the neighbour's margins shrink to 0 along with the row.
            if (count > 1) {
                View v = getItemViewAt(mIsAboveIcon ? count - 2 : 1);
                if (null != v) {
                    ValueAnimator shortcutAnim = ValueAnimator.ofFloat(1, 0).setDuration(duration);
                    shortcutAnim.addUpdateListener(new InnerUpdateListener(v, spacing));
                    group.play(shortcutAnim);
                }
            }
            Animator n = ObjectAnimator.ofFloat(mNotificationItemView, ALPHA, 0f)
                    .setDuration(duration);
            n.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(mNotificationItemView);
                    mNotificationItemView = null;
                    // If that was the last item, the popup closes without animation.
                    if (getItemCount() == 0) {
                        close(false);
                    }
                }
            });
            group.play(n);
            group.start();
        } else {
            mNotificationItemView.trimNotifications(
                    NotificationKeyData.extractKeysOnly(badgeInfo.getNotificationKeys()));
        }
    }

    /**
     * Scales the top and bottom margins of a view with the animated value.
     */
    public static class InnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Spacing in pixels at animated value 1. Example: spacing 24 at value 0.5 gives 12 for
         * each margin.
         */
        public View removeMarginView;
        public int spacing;

        public InnerUpdateListener(View removeMarginView, int spacing) {
            this.removeMarginView = removeMarginView;
            this.spacing = spacing;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams lp = removeMarginView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                // Scale the top and bottom margins with the animated fraction.
                params.bottomMargin = (int) (spacing * (float) animation.getAnimatedValue());
                params.topMargin = (int) (spacing * (float) animation.getAnimatedValue());
            }
        }
    }

    @Nullable
    public final List<YOYOShortCutItemInfo> getDeepShortCutItemInfos(
        AppCardRootView appCardRootView, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        // Returns a copy of the cache. The first call parses the helper's string, caches the
        // result and returns the cached list itself, which may be null.
        if (deepShortCutItemInfos != null) {
            return new ArrayList<>(deepShortCutItemInfos);
        }
        String shortcut = YOYOCardPopWindowHelper.getInstance().createNormalHeaderItems(this, appCardRootView,
            launcherAppWidgetInfo, mIsAboveIcon);
        deepShortCutItemInfos = AppCardPopupMenuHelper.parseShortCutItemInfo(mLauncher, appCardRootView, shortcut);
        return deepShortCutItemInfos;
    }

    /**
     * With the blur-with-icon drawable, this clears the wallpaper and sets the icon alpha to 0.
     * Other drawables are left unchanged.
     */
    public void hideIconImage() {
        Drawable background = getBlurViewBackground();
        if (background instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable blurWithIconDrawable = (PopupBlurWithIconDrawable) background;
            blurWithIconDrawable.setBlurWallpaper(null);
            blurWithIconDrawable.setDrawIconAlpha(0);
        }
    }

    /**
     * Builds the animation that closes the gap left by the notification row and returns it without
     * starting it. Any earlier one is cancelled first.
     */
    public Animator reduceNotificationViewHeight(int heightToRemove, int duration) {
        if (mReduceHeightAnimatorSet != null) {
            mReduceHeightAnimatorSet.cancel();
        }
        // Rows slide down by the removed height when above and up when below, so they stay next to
        // the anchor.
        final int translateDistance = mIsAboveIcon ? heightToRemove : -heightToRemove;
        mReduceHeightAnimatorSet = LauncherAnimUtils.createAnimatorSet();
        mReduceHeightAnimatorSet.play(mNotificationItemView.animateHeightRemoval(heightToRemove));

        // Each translation is reset to 0 when it ends. Above the icon, the container itself then
        // moves by the same distance.
        Animator.AnimatorListener resetTranslation = new PropertyResetListener<>(TRANSLATION_Y, 0f);
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            View v = getItemViewAt(i);
            // Below the icon, the notification row itself does not slide.
            if (!mIsAboveIcon && v == mNotificationItemView) {
                continue;
            }
            Animator translate = ObjectAnimator
                    .ofFloat(v, TRANSLATION_Y, v.getTranslationY() + translateDistance)
                    .setDuration(duration);
            translate.addListener(resetTranslation);
            mReduceHeightAnimatorSet.play(translate);
        }
        // Adjust Y to keep Notification aligned with icon.
        mReduceHeightAnimatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mIsAboveIcon) {
                            setTranslationY(getTranslationY() + translateDistance);
                        }
                        mReduceHeightAnimatorSet = null;
                    }
                });
        return mReduceHeightAnimatorSet;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean cancelled) {
        // When not cancelled, the drag view is removed and spring-loaded mode is left, at once if
        // it is on, otherwise after 500 ms.
        if (!cancelled) {
            if (d == null) {
                return;
            }
            DragView dragView = d.dragView;
            if (dragView == null) {
                return;
            }
            dragView.remove(false);
            if (mLauncher.isSpringLoaded()) {
                mLauncher.exitSpringLoaded();
            } else {
                mLauncher.exitSpringLoadedDelayed(500);
            }
        }
        if (d == null || mLauncher == null || mLauncher.getWorkspace() == null) {
            Logger.warn("dragObject:" + d + " launcher:" + mLauncher);
            return;
        }
        // Blank screens are cleaned up whether or not the drop was cancelled.
        mLauncher.getWorkspace().findAndRemoveBlankScreens();
    }

    @Override
    public void onDragStart(DropTarget.DragObject dragObject, DragOptions options) {
        // Keeps the container until the drag ends. animateClose only hides it in this state.
        mIsDeferContainerRemoval = true;
        BubbleTip.getInstance().dismiss();
        animateClose();
    }

    @Override
    public void onDragEnd() {
        if (!mIsOpen) {
            // If a close animation is still running, its end listener calls closeComplete. If it
            // has already finished, the container is removed now.
            if (sOpenCloseAnimator != null) {
                // Close animation is running
                mIsDeferContainerRemoval = false;
            } else if (mIsDeferContainerRemoval) {
                closeComplete();
            }
        }

        // Sends an accessibility hover to the first focus view after the drag.
        TalkBackUtils.handleAccessibilityHoverEvent(mFirstPopupView);
    }

    @Override
    public void onDragAnimationEnd() {
        refreshBlurViewBackground();
    }

    @Override
    public void handleForIconAnim() {
        super.handleForIconAnim();
        // Closes with animation, then removes the blur view at once.
        handleClose(true);
        mLauncher.getDragLayer().removeView(mBlurView);
        mBlurView = null;
    }

    @Override
    public void handleClose(boolean animate) {
        // Clears the card-set popup flag, records the time, and shows the card-set indicator
        // again.
        CardSetUtils.setShowLongPressCardSetPopup(false);
        CardSetUtils.setSlidingTime(System.currentTimeMillis());
        if (mOriginalCardSet != null && mOriginalCardSet.getCardStackInfo() != null) {
            CardSetViewHelper.showIndicator(mOriginalCardSet.getCardStackInfo());
        }
        // An empty productivity menu is closed through ProductivityUtilities, and this popup's own
        // close is skipped.
        if (Settings.isProductivityShowMoreEnable() && mIsEmptyMenu) {
            ProductivityUtilities.closeEmptyMenu(mLauncher);
            return;
        }
        if (mOriginalWidget instanceof AppCardRootView) {
            AppCardRootView appCardRootView = (AppCardRootView) mOriginalWidget;
            appCardRootView.setTitleVisibility(View.VISIBLE);
        }

        if (null != mOriginalManualStackGroup) {
            mOriginalManualStackGroup.setTitleVisibility(View.VISIBLE);
        }
        // A folder rename click closes at once, without animation.
        if (animate && !CardFolderAnimUtils.isClickRename()) {
            animateClose();
        } else {
            closeComplete();
        }
        BubbleTip.getInstance().dismiss();
    }

    public void animateClose() {
        // Already closed or closing: nothing to do.
        if (!mIsOpen) {
            return;
        }

        // multi popup
        if (YOYOCardPopWindowHelper.getInstance().handleCloseMultiPopupWindow(this)) {
            // A YOYO multi-window close is handled by that helper.
            return;
        }

        // The add-app popup pair is closed by SetShortcutPopWindowHelper.
        if (SetShortcutPopWindowHelper.getInstance().closeEntireMenuBar(this)) {
            return;
        }

        // Animate the popup closed, then when the animation completes call
        // closeComplete() (in onAnimationEnd())
        if (sOpenCloseAnimator != null && mIsOpenAnimator) {
            // Only an open animation is cancelled, so a close that is already running is never
            // restarted.
            sOpenCloseAnimator.cancel();
        }

        mIsOpen = false;

        // 缩放动画
        final PointF pivot = getScaleAnimPivot();
        setPivotX(pivot.x);
        setPivotY(pivot.y);

        // Scale goes from 1 to 0 around the aligned corner, using the sharp curve.
        PropertyValuesHolder scale = PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 1f, 0.0f);
        ValueAnimator iconScaleAnim = LauncherAnimUtils.ofPropertyValuesHolder(this, scale);
        iconScaleAnim.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        long duration = getResources().getInteger(2131361828);
        iconScaleAnim.setDuration(duration);

        AnimatorSet group = LauncherAnimUtils.createAnimatorSet();
        group.play(iconScaleAnim);

        // 透明度动画
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        alphaAnimator.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        alphaAnimator.setDuration(duration);

        group.play(alphaAnimator);

        // 糊化层背景渐变动画
        final long durationImport = getResources().getInteger(2131361822);

        // The background fades from its current level to 0, unless the blur view is kept for the
        // next panel. The start level is the blur view's alpha for a bitmap and the icon alpha for
        // the blur-with-icon drawable.
        final Drawable viewBackground = getBlurViewBackground();
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag()) && viewBackground != null) {
            float start = 1f;
            if (viewBackground instanceof BitmapDrawable) {
                start = mBlurView.getAlpha();
            } else if (viewBackground instanceof PopupBlurWithIconDrawable) {
                start = ((PopupBlurWithIconDrawable) viewBackground).getIconAlpha();
            }

            ValueAnimator.AnimatorUpdateListener animateListener = getAnimateListener(viewBackground, true);
            ValueAnimator bgAlphaAnimator = ValueAnimator.ofFloat(start, 0f);
            if (animateListener != null) {
                bgAlphaAnimator.addUpdateListener(animateListener);
            }
            bgAlphaAnimator.setInterpolator(new FastOutSlowInInterpolator());
            bgAlphaAnimator.setDuration(durationImport);
            group.play(bgAlphaAnimator);
        }

        // A card that was moved down slides back up over 300 ms, and the snapshot icon slides with
        // it.
        if (sTransYyAnimDistance != 0 && viewBackground instanceof PopupBlurWithIconDrawable) {
            ObjectAnimator o = ObjectAnimator.ofFloat(this, TRANSLATION_Y, -sTransYyAnimDistance);
            o.setInterpolator(Curves.STANDARD);
            o.setDuration(300);
            group.play(o);

            if (mShortCutWidgetIcon != null) {
                ObjectAnimator o1 = ObjectAnimator.ofFloat(mShortCutWidgetIcon, TRANSLATION_Y,
                    -sTransYyAnimDistance);
                o1.setInterpolator(Curves.STANDARD);
                o1.setDuration(300);
                group.play(o1);
            }

            sTransYyAnimDistance = 0;
        }

        // Captured before the animation, so the end listener restores only a card that was visible
        // when the close started.
        final boolean needShowIcon = null != sTransYyView && sTransYyView.getVisibility() == VISIBLE;
        group.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AllAppsListFocusHelper.setDismissingPopupContainer(false);
                setOpenCloseAnimator(null);
                if (needShowIcon && null != sTransYyView) {
                    sTransYyView.setVisibility(VISIBLE);
                }

                // During a drag the container and snapshot are only hidden, and the icon and clear
                // alpha are zeroed. Otherwise closeComplete runs.
                if (mIsDeferContainerRemoval) {
                    setVisibility(INVISIBLE);
                    if (viewBackground instanceof PopupBlurWithIconDrawable) {
                        ((PopupBlurWithIconDrawable) viewBackground).setDragLayerClearAlpha(0);
                        ((PopupBlurWithIconDrawable) viewBackground).setDrawIconAlpha(0);
                    }

                    if (null != mShortCutWidgetIcon) {
                        mShortCutWidgetIcon.setVisibility(View.INVISIBLE);
                    }

                } else {
                    closeComplete();
                }

                // The background views and the search view are restored, and the shared flags
                // reset for the next popup.
                setBackgroundAlpha(1f);
                resetSearchViewAlphaInAppVis();

                FolderManager.isSwitchFolderIcon = false;
                PopupContainerHeader.mIsYOYOCardPopClose = false;
                mLauncher.getDragLayer().mIsClosePopupWhenAllTouch = false;
                closePopupResetVis(mLauncher);
                sIsClickMenuOpenManualStack = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AllAppsListFocusHelper.setDismissingPopupContainer(true);
                if (needShowIcon && null != sTransYyView) {
                    sTransYyView.setVisibility(INVISIBLE);
                }

                // Background views are hidden at the start unless a folder switch, a YOYO close or
                // a manual-stack open is going on.
                if (!FolderManager.isSwitchFolderIcon && !PopupContainerHeader.mIsYOYOCardPopClose
                    && !sIsClickMenuOpenManualStack) {
                    if (viewBackground instanceof PopupBlurWithIconDrawable) {
                        setBackgroundAlpha(0f);
                    }
                }

                // With a folder open in any state other than 3, a deferred close clears the blur
                // drawable's icon and clear alpha.
                Folder openFolder = mLauncher.getWorkspace().getOpenFolder();
                if (openFolder != null && openFolder.getFolderState() != 3) {
                    if (mIsDeferContainerRemoval) {
                        if (viewBackground instanceof PopupBlurWithIconDrawable) {
                            ((PopupBlurWithIconDrawable) viewBackground).setDragLayerClearAlpha(0);
                            ((PopupBlurWithIconDrawable) viewBackground).setDrawIconAlpha(0);
                        }
                    }
                }
            }
        });
        // Recorded as the shared close animator. mIsOpenAnimator false keeps a later animateClose
        // from cancelling it.
        sOpenCloseAnimator = group;
        mIsOpenAnimator = false;
        group.start();
        // The badge comes back as the close starts.
        if (mOriginalIcon != null) {
            mOriginalIcon.forceHideBadge(false);
        }
    }

    /**
     * Hides the drawer's search icon only when the drawer is visible, the search icon is enabled,
     * the drawer has been used exactly 5 times and the icon is fully opaque.
     */
    public final void resetSearchViewAlphaInAppVis() {
        if (!(mLauncher instanceof DrawerLauncher) || !mLauncher.isAppsViewVisible()
            || !GlobalSearchUtils.isEnableSearchIcon()) {
            return;
        }
        int drawerUsedTimes = LauncherApplication.getActiveInstance()
            .getSettings().getIntValueFromSettingsSp("drawer_used_times", 0);
        View searchIconView = mLauncher.getDesktopSearchEnter();
        if (drawerUsedTimes == 5 && searchIconView != null
            && searchIconView.getAlpha() == 1f) {
            searchIconView.setAlpha(0f);
        }
    }

    public static boolean isShowing(Launcher launcher) {
        return getOpen(launcher) != null;
    }

    public static boolean isShowing(ActivityContext activity) {
        return getOpen(activity) != null;
    }

    /**
     * Returns an open container if one exists, or null.
     * @param activityContext
     */
    public static PopupContainerWithArrow getOpen(ActivityContext activityContext) {
        // Looks up the open floating view of type 2, which isOfType matches.
        return (PopupContainerWithArrow) getOpenView(activityContext, 2);
    }

    /**
     * Returns an open container if one exists, or null.
     * @param launcher
     */
    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        return (PopupContainerWithArrow) getOpenView(launcher, 2);
    }

    /**
     * Restores the search or navigation bar state when the popup closes and no stack or folder is open.
     */
    public final void closePopupResetVis(Launcher launcher) {
        // Returns without any change when there is no workspace.
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        ManualStack openedManualStack = ManualStackManager.getInstance().getOpenedManualStack();
        // Runs only when no manual stack is open, no folder is open and the close was not opening
        // a manual stack. A search that was visible before the drag comes back, a drag in progress
        // switches to navigation, and otherwise the navigation animation plays.
        if (!sIsClickMenuOpenManualStack && openedManualStack == null && workspace.getOpenFolder() == null) {
            if (QuickNavigationView.isBeforeDragSearchVis() && !workspace.isDragOccuring()) {
                launcher.setVisWhenClosePopupWithoutDrag();
            } else if (workspace.isDragOccuring()) {
                launcher.searchToggleToNavi();
            } else {
                launcher.callBackShowNavigationAnim();
            }
        }
    }

    /**
     * Builds the listener that drives the blur background while the popup animates.
     */
    public final ValueAnimator.AnimatorUpdateListener getAnimateListener(Drawable drawable,
            boolean shouldUpdateAlpha) {
        // Returns a listener for the blur-with-icon drawable or a bitmap background, and null for
        // any other drawable.
        ValueAnimator.AnimatorUpdateListener listener;
        if (drawable instanceof PopupBlurWithIconDrawable) {
            listener = animator -> {
                float fraction = (Float) animator.getAnimatedValue();
                // The blur scale goes from 1 at fraction 0 to 0.95 at fraction 1. Parents that are
                // DrawerLinearLayout keep scale 1.
                float scale = -0.050000012F * fraction + 1.0F;
                if (!FolderManager.isSwitchFolderIcon && !PopupContainerHeader.mIsYOYOCardPopClose
                        && !sIsClickMenuOpenManualStack && shouldUpdateAlpha) {
                    keepBackgroundAlpha();
                }
                if (getExtendedTouchView() != null) {
                    if (getExtendedTouchView().getParent() instanceof DrawerLinearLayout) {
                        ((PopupBlurWithIconDrawable) drawable).setFraction(1.0F, fraction, fraction);
                    } else {
                        PopupBlurWithIconDrawable blurDrawable = (PopupBlurWithIconDrawable) drawable;
                        blurDrawable.setFraction(scale, fraction, fraction);
                        // A close triggered by a touch anywhere fades the launcher views back in
                        // as the clear alpha follows the fraction.
                        if (mLauncher.getDragLayer().mIsClosePopupWhenAllTouch && !sIsClickMenuOpenManualStack
                                && shouldUpdateAlpha) {
                            setBackgroundAlpha(1.0F - fraction);
                            blurDrawable.setDragLayerClearAlpha(fraction);
                        }
                    }
                    if (sIsClickMenuOpenManualStack && mShortCutWidgetIcon != null && shouldUpdateAlpha) {
                        mShortCutWidgetIcon.setAlpha(fraction);
                    }
                }
            };
        } else {
            if (!(drawable instanceof BitmapDrawable)) {
                return null;
            }
            // Bitmap backgrounds just follow the fraction with the blur view's alpha.
            listener = animator -> {
                float fraction = (Float) animator.getAnimatedValue();
                if (mBlurView != null) {
                    mBlurView.setAlpha(fraction);
                }
                if (sIsClickMenuOpenManualStack && mShortCutWidgetIcon != null && shouldUpdateAlpha) {
                    mShortCutWidgetIcon.setAlpha(fraction);
                }
            };
            // Sets the system UI for the black mask: true when opening, false when closing.
            LowPerfAnimationHelper.setSystemUiStateForBlackMask(mLauncher, !shouldUpdateAlpha);
        }
        return listener;
    }

    public int getContainerWidth() {
        // Cards and manual stacks use the helper's text width. Other popups use the wide width for
        // more than 3 header actions. Example: 4 gives the maximum width, 3 gives the minimum.
        if (mOriginalWidget instanceof AppCardRootView || mOriginalManualStackGroup != null) {
            return AppCardPopupMenuHelper.getContainerTextWidth(getContext());
        } else {
            int minMenuWidth = ResUtils.getCustomCardMinWidth(mLauncher);
            int maxMenuWidth = ResUtils.getCustomCardMaxWidth(mLauncher);
            return sHeaderItemCount > 3 ? maxMenuWidth : minMenuWidth;
        }
    }

    public void refreshBlurViewBackground() {
        if (mBlurView == null) {
            Logger.err("PopupContainerWithArrow refreshBlurViewBackground mBlurView is null.");
            return;
        }

        Drawable background = getBlurViewBackground();
        if (background == null) {
            Logger.err("PopupContainerWithArrow refreshBlurViewBackground background is null.");
            return;
        }

        // Cards and stacks get a fresh snapshot on the drag layer. Other sources repaint the
        // anchor into the background bitmap in place.
        if (mSourceType == Source.FROM_DESK_CARD || mSourceType == Source.FROM_DESK_STACK) {
            addIconToDragLayer();
        } else {
            Bitmap bmpBg = null;
            if (background instanceof PopupBlurWithIconDrawable) {
                bmpBg = ((PopupBlurWithIconDrawable)background).getPreviewPaintBitmap();
            } else if (background instanceof BitmapDrawable) {
                bmpBg = ((BitmapDrawable) background).getBitmap();
            }

            if (bmpBg == null) {
                Logger.err("PopupContainerWithArrow refreshBlurViewBackground bmpBg is null.");
                return;
            }

            // Draws onto the drawable's own bitmap, then invalidates the blur view from any
            // thread.
            Canvas canvas = new Canvas(bmpBg);
            getFinalNewBlurBackground(bmpBg, canvas);
            mBlurView.postInvalidate();
        }
    }

    /**
     * Replaces the snapshot icon with a new bitmap of the card or stack, placed at the anchor
     * rect. In RTL the right margin comes from the screen width minus the rect left minus the
     * scaled width.
     */
    public void addIconToDragLayer() {
        if (mShortCutWidgetIcon != null) {
            mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
        }

        View view = null;
        if (mSourceType == Source.FROM_DESK_CARD) {
            view = mOriginalWidget;
        } else if (mSourceType == Source.FROM_DESK_STACK) {
            view = mOriginalManualStackGroup;
        }
        if (view == null) {
            return;
        }
        Bitmap bmp = getViewBitmap(view);
        if (bmp == null) {
            return;
        }
        mShortCutWidgetIcon = new View(mLauncher.getApplicationContext());
        // The tag is set to Integer.MAX_VALUE.
        mShortCutWidgetIcon.setTag(Integer.MAX_VALUE);
        mShortCutWidgetIcon.setBackground(new BitmapDrawable(mLauncher.getResources(), bmp));
        DragLayer.LayoutParams visParams = new DragLayer.LayoutParams(bmp.getWidth(), bmp.getHeight());
        int screenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(Launcher.getLauncher(), false)
                .getDisplayInfo().getScreenWidth();
        if (CardPreviewHelper.isRtl()) {
            visParams.rightMargin = (int) (screenWidth - mTempRect.left - view.getWidth() * view.getScaleX());
        } else {
            visParams.leftMargin = mTempRect.left;
        }
        visParams.topMargin = mTempRect.top;
        ViewUtils.addViewToDrayLayer(mShortCutWidgetIcon, visParams);
    }

    /**
     * Final teardown in a fixed order: cancel the shared animator, reset the helpers and the
     * shared width, release the background, take the blur, snapshot and container off the drag
     * layer, then clear the statics and helper state.
     */
    public void closeComplete() {
        Logger.info("PopupContainerWithArrow ", "popContianer closeComplete");
        if (this instanceof SetShortcutPopupContainer) {
            CardFolderReportUtils.reportShortcutOrderDifferent((SetShortcutPopupContainer) this);
        }

        if (mLauncher.getWorkspace() != null) {
            LayoutUtil.setCurrentPageType(mLauncher.getWorkspace().getCurrentPage());
        }

        // Cancels the shared animator only when one is set, then clears it.
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
            setOpenCloseAnimator(null);
        }

        AppCardPopupMenuHelper.resetVariableState();
        PopupContainerHeader.setTextMaxWidth(0);
        PopupBlurBgHelper.recycleBlurCache();

        // The open flag and the card-move distance are reset before the views are removed.
        mIsOpen = false;
        sTransYyAnimDistance = 0;
        mIsDeferContainerRemoval = false;
        if (mOriginalIcon != null) {
            mOriginalIcon.forceHideBadge(false);
        }

        if (sTransYyView != null) {
            sTransYyView = null;
        }

        setTextVisibility(true);
        // The drag listener registered by the populate method is removed.
        mLauncher.getDragController().removeDragListener(this);
        if (mShortcutCardBackgroundBitmap != null && !mShortcutCardBackgroundBitmap.isRecycled()) {
            mShortcutCardBackgroundBitmap.recycle();
            mShortcutCardBackgroundBitmap = null;
        }

        // The blur-with-icon drawable is released. A bitmap background is recycled and detached
        // from the view.
        if (getBlurViewBackground() instanceof PopupBlurWithIconDrawable) {
            ((PopupBlurWithIconDrawable) getBlurViewBackground()).release();
        } else if (getBlurViewBackground() instanceof BitmapDrawable) {
            ((BitmapDrawable) getBlurViewBackground()).getBitmap().recycle();
            if (mBlurView != null) {
                mBlurView.setBackground(null);
            }
        }

        // A blur view tagged for reuse stays on the drag layer.
        if (mBlurView != null && !"blur_not_dismiss".equals(mBlurView.getTag())) {
            mLauncher.getDragLayer().removeView(mBlurView);
            mBlurView = null;
        }

        TalkBackUtils.setDragLayerAccessibility();
        if (mShortCutWidgetIcon != null) {
            mLauncher.getDragLayer().removeView(mShortCutWidgetIcon);
            mShortCutWidgetIcon = null;
        }

        // The container leaves the drag layer last, after its blur and snapshot.
        mLauncher.getDragLayer().removeView(this);
        mSourceType = null;

        CardBlurBackgroundUpdateHelper helper = CardBlurBackgroundUpdateHelper.instance();
        if (helper != null && helper.isOnlyLiveWallpaper()) {
            Utilities.recycleBlurWallpaperCache(false);
        }

        if (mOriginalCardSet != null && mOriginalCardSet.getCardStackInfo() != null) {
            mOriginalCardSet.getCardStackInfo().getCardDragState().setPopupContainerShow(false);
        }

        if (AbilityFormManager.getInstance().isShowSwipeCardView()) {
            AbilityFormManager.getInstance().showNail();
        }

        // Both static container references are cleared whichever popup closes.
        container_SC = null;
        sManualStackGroupMenuContainer = null;
        YOYOCardPopWindowHelper.getInstance().tryCloseIfNeed(this);
        YOYOCardPopWindowHelper.handlePopMenuClose(mOriginalWidget);
        AppCardPopupMenuHelper.setShortCutItemInfos(null);
        CardFolderAnimUtils.setClickRename(false);
    }

    /**
     * Clears every row and adds them again for a popup above the anchor: header, addon header,
     * reversed items, then the add-app row at the bottom. Widths are applied, and the popup is
     * measured and placed again.
     */
    public final void reverseItemsAndView(PopupPopulator.Item[] items, boolean needHeader, boolean needAddonHeader,
            View shortcutsItemView,
            boolean needSetShortcutView) {
        removeAllViews();
        mHeaderView = null;
        mAddonHeaderView = null;
        mNotificationItemView = null;
        mShortcutsItemView = null;
        PopupPopulator.Item[] reversedItems = PopupPopulator.reverseItems(items);

        // The header drops its spacing only when there are no item rows and no addon header. The
        // addon header drops it when there are no item rows.
        boolean allHeadersGone = reversedItems.length == 0 && !needAddonHeader;
        if (needHeader) {
            addHeaderView(true, allHeadersGone);
        }

        allHeadersGone = reversedItems.length == 0;
        if (needAddonHeader) {
            addAddonHeaderView(true, allHeadersGone);
        }

        addDummyViews(reversedItems);

        if (needSetShortcutView) {
            addSetShortcutView(false);
        }

        setItemWidth();
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        orientAboutIcon(shortcutsItemView);
    }

    @Override
    public void changeFocus(boolean forward) {
        // null means focus goes to the first view going forward, or the last going backward. The
        // view also gets a highlight background.
        Optional<View> nextView = getNextView(null, forward);
        if (nextView.isPresent()) {
            View v = nextView.get();
            v.requestFocus();
            v.setBackgroundResource(R.drawable.a11y_clickable_white);
        }
    }

    public Optional<View> getNextView(View currentView, boolean forward) {
        View nextView = null;
        int itemCount = mItemViewList.size();
        if (itemCount == 0) {
            return Optional.empty();
        }
        if (currentView == null) {
            if (forward) {
                return Optional.of(mItemViewList.get(0));
            } else {
                return Optional.of(mItemViewList.get(itemCount - 1));
            }
        }

        // A view not in the list starts from the first view going forward, or the last going
        // backward.
        int currentIndex = mItemViewList.indexOf(currentView);
        if (currentIndex == -1) {
            if (forward) {
                nextView = mItemViewList.get(0);
            } else {
                nextView = mItemViewList.get(itemCount - 1);
            }
            if (nextView == null) {
                return Optional.empty();
            }
            return Optional.of(nextView);
        }

        int nextViewIndex;
        // Forward moves to a lower index. Example with 4 views: forward 0→3, 3→2, 2→1; backward
        // 3→0, 0→1, 1→2.
        if (currentIndex == 0 || currentIndex == itemCount - 1) {
            nextViewIndex = forward ? (currentIndex + itemCount - 1) % itemCount : (currentIndex + 1) % itemCount;
        } else {
            nextViewIndex = forward ? currentIndex - 1 : currentIndex + 1;
        }
        return Optional.of(mItemViewList.get(nextViewIndex));
    }

    public void setIsOpen(boolean isOpen) {
        mIsOpen = isOpen;
        // Closing also clears the card-move distance.
        if (!isOpen) {
            sTransYyAnimDistance = 0;
        }
    }

    public final boolean isShownIncomplete(int offset) {
        // A short card folder is cut off in LTR when the offset is negative. In RTL it is cut off
        // when the width minus the offset, or mWidth plus the offset, exceeds the window width.
        // Other anchors use the measured width for the second RTL test.
        if (CardFolderUtils.isShortCard(mOriginalFolderIcon)) {
            boolean isHiddenContainer = mIsRtl
                ? (getContainerWidth() + offset * -1 > mLauncher.getWindowWidth()
                || mWidth + offset > mLauncher.getWindowWidth())
                : offset < 0;
            return isHiddenContainer;
        } else {
            if (mIsRtl) {
                return getContainerWidth() + offset * -1 > mLauncher.getWindowWidth()
                    || getMeasuredWidth() + offset > mLauncher.getWindowWidth();
            } else if (offset >= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean showHeader() {
        return sHeaderItemCount > 0;
    }

    public void setIsEmpty(boolean isEmpty) {
        mIsEmptyMenu = isEmpty;
    }

    public static int getsTransYyAnimDistance() {
        return sTransYyAnimDistance;
    }

    /**
     * Adds focusable rows in child order: the text view of each deep shortcut, a header's whole
     * actions view when it has one action or each action otherwise, and the notification's main
     * view. It adds to the list without clearing it.
     */
    public void initItemViewList() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ShortcutsItemView) {
                ViewGroup shortcutsLayout = ((ShortcutsItemView) child).getShortcutsLayout();
                for (int j = 0; j < shortcutsLayout.getChildCount(); j++) {
                    View childView = shortcutsLayout.getChildAt(j);
                    if (childView instanceof DeepShortcutView) {
                        mItemViewList.add(((DeepShortcutView) childView).getTextView());
                    } else {
                        mItemViewList.add(childView);
                    }
                }
            } else if (child instanceof PopupContainerHeader) {
                ViewGroup actionsView = ((PopupContainerHeader) child).getActionsView();
                if (actionsView.getChildCount() == 1) {
                    mItemViewList.add(actionsView);
                } else {
                    for (int j = 0; j < actionsView.getChildCount(); j++) {
                        View childView = actionsView.getChildAt(j);
                        mItemViewList.add(childView);
                    }
                }
            } else if (child instanceof NotificationItemView) {
                NotificationMainView mainView = ((NotificationItemView) child).getMainView();
                mItemViewList.add(mainView);
            }
        }
    }

    public final Drawable getFinalNewBlurBackground(Bitmap bitmap, final Canvas canvas) {
        if (mOriginalIcon != null) {
            // Draws the pressed icon onto the background bitmap at its grid position, centred
            // horizontally and offset by the icon's top padding.
            mOriginalIcon.cancelColorFilter();
            int iconSize = mOriginalIcon.getIconSize();
            Bitmap iconBitmap = null;
            // Sized to the icon size when that is positive, or always on foldables. Otherwise the
            // drawable's own size is used.
            if (iconSize > 0 || FoldDeviceManager.isFoldable()) {
                iconBitmap = GraphicUtil.drawableToBitmap(mOriginalIcon.getIcon(),
                        iconSize, iconSize);
            } else {
                iconBitmap = GraphicUtil.drawableToBitmap(mOriginalIcon.getIcon());
            }
            if (iconBitmap == null) {
                Logger.err("PopupContainerWithArrow getFinalNewBlurBackground drawableToBitmap return null.");
                return null;
            }
            int iconWidth = iconBitmap.getWidth();
            int iconHeight = iconBitmap.getHeight();
            Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
            int spaceX = (mTempRect.width() - (int) CellNumCalculator.getInstance(
                    getContext()).getIconSize(true)) / 2;
            int iconCanvasLeft = mTempRect.left + spaceX;
            int iconCanvasTop = mTempRect.top + mOriginalIcon.getPaddingTop();
            Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                    iconHeight + iconCanvasTop);
            Paint paint = new Paint();
            canvas.drawBitmap(iconBitmap, iconBitmapRect, iconCanvasRect, paint);
            Drawable blurBackground = getBlurViewBackground();
            // The blur-with-icon drawable keeps the icon and its rects for its animation. A bitmap
            // background gets the icon drawn again at full alpha.
            if (blurBackground instanceof PopupBlurWithIconDrawable) {
                PopupBlurWithIconDrawable drawable = (PopupBlurWithIconDrawable) blurBackground;
                drawable.setIcon(iconBitmap);
                drawable.setIconRect(iconBitmapRect, iconCanvasRect);
            } else if (blurBackground instanceof BitmapDrawable) {
                Paint iconPaint = new Paint();
                iconPaint.setAlpha(255);
                int finalIconWidth = iconBitmap.getWidth();
                int finalIconHeight = iconBitmap.getHeight();
                Rect finalIconBitmapRect = new Rect(0, 0, finalIconWidth, finalIconHeight);
                Rect finalIconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, finalIconWidth + iconCanvasLeft,
                        finalIconHeight + iconCanvasTop);
                canvas.drawBitmap(iconBitmap, finalIconBitmapRect, finalIconCanvasRect, iconPaint);
            }
            return blurBackground;
        } else if (mOriginalWidget != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalWidget);
        } else if (mOriginalFolderIcon != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalFolderIcon);
        } else if (mOriginalCardSet != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalCardSet);
        } else if (mOriginalManualStackGroup != null) {
            return getNewBlurBackgroundByItemView(bitmap, canvas, mOriginalManualStackGroup);
        }
        return null;
    }

    public final Drawable getNewBlurBackgroundByItemView(Bitmap bitmap,
                                                    final Canvas canvas, View selectedView) {
        // A view with no width or height cannot be snapshotted, so nothing is drawn.
        if (selectedView.getWidth() <= 0 || selectedView.getHeight() <= 0) {
            Logger.err("PopupContainerWithArrow getNewBlurBackgroundByItemView failed"
                    + " for illegal width or height.");
            return null;
        }
        drawShortcutCardBackgroundBitmap(canvas, selectedView);
        Bitmap selectedViewBitmap = getViewBitmap(selectedView);
        int titleHeight = 0;
        // A folder with its label showing has the label height cut off the bottom of the snapshot.
        if (selectedView instanceof FolderIcon) {
            if (((FolderIcon) selectedView).getTextVisible()) {
                titleHeight = (int) CellNumCalculator.getInstance(mLauncher).getTitleHeight();
            }
        }
        int iconWidth = selectedViewBitmap.getWidth();
        int iconHeight = selectedViewBitmap.getHeight() - titleHeight;
        int iconCanvasLeft = mTempRect.left;
        int iconCanvasTop = mTempRect.top;
        Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                iconHeight + iconCanvasTop);
        Paint paint = new Paint();
        canvas.drawBitmap(selectedViewBitmap, iconBitmapRect, iconCanvasRect, paint);
        Drawable blurBackground = getBlurViewBackground();
        if (blurBackground instanceof PopupBlurWithIconDrawable) {
            PopupBlurWithIconDrawable drawable = (PopupBlurWithIconDrawable) blurBackground;
            drawable.setIcon(selectedViewBitmap);
            drawable.setIconRect(iconBitmapRect, iconCanvasRect);
        } else {
            // The snapshot is drawn in both cases, but null is returned unless the background is
            // the blur-with-icon drawable.
            return null;
        }
        return blurBackground;
    }

    public final void drawShortcutCardBackgroundBitmap(Canvas canvas, View selectedView) {
        if (canvas == null) {
            Logger.err("PopupContainerWithArrow ", "drawShortcutCardBackgroundBitmap, canvas is null");
            return;
        }
        if (!(selectedView instanceof CardFolder)) {
            return;
        }
        ItemInfo info = ((CardFolder) selectedView).getInfo();
        if (info == null) {
            return;
        }
        // only shortcut cards get a background bitmap
        if (info.getItemType() != 15) {
            return;
        }
        CardFolderCellLayout containView = ((CardFolder) selectedView).getCurrentEditContent();
        if (containView == null) {
            return;
        }
        float originAlpha = containView.getAlpha();
        // The content is hidden only while the snapshot is taken, so the bitmap holds just the
        // card background. The alpha is then restored.
        containView.setAlpha(0.0f);
        mShortcutCardBackgroundBitmap = getViewBitmap(selectedView);
        containView.setAlpha(originAlpha);
        int titleHeight = 0;
        if (((CardFolder) selectedView).getTextVisible()) {
            titleHeight = (int) CellNumCalculator.getInstance(mLauncher).getTitleHeight();
        }
        int iconWidth = mShortcutCardBackgroundBitmap.getWidth();
        int iconHeight = mShortcutCardBackgroundBitmap.getHeight() - titleHeight;
        int iconCanvasLeft = mTempRect.left;
        int iconCanvasTop = mTempRect.top;
        Rect iconBitmapRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect iconCanvasRect = new Rect(iconCanvasLeft, iconCanvasTop, iconWidth + iconCanvasLeft,
                iconHeight + iconCanvasTop);
        Paint paint = new Paint();
        canvas.drawBitmap(mShortcutCardBackgroundBitmap, iconBitmapRect, iconCanvasRect, paint);
    }

    public Drawable getBlurViewBackground() {
        if (mBlurView == null) {
            return null;
        }
        return mBlurView.getBackground();
    }

    public Bitmap getViewBitmap(View view) {
        float scaleX = 1f;
        float scaleY = 1f;
        boolean isArCard = view instanceof AppCardRootView;
        // Cards inside a manual stack are captured at their current scale. Example: 400×200 at 0.8
        // gives a 320×160 bitmap.
        if (isArCard && ((AppCardRootView) view).isInManualStack()) {
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (view.getWidth() * scaleX),
                (int) (view.getHeight() * scaleY), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        canvas.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        // Views that paint their own dynamic blur refresh into the canvas. Other views use draw.
        if (view instanceof IDynamicBlurBackground) {
            ((IDynamicBlurBackground) view).refreshViewBitmap(canvas);
        } else if (view instanceof IPluginDynamicBg) {
            ((IPluginDynamicBg) view).refreshViewBitmap(canvas);
        } else {
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * set Pad Button SecondaryClicked
     *
     * @param isPadButtonSecondaryClicked boolean value
     */
    public static void setPadButtonSecondaryClicked(Boolean isPadButtonSecondaryClicked) {
        sIsPadButtonSecondaryClicked = isPadButtonSecondaryClicked;
    }

    /**
     * set Pad RecentItem LongClicked
     *
     * @param isPadRecentItemLongClicked boolean value
     */
    public static void setPadRecentItemLongClicked(Boolean isPadRecentItemLongClicked) {
        sIsPadRecentItemLongClicked = isPadRecentItemLongClicked;
    }

    private static void setOpenCloseAnimator(Animator openCloseAnimator) {
        sOpenCloseAnimator = openCloseAnimator;
    }

    /**
     * Show swip card popup view for widget
     *
     * @param view view
     * @param launcher launcher
     * @param originalHostView originalHostView
     * @param itemInfoObj itemInfoObj
     * @return PopupContainerWithArrow
     */
    public static PopupContainerWithArrow showForWidgetSwipCard(View view, Launcher launcher,
            AppWidgetHostView originalHostView, Object itemInfoObj) {
        // Unlike the other entry points, this one has no split-screen check.
        if (launcher == null) {
            return null;
        }
        if (PopupContainerWithArrow.isShowing(launcher)) {
            originalHostView.clearFocus();
            return null;
        }
        if (sOpenCloseAnimator != null) {
            sOpenCloseAnimator.cancel();
        }
        if (launcher.isInEditMode() || launcher.isMultiChoiceMode()) {
            return null;
        }
        if (itemInfoObj instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) itemInfoObj;
            LauncherReporter.reportData(launcher, 2033,
                    "{\"component\":\"%s\", \"size\":\"%d*%d\"}", launcherAppWidgetInfo.providerName,
                    launcherAppWidgetInfo.getSpanX(), launcherAppWidgetInfo.getSpanY());
        }
        sHeaderItemCount = 1;
        PopupContainerWithArrow popupContainerWithArrow = (PopupContainerWithArrow) launcher
                .getLayoutInflater().inflate(2131493279, launcher
                        .getDragLayer(), false);
        popupContainerWithArrow.setVisibilityAndAlpha(popupContainerWithArrow);
        popupContainerWithArrow.populateAndShowSwipCard(view, originalHostView, itemInfoObj);
        // Stored after population, so isShowSwipeCardMenu sees it only once it is built.
        container_SC = popupContainerWithArrow;
        return popupContainerWithArrow;
    }

    /**
     * set IsClickMenuOpenManualStack value
     *
     * @param isClickOpenManualStack boolean value
     */
    public static void setIsClickMenuOpenManualStack(boolean isClickOpenManualStack) {
        sIsClickMenuOpenManualStack = isClickOpenManualStack;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isOfType(int type) {
        // Matches any type with bit 2 set. Example: 3 gives true, 4 gives false.
        return (type & 2) != 0;
    }

    @Override
    public void removeViewFromLayout(View view) {
    }

    /**
     * Whether the item is uninstallable
     *
     * @return true uninstallable
     */
    public boolean isUninstallable() {
        return sIsUninstallable;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible marks the current page type as invalid. closeComplete sets the page
        // again from the workspace.
        if (visibility == View.VISIBLE) {
            LayoutUtil.setCurrentPageType(LayoutUtil.LauncherCurrentPageType.INVALID_PAGE);
        }
    }

    /**
     * set round corner for menu dialog and hit area item
     *
     * @param allView this
     */
    public void setPopupContainerRound(PopupContainerWithArrow allView) {
        ViewGroup groupChild;
        // Only header and shortcut wrappers are rounded. Other children are skipped.
        for (int index = 0; index < allView.getChildCount(); index++) {
            View allViewChild = allView.getChildAt(index);
            if (allViewChild instanceof PopupContainerHeader) {
                groupChild = ((PopupContainerHeader) allViewChild).getActionsView();
            } else if (allViewChild instanceof ShortcutsItemView) {
                groupChild = ((ShortcutsItemView) allViewChild).getShortcutsLayout();
            } else {
                continue;
            }
            setCornerRadius(allViewChild, groupChild.getChildCount());
        }
    }

    /**
     * Return is need Shrink
     *
     * @return is Need Shrink
     */
    public boolean isNeedShrink() {
        return mIsNeedShrink;
    }

    /**
     * Whether the popup is next to the icon
     *
     * @return is next to Icon
     */
    public boolean isNextToIcon() {
        return mIsNextToIcon;
    }

    /**
     * Is area of shortcut,notification below
     *
     * @return true shortcut is below
     */
    public boolean isShrinkAbove() {
        return mIsShrinkAbove;
    }

    /**
     * Whether the popup is top aligned
     *
     * @return top aligned
     */
    public boolean isTopAligned() {
        return mIsTopAligned;
    }

    /**
     * Whether the popup is bottom aligned
     *
     * @return bottom aligned
     */
    public boolean isBottomAligned() {
        return mIsBottomAligned;
    }

    /**
     * get mShortcutCardBackground Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getShortcutCardBackgroundBitmap() {
        return mShortcutCardBackgroundBitmap;
    }

    /**
     * is can aligned
     *
     * @return aligned
     */
    public boolean isCanAligned() {
        return mIsCanAligned;
    }

    /**
     * set views of header/shortcut corner radius
     *
     * @param view view to round
     * @param itemCount number of items in the view
     */
    public void setCornerRadius(View view, int itemCount) {
        // More than one item gets the theme's normal corner radius, a single item the small one.
        final int cornerRadius = itemCount > 1 ? mLauncher.getNewThemeCornerRadius() : mLauncher.
                getNewThemeSmallCornerRadius();
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * get header view menu max width
     *
     * @return int max width
     */
    public int getHeaderViewMaxWidth() {
        if (mHeaderView == null) {
            return 0;
        }
        int maxWidthOfText = 0;
        ViewGroup viewGroup = mHeaderView.getActionsView();
        int count = viewGroup.getChildCount();
        // A missing header, or one with at most one action, needs no extra width.
        if (count <= 1) {
            return 0;
        }
        for (int index = 0; index < count; index++) {
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.getChildAt(index);
            int childCount2 = viewGroup2.getChildCount();
            for (int j = 0; j < childCount2; j++) {
                View view = viewGroup2.getChildAt(j);
                // Each action's HwTextView is measured at text size 12, and the longest is kept.
                if (view instanceof HwTextView) {
                    TextView text = (HwTextView) view;
                    int textLength = ResUtils.getTextWidth(getContext(), 12.0F,
                            text.getText().toString());
                    if (maxWidthOfText < textLength) {
                        maxWidthOfText = textLength;
                    }
                }
            }
        }

        if (mLauncher == null) {
            Logger.err("PopupContainerWithArrow ", "getHeaderViewMaxWidth context is null");
            return 0;
        }
        Resources resources = mLauncher.getResources();
        if (resources == null) {
            Logger.err("PopupContainerWithArrow ", "getHeaderViewMaxWidth resources is null");
            return 0;
        }

        int smallWidth = resources.getDimensionPixelSize(2131165466);
        // Text narrower than a small-width dimension needs no widening, so 0 is returned.
        if (maxWidthOfText < smallWidth) {
            return 0;
        }
        // Two copies of a padding dimension are added, then the result is multiplied by the action
        // count and clamped between the card minimum and maximum widths. Example: text 100 with
        // padding 20 each and 3 actions gives 420 before clamping.
        maxWidthOfText += resources.getDimensionPixelSize(2131165456)
                + resources.getDimensionPixelSize(2131165456);
        int width = maxWidthOfText * count;
        if (width <= ResUtils.getCustomCardMinWidth(mLauncher)) {
            return ResUtils.getCustomCardMinWidth(mLauncher);
        }
        return Math.min(width, ResUtils.getCustomCardMaxWidth(mLauncher));
    }
}
