/*
 * Shows an app's card as a floating overlay in the launcher's drag layer when its icon is swiped,
 * animates the card out of the icon and back, and lets the user pin the card to the home screen or
 * drag it away with a long press. showForIcon runs its guards, then calls initContainerLayout,
 * initPin, initSizeAndLocations and initFloatingIconView in that order, because the position,
 * scale and pivot math reads the sizes, cells and locations set by the earlier steps. Opening
 * plays one AnimatorSet that drives the "process" and "translate" properties through setProcess
 * and setTranslate, while a floating copy of the icon fades out. Closing runs the reverse,
 * starting from the current progress. The flags isOpened, mIsOpening and mIsClosing gate
 * reopening, closing and long-click drags, and the background mask is a static field that every
 * instance shares.
 */
package com.hihonor.android.launcher.cardstyle.Abilityform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.BaseInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragSource;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.FolderWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardstyle.BeginnerGuide;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.stablecard.StableCardMgr;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.monitor.BlockCanaryMonitor;
import com.hihonor.android.launcher.popup.PopupContainerWithArrow;
import com.hihonor.android.launcher.res.DeviceResourceManager;
import com.hihonor.android.launcher.splitscreen.SplitScreenMgr;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Optional;

/**
 * Overlay that is also the drag source for its own card. Its AbstractFloatingView overrides below
 * do nothing or return false, so type queries never match it and handleClose has no effect;
 * closing goes through removeView instead.
 */
public class AbilityFormContainer
        extends AbstractFloatingView implements View.OnLongClickListener, DragSource {
    private static final String TAG = AbilityFormContainer.class.getSimpleName();

    /**
     * duration of animation
     */
    private static final long ANIMATE_DURATION = 500L;
    /**
     * animateClose scales this by the start progress. A close from full size lasts 500 ms; a close
     * from a cancelled open at progress 0.4 lasts 200 ms.
     */
    private static final long CLOSE_ANIMATE_DURATION = 500L;
    /**
     * Added to PIN_ANIMATE_START_DELAY, this gives a 500 ms open pin animator whose first 300 ms
     * keep the pin at scale 0.
     */
    private static final long PIN_ANIMATE_DURATION = 200L;
    private static final long CARD_TRANSLATION_DURATION = 700L;
    private static final float TINY_SIZE_OPEN_ICON_RADIUS_COEFFICIENT = 0.5f;
    /**
     * Added before an int cast so that the cast rounds to the nearest value (10.6 becomes 11).
     * SpringInterpolator also uses it as a half-period phase shift in its sine.
     */
    private static final float ROUNDING_OFFSET = 0.5f;
    // for card setTranslationY
    private static final String TRANSLATE_PROPERTY = "translate";
    /**
     * SpringInterpolator compresses its whole oscillation into the first 70 % of the animator time
     * and returns the rest-position value after that.
     */
    private static final float SPRING_CUTOFF = 0.7f;
    private static final double SPRING_BASE = 1.5;
    /**
     * Paired with ADAPTIVE_CARD_CLOSE_ALPHA_OFFSET in initFloatingIconView. A non-adaptive icon
     * gets a 100 ms open fade and this 150 ms close offset; an adaptive icon gets 150 ms and 100
     * ms.
     */
    private static final int DEFAULT_CARD_CLOSE_ALPHA_OFFSET = 150;
    // Adaptive icon and true icon transparency animation time configuration
    private static final int ADAPTIVE_CARD_CLOSE_ALPHA_OFFSET = 100;
    /**
     * Point x coordinate of the card
     */
    private static final float CARD_LOCATION_x = 0f;
    /**
     * the time its take for card to mask to flow
     */
    private static final long CARD_BACKGROUND_MASH_DURATION = 250L;
    /**
     * Threshold on the open folder's shortcut count used by isSpecialCondition.
     */
    private static final int APP_NUM_IN_FOLDER = 12;
    /**
     * Upper clamp for the swipe velocity in SpringInterpolator, which caps the bounce at amplitude
     * × 4.
     */
    private static final float MAX_VELOCITY = 4;
    private static final int FOUR_VALUE = 4;
    private static final int UNSET_VALUE = -2;

    // 阻尼系数
    private static final float DEFAULT_AMPLITUDE = 6.0f;
    // 衰减率
    // 因为计算都是负数， 所以这里取负数
    private static final float DECAY_RATE = -10f;
    private static final int TWO_VALUE = 2;
    private static final int PIN_DURATION_BASE = 200;
    // for view setProcess
    private static final String PROCESS_PROPERTY = "process";
    /**
     * Also the threshold in createClosePinAnimator: a close of 300 ms or less keeps the pin at
     * scale 0 for its whole run.
     */
    private static final long PIN_ANIMATE_START_DELAY = 300L;
    /**
     * Static, so every instance shares one mask. showForIcon creates it, the open and close
     * animator factories recreate it lazily when it is null, and the end listener of the close
     * mask animator removes it from the drag layer and sets it back to null.
     */
    private static AbilityFormContainerBackground mBackgroundMask;
    private final Context mContext;
    /**
     * The set that is currently running, open or close. isCloseAnimRunning, removeView and
     * cancelAnimation read it, and the end handlers clear it.
     */
    protected Animator mOpenCloseAnimator;
    /**
     * True from the end of a successful showForIcon until the pin is tapped, a close starts, or
     * removeView runs. While it is true, showForIcon refuses to open another card.
     */
    private boolean isOpened = false;
    private boolean mIsClosing = false;
    private boolean mIsRtl = false;
    /**
     * Holds the swiped package only between showForIcon and the end or cancel of the open
     * animation, so isCardOpening matches only during that window.
     */
    private String packageName = "";
    private Launcher mLauncher;
    private AbilityFormView mCardView;
    private AbilityFormPushpin nails;
    private AbilityFormFloatingView mFloatingIcon;
    private AbilityFormCalculator mAbilityFormCalculator;
    private CardstyleItemInfo cardWidgetInfo;
    private BubbleTextView mOriginalIcon;
    /**
     * Card container x/y relative to the drag layer, as computed by setCardViewXAndYPosition. It
     * anchors setTranslate and the background rect.
     */
    private float[] mContainerLocation;
    /**
     * Icon size divided by the card width and by the card height: the start scales of the open
     * animation and the end scales of the close.
     */
    private float[] mScales;
    /**
     * Screen position of the icon from AbilityFormCalculator. The floating icon is placed there,
     * and setScalePivot subtracts the container location from it.
     */
    private int[] mIconLocation;
    private int mIconSize;
    /**
     * Last offset written by the spring, so that the close animator can bring translate back from
     * this value to 0.
     */
    private float mTranslate;
    /**
     * The velocity of the slide gesture triggered by the animation
     */
    private float mSwipeVelocity;
    /**
     * Time the floating icon stays fully opaque during opening. The close alpha keyframes reuse
     * it.
     */
    private long mOpenAlphaDuration;
    /**
     * Time before the end of a close at which the card has already faded to 0.
     */
    private long mCardCloseAlphaOffset;
    private LinearLayout mCardContentWrap;
    private int mCellX;
    private int mCellY;
    private int mCellNumX;
    private int mSpanY;
    private int mSpanX;
    private float mCellWidth;
    private float mCellHeight;
    /**
     * Margin between the card and its container. It is added to the container size and subtracted
     * from positions, so the card graphic lines up with the icon graphic.
     */
    private float cardToContainerPadding;
    /**
     * Set when the open set actually starts, not when showForIcon begins. Between the two,
     * isOpened already blocks reentry.
     */
    private boolean mIsOpening;
    private int cardWidth;
    private int cardHeight;

    /**
     * Cell sizes are read here and read again in initContainerLayout on every show, so a changed
     * grid is picked up before any layout math runs.
     */
    public AbilityFormContainer(Context context) {
        super(context, null);
        this.mContext = context;
        this.mCellHeight = CellNumCalculator.getInstance(context).getCellHeight();
        this.mCellWidth = CellNumCalculator.getInstance(context).getCellWidth();
        this.mLauncher = Launcher.getLauncher();
        this.mOpenAlphaDuration = 200L;
        this.mCardCloseAlphaOffset = DEFAULT_CARD_CLOSE_ALPHA_OFFSET;
        this.cardToContainerPadding = context.getResources().getDimension(R.dimen.ability_position_offset);
    }

    /**
     * True while the workspace shows an open folder. Positioning then uses the folder cell grid,
     * and setScalePivot skips the first-row case.
     */
    private boolean isInFolder() {
        Launcher launcher = Launcher.getLauncher();
        Workspace workspace = launcher.getWorkspace();
        return workspace != null && workspace.getOpenFolder() != null;
    }

    /**
     * A View can have only one parent, and ViewGroup.addView throws if it already has one. The
     * card host view from cardWidgetInfo is reused across shows, so it is detached from its old
     * parent first.
     */
    private void addView(ViewGroup parentView, View childView) {
        ViewParent viewParent = childView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(childView);
        }
        parentView.addView(childView);
    }

    /**
     * Determine whether touch event is in valid area
     *
     * @param ev : MotionEvent
     * @return boolean
     */
    public boolean isTouchOnCard(MotionEvent ev) {
        // Compares raw screen coordinates against the card's global bounds; a card that is not
        // attached never counts as touched.
        return ev != null && this.mCardView != null &&
                this.mCardView.isAttachedToWindow() &&
                (ViewUtils.isPointInViewGlobal(this.mCardView, ev.getRawX(), ev.getRawY()));
    }

    /**
     * Judging window view display
     */
    public boolean isShowSwipeCardView() {
        if (mCardView == null) {
            return false;
        }
        return mCardView.isAttachedToWindow();
    }

    /**
     * Goes true only while the open animation of this package's card runs, because packageName is
     * cleared when that animation ends or is cancelled.
     */
    public boolean isCardOpening(String pkgName) {
        return mIsOpening && this.packageName.equals(pkgName);
    }

    /**
     * Judging window menu display
     */
    public boolean isShowSwipeCardMenu() {
        // Has a side effect: it makes the pin visible before reporting whether the swipe card menu
        // is showing.
        nails.setVisibility(View.VISIBLE);
        return PopupContainerWithArrow.isShowSwipeCardMenu();
    }

    /**
     * show card pin
     */
    public void showNail() {
        // Restores the padded pre-drag layout first, so the pin sits on the normal card layout
        // before fading in from 0 to 1.
        cancelLongClickReset();
        nails.setAlpha(0f);
        nails.setVisibility(View.VISIBLE);
        ObjectAnimator nailAnim = ObjectAnimator.ofFloat(nails, View.ALPHA, 0.0f, 1.0f);
        nailAnim.setInterpolator(CardConst.SHARP_CURVE_INTERPOLATOR);
        nailAnim.start();
    }

    /**
     * Create a card view layout
     *
     * @param floatingIcon  float icon
     * @param swipeVelocity swipe velocity
     * @param needAnim      boolean
     */
    public void showForIcon(BubbleTextView floatingIcon, float swipeVelocity, boolean needAnim) {
        // Each guard below returns before any view is created, leaving isOpened false.
        if (floatingIcon == null) {
            return;
        }

        // 分屏状态下不显示卡片
        if (SplitScreenMgr.getInstance().isInSplitScreenState()) {
            Logger.dbg(TAG, "showForIcon is in split screen state");
            return;
        }

        ShortcutInfo shortcutInfo = floatingIcon.getInfo();
        if (shortcutInfo == null || shortcutInfo.getComponent() == null) {
            Logger.warn(TAG, "showForIcon shortcutInfo or component is null");
            return;
        }

        if (shortcutInfo.getItemType() == 7
                || shortcutInfo.getItemType() == 1) {
            Logger.warn(TAG, "showForIcon shortcutInfo type:" + shortcutInfo.getItemType());
            return;
        }

        if (BeginnerGuide.isShowBeginnerGuide(floatingIcon)) {
            Logger.warn(TAG, "beginnerGuide is showing");
            return;
        }

        // 打开容器时不重复打开
        if (isOpened || mIsClosing || mIsOpening) {
            Logger.warn(TAG, "swipeCardVIew -> isOpened:" + isOpened + ", mIsClosing:" + mIsClosing
                    + ", mIsOpening:" + mIsOpening);
            return;
        }
        // Only one card may exist at a time. The guard just above also rejects a show while a
        // previous open or close animation is still running. The start time taken here feeds the
        // open-duration report.
        long showStartTime = System.currentTimeMillis();
        mLauncher = Launcher.getLauncher();
        mOriginalIcon = floatingIcon;

        // The long-press shortcut list is closed first so that it does not overlap the card.
        mLauncher.closeShortcutsContainer();  // 需要将长按应用快速列表关闭

        // Only the size of the swipe speed matters. SpringInterpolator clamps it further to the
        // range 0 to 4.
        mSwipeVelocity = Math.abs(swipeVelocity);
        packageName = shortcutInfo.getComponent().getPackageName();
        // An empty Optional means the package has no card. The failure is reported below with an
        // empty duration string.
        Optional<CardstyleItemInfo> optionalCardInfo = CardstyleHolders.getSwipeCardMgr().fetchCardView(packageName);
        // 如果图标拖拽进yoyo布局，不显示卡片
        if (mOriginalIcon.getParentLayout() != null) {
            Logger.warn(TAG, "bubbleTextView in yoyo layout so return");
            return;
        }
        if (!optionalCardInfo.isPresent()) {
            // 上报预制卡预览打开失败埋点
            CardReporterData.getInstance().reportSwipeCardStatus(cardWidgetInfo, false, "");
            Logger.warn(TAG, "report swipeCard status");
            return;
        }
        cardWidgetInfo = optionalCardInfo.get();
        // 2列布局下卡片屏幕ID和图标所在屏幕ID一致
        if (LayoutUtil.isTwoColumnLayout()) {
            cardWidgetInfo.setScreenId(shortcutInfo.getScreenId());
        }
        // Inflated with a null root, so the view has no layout params from a parent. It is
        // positioned only through setX and setY once it is in the drag layer.
        View view = mLauncher.getLayoutInflater().inflate(R.layout.ability_card_container, null, false);
        if (!(view instanceof AbilityFormView)) {
            Logger.warn(TAG, "inflate AbilityFormView error");
            return;
        }
        mCardView = (AbilityFormView) view;

        mCardContentWrap = mCardView.findViewById(R.id.dex_menu_card_wrap);
        if (mCardContentWrap == null) {
            Logger.warn(TAG, "showForIcon mCardContentWrap is null");
            return;
        }

        // The component of the swiped icon travels in the card's intent under this extra key.
        ComponentName componentName = shortcutInfo.componentName;
        cardWidgetInfo.intent.putExtra("value_string_item_info_component", componentName);
        // The calculator is bound to this icon and supplies both its opaque icon size and its
        // screen location.
        mAbilityFormCalculator = new AbilityFormCalculator(getContext(), this.mOriginalIcon);
        mIsRtl = RtlUtil.isLayoutRtl(mOriginalIcon);
        AppCardRootView cardView = cardWidgetInfo.getHostView();
        if (cardView == null) {
            Logger.warn(TAG, "showForIcon hostView is null");
            return;
        }
        // 设置卡片蒙层
        mBackgroundMask = new AbilityFormContainerBackground(this.mLauncher);
        // The mask is added before the floating icon and the card. Later children draw on top, so
        // the mask stays beneath both.
        mLauncher.getDragLayer().addView(mBackgroundMask);
        // Order matters: initContainerLayout sets the card size, spans and cells;
        // initSizeAndLocations turns them into scales and a position; initFloatingIconView sizes
        // the floating icon from those scales.
        initContainerLayout(cardView);
        initPin();
        initSizeAndLocations();
        initFloatingIconView();

        // 拖入卡片处理
        cardView.refreshCardViewIfNeeded(mContainerLocation);
        // The host view switches to swipe display before it is moved into the wrap and the
        // container is added to the drag layer.
        cardView.changeCardStateForSwipe();
        cardView.setDisplayType(1);
        addView(mCardContentWrap, cardView);
        mCardView.setTag(cardView);
        mLauncher.getDragLayer().addView(mCardView);
        // Without animation, the card jumps straight to its opened state: the floating icon is
        // hidden and the pivot is reset.
        if (needAnim) {
            animateOpen();
        } else {
            doAnimationEndOnShowForm();
        }
        // 上报预制卡打开埋点
        long currentTimeMillis = System.currentTimeMillis();
        CardReporterData.getInstance().reportSwipeCardStatus(cardWidgetInfo, true,
                String.valueOf(currentTimeMillis - showStartTime));
        // A long press on the host view starts a drag through onLongClick.
        cardView.setOnLongClickListener(this);
        // Set only after the container is fully attached and any animation has been started.
        isOpened = true;
        Utilities.setViewContentDescription(mCardView, shortcutInfo.getTitle(), R.string.text_card);
    }

    /**
     * getBackgroundMask
     *
     * @return BackgroundMask
     */
    public static View getBackgroundMask() {
        // Returns null before the first show and after a mask fade-out has finished.
        return mBackgroundMask;
    }

    private void initPin() {
        // The pin lives inside the inflated card layout, so this must run after mCardView is set.
        nails = mCardView.findViewById(R.id.app_card_pin_view);
        nails.setImageResource(R.drawable.analysis_swipe_card_pin);
        // Tapping the pin hands the card to the stable card manager and retires this overlay,
        // without running the shrink animation.
        nails.setClickListener(new AbilityFormPushpin.PinViewClickListener() {
            @Override
            public void onPinClick() {
                if (mLauncher == null) {
                    return;
                }
                // -1 stands for no workspace; it then matches no screen index in the comparison
                // below.
                long originalScreenId = -1;
                if (mLauncher.getWorkspace() != null) {
                    originalScreenId = mLauncher.getWorkspace().getCurrentScreen();
                }

                // The header's top margin is set to 0 here; resetSwipeViewForLongClick and
                // cancelLongClickReset set it to the padding instead.
                FrameLayout mButtonWrap = mCardView.findViewById(R.id.app_card_header);
                RelativeLayout.LayoutParams mLayoutParams =
                        (RelativeLayout.LayoutParams) mButtonWrap.getLayoutParams();
                mLayoutParams.topMargin = 0;
                mButtonWrap.setLayoutParams(mLayoutParams);
                nails.setVisibility(View.GONE);
                // Fading from 1 to 0 also removes the mask and the floating icon from the drag
                // layer when the fade ends.
                ObjectAnimator alpha = createCloseBackgroundMaskAnimator(1f);
                alpha.setDuration(CARD_BACKGROUND_MASH_DURATION);
                alpha.start();
                if (TalkBackUtils.isTalkbackEnabled()
                        && CardstyleHolders.getStableCardMgr() instanceof StableCardMgr) {
                    ((StableCardMgr) CardstyleHolders.getStableCardMgr()).setIsPinClick(Boolean.TRUE);
                }
                // 将卡片添加到桌面上
                CardstyleHolders.getStableCardMgr().addCardToScreenWithAnim(cardWidgetInfo, mCardView, null);
                // 上报固定卡片数据埋点
                CardReporterData.getInstance().reportAddStableCard(cardWidgetInfo, 0, 3, true, 0);
                // Cleared so that showForIcon can open a new card while the pinned one animates to
                // the screen.
                isOpened = false;
                // Stays false in RTL. In LTR it is true when there is no workspace or card info,
                // or when the card's screen index equals the screen that was current before
                // pinning; the value goes to closeFolder.
                boolean isEnterNewPage = false;
                if (!RtlUtil.isRtl(mLauncher.getResources())) {
                    Workspace workspace = mLauncher.getWorkspace();
                    isEnterNewPage = workspace == null
                            || cardWidgetInfo == null
                            || originalScreenId == workspace.getScreenIndexById(cardWidgetInfo.getScreenId());
                }
                mLauncher.closeFolder(isEnterNewPage);
            }
        });

        Utilities.setViewContentDescription(nails, null, R.string.card_style_unpin);
    }

    private void initContainerLayout(AppWidgetHostView cardView) {
        // Re-read on every show rather than relying on the values taken in the constructor.
        mCellHeight = CellNumCalculator.getInstance(mContext).getCellHeight();
        mCellWidth = CellNumCalculator.getInstance(mContext).getCellWidth();
        mCellNumX = CellNumCalculator.getInstance(mContext).getCellNumX();

        // the container of card view to adapt to the padding area of container
        View cardContainerView = mCardView.findViewById(R.id.dex_menu_card_container);
        // Casts to AppCardRootView, so the host view passed in must be that type.
        cardWidth = ((AppCardRootView) cardView).getCardWidth();
        cardHeight = ((AppCardRootView) cardView).getCardHeight();

        // The card's spans set the size of its footprint in cells; getCardCellLocation and the
        // folder math use it.
        mSpanY = cardWidgetInfo.getGridCell().getSpanY();
        mSpanX = cardWidgetInfo.getGridCell().getSpanX();

        // If the icon has no item tag, this returns before the container is sized, and
        // mCellX/mCellY keep their previous values.
        if (this.mOriginalIcon == null || this.mOriginalIcon.getItemInfoTag() == null) {
            Logger.err(TAG, "OriginalIcon or ItemInfoTag is null，initContainerLayout is Failed");
            return;
        }
        mCellY = this.mOriginalIcon.getItemInfoTag().getCellY();
        mCellX = this.mOriginalIcon.getItemInfoTag().getCellX();

        // The container adds the padding to both sizes. A 300×150 card with 12 px padding gets a
        // 312×162 container.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(cardWidth + (int) (cardToContainerPadding),
                        cardHeight + (int) (cardToContainerPadding));
        cardContainerView.setLayoutParams(layoutParams);
    }

    /**
     * 获得实际布局中，卡片的位置
     */
    private int[] getCardCellLocation(int cellX, int cellY) {
        // Returns [column, row] of the card's top-left cell on the grid. In LTR the card starts at
        // the icon's column and slides left just far enough to stay on the grid. With 4 columns,
        // an icon in column 3 and spanX 2, the check 2 > 4−3 holds and 2 > 3+1 does not, so the
        // card starts at 3−2+1 = 2 and covers columns 2–3. If the span is wider than the columns
        // up to the icon, the card starts at 0.
        int calculationX;
        // 判断是否超过右边桌面范围
        if (mIsRtl) {
            // In RTL the column is mirrored first. For example, with 4 columns, icon column 3 and
            // spanX 2, the mirrored column is 0; since 2 > 1 and 3 ≥ 2, it moves to 1. If the span
            // cannot fit, the column is set to the last one.
            calculationX = mCellNumX - 1 - cellX;
            if (mSpanX > calculationX + 1) {
                if (mCellNumX - 1 - calculationX >= mSpanX) {
                    calculationX += (mSpanX - 1);
                } else {
                    calculationX = mCellNumX - 1;
                }
            }
        } else {
            // 判断是否超过左边桌面
            if (mSpanX > (mCellNumX - cellX)) {
                if (mSpanX > cellX + 1) {
                    calculationX = 0;
                } else {
                    calculationX = cellX - mSpanX + 1;
                }
            } else {
                calculationX = cellX;
            }
        }

        // 垂直方向上，判断是否超过中间界限
        cellY += 1;
        // cellY has just been moved one row down, so the card's bottom row lines up with the
        // icon's row. With the icon in row 3 and spanY 2 this gives row 2, covering rows 2–3. With
        // the icon in row 0 and spanY 2, 1 < 2 gives row 0, so the card extends below the icon.
        int middleY = cellY;
        if (cellY >= mSpanY) {
            middleY = cellY - mSpanY;
        } else {
            middleY = 0;
        }

        int[] location = new int[TWO_VALUE];
        location[0] = calculationX;
        location[1] = middleY;
        return location;
    }

    /**
     * Picks pivots so that the card, scaled from icon size up to full size, grows out of the
     * icon's place. At scale s = iconSize/cardWidth, the card's left edge sits at P·(1−s), so P =
     * cardX·cardWidth/(cardWidth−iconSize). For example, a 300 px card, a 60 px icon and cardX 40
     * give P = 50, and 50·0.8 = 40. The floating icon gets the same relative pivot.
     */
    private void setScalePivot() {
        if (mFloatingIcon == null || mCardView == null) {
            Logger.warn(TAG, "setScalePivot mFloatingIcon or mCardView is null");
            return;
        }
        Logger.info(TAG, "setScalePivot -> iconLocation:" + Arrays.toString(mIconLocation)
                + ", containerLocation:" + Arrays.toString(mContainerLocation));
        float cardPivotX;
        float cardPivotY;
        float iconPivotX;
        float iconPivotY;
        // icon 坐标是icon在整个屏幕上的坐标，container为卡片容器在整个屏幕中的坐标，相减后结果为卡片容器内icon的坐标
        int iconLeftOffset = mIsRtl ? mIconSize : 0;
        // In RTL the icon's right edge is the reference, so the icon size is added before
        // subtracting the container x.
        float cardX = Math.abs(mIconLocation[0] + iconLeftOffset - mContainerLocation[0]);

        // 将卡片图标偏移值转换为卡片Pivot值
        cardPivotX = (cardX * cardWidth) / (cardWidth - mIconSize);
        // 图标不再文件夹里，并且图标在第一行时，卡片不再图标下方,否则卡片图标在容器下方
        if ((!isInFolder() && this.mCellY == 0 && this.cardWidgetInfo.getSpanY() > 1)
                || (this.cardWidgetInfo.getSpanY() == 1)) {
            // In these cases the card's top lines up with the icon's top, so the container padding
            // is removed from the vertical offset before it is converted into a pivot.
            cardPivotY = ((mIconLocation[1] - mContainerLocation[1] - cardToContainerPadding) * cardHeight) / (cardHeight - mIconSize);
        } else {
            cardPivotY = ((mIconLocation[1] - mContainerLocation[1]) * cardHeight) / (cardHeight - mIconSize);
        }
        //  将卡片中卡片图标值转换为图标中对应的Pivot
        iconPivotX = mIconSize * cardPivotX / cardWidth;
        // Mirrors both pivots so they are measured from the right edge.
        if (mIsRtl) {
            cardPivotX = cardWidth - cardPivotX;
            iconPivotX = mIconSize - iconPivotX;
        }
        // Same relative height on the icon as the card pivot has on the card, e.g. cardPivotY 75
        // on a 150 px card and a 60 px icon gives 30.
        iconPivotY = mIconSize * cardPivotY / cardHeight;

        // hotseat中的图标在放大动画中做冗余补偿
        if (mOriginalIcon != null && mOriginalIcon.getParent() != null) {
            // The icon's grandparent is checked for a hotseat CellLayout; only there is the icon
            // pivot pushed down by the padding.
            View viewParent = (View) ((View) this.mOriginalIcon.getParent()).getParent();
            if (viewParent instanceof CellLayout && ((CellLayout) viewParent).isHotseat()) {
                iconPivotY += cardToContainerPadding;
            }
        }

        mCardView.setPivotX(cardPivotX);
        mCardView.setPivotY(cardPivotY);
        mFloatingIcon.setPivotX(iconPivotX);
        mFloatingIcon.setPivotY(iconPivotY);

        Logger.info(TAG, "setScalePivot -> cardPivotX = " + cardPivotX + ", cardPivotY = " + cardPivotY
                + ", cardWidth = " + cardWidth + ", cardHeight = " + cardHeight
                + ", iconPivotX = " + iconPivotX + ", iconPivotY = " + iconPivotY);
    }

    /**
     * Position comes first, because resetCardBackground builds its rect from mContainerLocation.
     */
    private void initCardViewPosition() {
        setCardViewXAndYPosition();
        resetCardBackground();
    }

    /**
     * Works out where the card container goes in drag-layer coordinates, choosing the folder or
     * the workspace/hotseat path.
     */
    private void setCardViewXAndYPosition() {
        // Starts at 0,0, then the recursive walk adds the offset of each ancestor from the icon's
        // parent up to the drag layer.
        float[] containerLocationFromDragLayer = new float[2];
        getViewLocationToDragLayer((ViewGroup) this.mOriginalIcon.getParent(), containerLocationFromDragLayer);

        // 横向偏移调整，右侧桌面图标的位置需要被单独处理,减去左侧桌面的宽度
        int screenWidthPixel = LauncherLayoutManager.getInstance().getCurrentConfig(mContext, false)
                .getDisplayInfo().getScreenWidth();
        // Folds an x that lies past the first screen back into one screen width; for example, 2200
        // with a 1080 px screen becomes 40.
        containerLocationFromDragLayer[0] = containerLocationFromDragLayer[0] % screenWidthPixel;
        if (isInFolder()) {
            containerLocationFromDragLayer = getCardContainerLocationInFolder(containerLocationFromDragLayer,
                    screenWidthPixel);
        } else {
            containerLocationFromDragLayer = getCardContainerLocation(containerLocationFromDragLayer, screenWidthPixel);
        }
        mContainerLocation = containerLocationFromDragLayer;
        mCardView.setX(mContainerLocation[0]);
        mCardView.setY(this.mContainerLocation[1]);
    }

    /**
     * Gives the host view a rect of exactly the card size at the rounded container position.
     */
    private void resetCardBackground() {
        // ROUNDING_OFFSET turns truncation into rounding for non-negative positions.
        int containerLocationX = (int) (mContainerLocation[0] + ROUNDING_OFFSET);
        int containerLocationY = (int) (mContainerLocation[1] + ROUNDING_OFFSET);
        Rect rect = new Rect(containerLocationX, containerLocationY,
                containerLocationX + cardWidth, containerLocationY + cardHeight);
        cardWidgetInfo.getHostView().resetBackground(rect);
    }

    /**
     * 获取卡片在抽屉/文件夹/热区/主屏幕/ 小组件列表等界面中容器的位置
     * 获取右上角对齐左下角的点位置
     */
    private float[] getCardContainerLocation(float[] containerLocationFromDragLayer, int screenWidth) {
        // An icon whose grandparent is a hotseat CellLayout uses its own placement rules.
        View hotSeat = (View) mOriginalIcon.getParent();
        if (hotSeat != null) {
            View shortcutAndWidgetContainer = (View) hotSeat.getParent();
            if (shortcutAndWidgetContainer instanceof CellLayout
                    && ((CellLayout) shortcutAndWidgetContainer).isHotseat()) {
                return getCardContainerLocationInHotSeat(containerLocationFromDragLayer, screenWidth);
            }
        }

        // Number of cells between the icon and the card's start cell, which shifts the card left
        // or up from the icon.
        int[] cardXyByResponseArea = getCardCellLocation(this.mCellX, this.mCellY);
        float cardLocationYFromIcon;
        float cardLocationXFromIcon;
        float cardContainerLocationX;
        float cardContainerLocationY;
        Rect pointRect = new Rect();
        mOriginalIcon.getIconBounds(pointRect);
        // The x starts at the icon container's truncated x, moves by the column shift times the
        // cell width, and adds the left inset of the icon bounds. For example, icon column 3 and
        // card column 2 with 270 px cells give −270 + bounds.left.
        cardLocationXFromIcon = (int) containerLocationFromDragLayer[0]
                + (cardXyByResponseArea[0] - this.mCellX) * mCellWidth + pointRect.left;
        cardContainerLocationX = this.mOriginalIcon.getX() +
                cardLocationXFromIcon - cardToContainerPadding;

        // 按图标顺序分布，2列左右旋转为右上角对齐右下角,1列为拖动时改变布局
        if (mIsRtl) {
            // The RTL x is measured from the workspace width and then negated. The two-column
            // layout subtracts the container x, the others add its truncated value.
            if (LayoutUtil.isTwoColumnLayout()) {
                cardContainerLocationX = mLauncher.getWorkspace().getWidth()
                        - this.mOriginalIcon.getX() - mCellWidth - containerLocationFromDragLayer[0]
                        + (mCellNumX - this.mCellX - 1 - cardXyByResponseArea[0]) * mCellWidth + pointRect.left
                        - cardToContainerPadding;
            } else {
                cardContainerLocationX = mLauncher.getWorkspace().getWidth()
                        - this.mOriginalIcon.getX() - mCellWidth + (int) containerLocationFromDragLayer[0]
                        + (mCellNumX - this.mCellX - 1 - cardXyByResponseArea[0]) * mCellWidth + pointRect.left
                        - cardToContainerPadding;
            }
            // Negative x values are what every RTL branch in this class produces.
            cardContainerLocationX = -cardContainerLocationX;
        }
        // Vertical counterpart: the row shift times the cell height plus the top inset, then the
        // icon y, the container y, the folder offset and padding are applied below.
        cardLocationYFromIcon = (cardXyByResponseArea[1] - this.mCellY) * mCellHeight + pointRect.top;
        cardContainerLocationY = this.mOriginalIcon.getY() +
                containerLocationFromDragLayer[1] - cardToContainerPadding +
                cardLocationYFromIcon + CardFolderUtils.getOffsetHeightAndPadding();

        return new float[]{cardContainerLocationX, cardContainerLocationY};
    }

    /**
     * 获取热区内快捷卡片位置
     */
    private float[] getCardContainerLocationInHotSeat(float[] containerLocationFromDragLayer, int screenWidth) {
        // The card is placed above a dock icon, with its bottom at the bottom of the icon bounds
        // plus padding.
        float cardPositionY;
        float cardPositionX;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mContext);
        float cellWidth = cellNumCalculator.getDockCellWidth();
        Rect pointRect = new Rect();
        mOriginalIcon.getIconBounds(pointRect);
        // For example, container y 1900, bounds.bottom 130, card height 300 and padding 12 give
        // 1718 before the folder offset is subtracted.
        cardPositionY = containerLocationFromDragLayer[1] + pointRect.bottom - cardHeight - cardToContainerPadding
                - CardFolderUtils.getOffsetHeightAndPadding();
        // Pads, pad-like displays and cards with size below 2 follow the icon horizontally; all
        // other cards are centered.
        if (Utilities.isPurePad() ||
                cardWidgetInfo.getCardSize() < 2 ||
                FoldDeviceManager.isDisplayLikePad()) {
            // 桌面格子区域的总宽度
            int cellsWidth = mCellNumX * (int) mCellWidth;
            // RTL mirrors the LTR rule: try aligning the card's right edge with the icon; if it
            // would pass the cell area's side margin, align it from the icon's left instead. Both
            // results are shifted by −screenWidth.
            if (mIsRtl) {
                float positionStartOriginal;
                if (Utilities.isPad() || FoldDeviceManager.isFoldable()) {
                    positionStartOriginal = this.mOriginalIcon.getX() + containerLocationFromDragLayer[0]
                            + this.mOriginalIcon.getWidth() - pointRect.left + cardToContainerPadding;
                } else {
                    positionStartOriginal = this.mOriginalIcon.getX() + containerLocationFromDragLayer[0]
                            + cellWidth - pointRect.left + cardToContainerPadding;
                }
                // Side margin of the grid: half the screen width that the cells do not cover.
                float rightStartX = (screenWidth - cellsWidth) / TWO_VALUE;
                if ((positionStartOriginal - rightStartX) >= cardWidth) {
                    cardPositionX = positionStartOriginal - screenWidth;
                } else {
                    cardPositionX = this.mOriginalIcon.getX() + containerLocationFromDragLayer[0]
                            + pointRect.left - cardToContainerPadding + cardWidth - screenWidth;
                }
                // A positive value means the RTL placement failed, so the card is centered and the
                // result negated.
                if (cardPositionX > 0) {
                    cardPositionX = -((screenWidth - cardWidth) / 2.0f);
                }
            } else {
                // Icon x in drag-layer terms; the card first tries to start at the icon's left
                // inset minus padding.
                float icon = this.mOriginalIcon.getX() + containerLocationFromDragLayer[0];
                cardPositionX = icon + pointRect.left - cardToContainerPadding;
                // For example, a 1080 px screen and 1000 px of cells give 40. If the card starts
                // at 700 and is 400 wide, 1080−700−40 = 340 < 400, so it is right-aligned instead.
                float leftBoundary = (screenWidth - cellsWidth) / TWO_VALUE;
                if ((screenWidth - cardPositionX - leftBoundary) >= cardWidth) {
                    return new float[]{cardPositionX, cardPositionY};
                }
                // Right alignment: the card's right edge sits at the icon's right, using the view
                // width on pads and foldables and the dock cell width elsewhere.
                if (Utilities.isPad() || FoldDeviceManager.isFoldable()) {
                    cardPositionX = icon + this.mOriginalIcon.getWidth() - pointRect.left
                            + cardToContainerPadding - cardWidth;
                } else {
                    cardPositionX = icon + cellWidth - pointRect.left
                            + cardToContainerPadding - cardWidth;
                }
                // If right alignment goes past the left edge, the card is centered.
                if (cardPositionX < 0) {
                    cardPositionX = (screenWidth - cardWidth) / 2.0f;
                }
            }
            return new float[]{cardPositionX, cardPositionY};
        }

        // 大尺寸卡片水平居中
        cardPositionX = (float) ((screenWidth - cardWidth) / 2.0);
        // The centered x is negated in RTL to match the other RTL results.
        if (mIsRtl) {
            cardPositionX = -cardPositionX;
        }
        return new float[]{cardPositionX, cardPositionY};
    }

    /**
     * Folder page offsets are removed first, so the x and y helpers work in single-screen
     * coordinates.
     */
    private float[] getCardContainerLocationInFolder(float[] containerLocationFromDragLayer, int screenWidthPixel) {
        Rect pointRect = new Rect();
        mOriginalIcon.getIconBounds(pointRect);
        // Changes containerLocationFromDragLayer in place.
        correctOutBoundsLoc(containerLocationFromDragLayer, screenWidthPixel);
        return new float[]{
                getCardContainerLocationInFolderX(containerLocationFromDragLayer, pointRect, screenWidthPixel),
                getCardContainerLocationInFolderY(containerLocationFromDragLayer, pointRect)};
    }


    /**
     * 获取图标应该的x坐标
     * 获取x位置逻辑
     * 如果为中间面板，Y为垂直中间，或者两边，x为对称
     * 如果为边侧，x为对称，两侧根据图标的x定，图标的空间位置
     */
    private float getCardContainerLocationInFolderX(float[] containerLocationFromDragLayer,
                                                    Rect pointRect, int screenWidth) {
        // Uses the folder's own cell width and column count, not the workspace ones.
        if (this.mOriginalIcon == null || this.mOriginalIcon.getItemInfoTag() == null) {
            Logger.err(TAG, "OriginalIcon or ItemInfoTag is null，getCardContainerLocationInFolderX is Failed");
            return 0.0f;
        }
        int originalIconX = this.mOriginalIcon.getItemInfoTag().getCellX();
        int cellWidth = CellNumCalculator.getInstance(mContext).getFolderCellWidth();
        int cellNumX = DeviceResourceManager.getDeviceResource(mContext).getFolderCellMaxX();
        float resultX;
        float cardContainerLocationX;

        // 还需判断多卡片情况
        int cardX = getCardXInFolder(cellNumX, originalIconX);

        // 卡片宽度 大于 图标宽度时，图标与水平中心线对齐
        if (this.mSpanX >= cellNumX) {
            // A card at least as wide as the folder: in a two-column layout it hugs the icon's
            // side, otherwise it is centered on the screen.
            if (LayoutUtil.isTwoColumnLayout()) {
                // With 4 columns, an icon in column 2 or 3 counts as the right half: the card's
                // right edge then lines up with the icon's cell, and a card on the left half
                // starts at the icon.
                if (originalIconX * 2 >= cellNumX) {
                    resultX = (int) containerLocationFromDragLayer[0] + cellWidth * (originalIconX + 1) - pointRect.left - cardToContainerPadding;
                    cardContainerLocationX = resultX - cardWidth;
                } else {
                    resultX = (int) containerLocationFromDragLayer[0] + cellWidth * originalIconX + pointRect.left;
                    cardContainerLocationX = resultX - cardToContainerPadding;
                }
            } else {
                // Integer division, so an odd difference loses half a pixel.
                cardContainerLocationX = (screenWidth - cardWidth) / 2;
            }
            if (mIsRtl) {
                cardContainerLocationX = -cardContainerLocationX;
            }
            return cardContainerLocationX;
        }
        // Narrower cards shift by whole folder cells, as in getCardXInFolder. In RTL the position
        // is measured from the folder's width and then negated.
        if (mIsRtl) {
            float dragLayerWidth = cellNumX * cellWidth - this.mOriginalIcon.getX() - cellWidth;
            float relativeX = (int) containerLocationFromDragLayer[0];
            int diffValueX = (cellNumX - 1) - originalIconX;
            float absoluteX = relativeX + (diffValueX - cardX) * cellWidth + pointRect.left;
            float marginToViewIcon = cardToContainerPadding;
            cardContainerLocationX = dragLayerWidth + absoluteX - marginToViewIcon;
            // When the card was pushed back to end at the icon's column, it is shifted further by
            // (spanX−1) times the difference between folder and workspace cell widths.
            if (this.mSpanX > diffValueX + 1 && (cellNumX - 1 - diffValueX) >= this.mSpanX) {
                cardContainerLocationX += (this.mSpanX - 1) * (cellWidth - mCellWidth);
            }

            cardContainerLocationX = -cardContainerLocationX;
        } else {
            float dragLayerWidth = this.mOriginalIcon.getX();
            float relativeX = (int) containerLocationFromDragLayer[0];
            float absoluteX = relativeX + (cardX - originalIconX) * cellWidth + pointRect.left;
            float zoomBorderMargin = cardToContainerPadding;
            cardContainerLocationX = dragLayerWidth + absoluteX - zoomBorderMargin;
            // This condition is exactly the branch of getCardXInFolder that sets cardX = iconX −
            // spanX + 1, so the correction applies only to shifted cards.
            if (mSpanX > (cellNumX - originalIconX) && mSpanX <= originalIconX + 1) {
                cardContainerLocationX += (mSpanX - 1) * (cellWidth - mCellWidth);
            }
        }

        return cardContainerLocationX;
    }

    /**
     * 获取图标在文件夹多多卡片应该的位置
     *
     * @param originalIconX : 图标的位置index
     * @param cellNumX      : 文件夹X轴总格子数
     * @return cardIndex
     */
    private int getCardXInFolder(int cellNumX, int originalIconX) {
        // Same column rule as getCardCellLocation, but against the folder's column count. With 4
        // folder columns, icon column 3 and spanX 3, the card starts at column 1.
        int cardX = originalIconX;
        // 判断是否在右侧边界
        if (mIsRtl) {
            cardX = originalIconX;
            cardX = cellNumX - 1 - cardX;
            if (this.mSpanX > cardX + 1) {
                if ((cellNumX - 1 - cardX) >= this.mSpanX) {
                    cardX += (this.mSpanX - 1);
                } else {
                    cardX = cellNumX - 1;
                }
            }
        } else {
            if (this.mSpanX > (cellNumX - originalIconX)) {
                if (this.mSpanX > originalIconX + 1) {
                    cardX = 0;
                } else {
                    cardX = originalIconX - this.mSpanX + 1;
                }
            }
        }
        return cardX;
    }

    /**
     * 获取图标在应该的y坐标
     * 获取x位置逻辑
     * 如果为中间面板，Y为垂直中间，或者两边，x为对称
     * 如果为边侧，x为对称，两侧根据图标的x定，图标的空间位置
     */
    private float getCardContainerLocationInFolderY(float[] containerLocationFromDragLayer, Rect pointRect) {
        // Chooses between top-aligning the card with the icon and bottom-aligning it above the
        // icon.
        float cardContainerLocationY;
        float cardPositionYUnderSpecialCondition;
        float cardPositionYUnderNormalCondition;
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mContext);

        // 判断当前条件是否在文件夹上侧，垂直布局，边缘布局为中间顶边对齐，中间布局为系统计算规则
        if (isSpecialCondition()) {
            cardPositionYUnderSpecialCondition = getCardPositionYUnderSpecialCondition(containerLocationFromDragLayer,
                    pointRect);
            cardContainerLocationY = cardPositionYUnderSpecialCondition;
        } else {
            cardPositionYUnderNormalCondition = getCardPositionYUnderNormalCondition(containerLocationFromDragLayer,
                    pointRect, cellNumCalculator);
            cardContainerLocationY = cardPositionYUnderNormalCondition;
        }
        return cardContainerLocationY;
    }

    /**
     * Special case: the icon is in the first row, the open folder holds at least APP_NUM_IN_FOLDER
     * shortcuts, and the card is exactly two rows tall. Without an open folder it is false.
     */
    private boolean isSpecialCondition() {
        FolderInfo folderInfo = getFolderInfo();
        if (folderInfo == null) {
            return false;
        }
        // 判断条件中加入了文件夹内APP数量的限制
        return this.mCellY == 0
                && getFolderInfo().getFolderShortcutCount() >= APP_NUM_IN_FOLDER
                && this.cardWidgetInfo.getSpanY() == TWO_VALUE;
    }

    /**
     * 特殊条件下，卡片的Y坐标位置
     */
    private float getCardPositionYUnderSpecialCondition(float[] containerLocationFromDragLayer, Rect pointRect) {
        // The card's top lines up with the icon bounds' top minus padding, so the card extends
        // downward.
        float cardY;
        cardY = pointRect.top + this.mOriginalIcon.getY()
                + containerLocationFromDragLayer[1] - cardToContainerPadding;
        return cardY;
    }

    /**
     * normal mode：卡片的Y坐标位置
     */
    private float getCardPositionYUnderNormalCondition(float[] containerLocationFromDragLayer,
                                                       Rect pointRect, CellNumCalculator cellNumCalculator) {
        // The card's bottom lines up with the icon's bottom (icon size below the bounds top) plus
        // padding. For example, 200 + 120 − 500 − 12 = −192 is raised to half a cell height.
        float cardY = cellNumCalculator.getIconSize(true) + pointRect.top
                + this.mOriginalIcon.getY() + containerLocationFromDragLayer[1]
                - cardHeight - cardToContainerPadding;
        // Lower limit: the card never starts above half a cell height.
        float minCardY = this.mCellHeight / 2;
        return Math.max(cardY, minCardY);
    }

    /**
     * Null when there is no workspace or no open folder; a warning is logged in that case.
     */
    @Nullable
    private FolderInfo getFolderInfo() {
        Workspace workspace = getWorkspace();
        if (workspace == null || workspace.getOpenFolder() == null) {
            Logger.warn(TAG, "getFolderInfo:workspace or workspace.getOpenFolder is null");
            return null;
        }
        return workspace.getOpenFolder().getInfo();
    }

    @Nullable
    private Workspace getWorkspace() {
        Launcher launcher = Launcher.getLauncher();
        return launcher == null ? null : launcher.getWorkspace();
    }

    /**
     * Only applies while a folder on page 1 or later is open. On page 0 the location is left
     * unchanged.
     */
    private void correctOutBoundsLoc(float[] location, int screenWidth) {
        Workspace workspace = getWorkspace();
        if (workspace == null || workspace.getOpenFolder() == null) {
            return;
        }
        FolderWorkspace folderWorkspace =
                workspace.getOpenFolder().getFolderWorkspace();

        if (folderWorkspace == null || folderWorkspace.getCurrentScreen() == 0) {
            return;
        }
        int screenIndex = folderWorkspace.getCurrentScreen();
        int xScreenWidth = folderWorkspace.getCurrentDropLayout().getWidth();
        // Removes the width of the earlier folder pages minus the screen widths already folded
        // off. For example, page 1 with a 1000 px page subtracts 1000; page 2 subtracts 2000−1080
        // = 920.
        location[0] = location[0] - (xScreenWidth * screenIndex - (screenIndex - 1) * screenWidth);
        // Anything still past the screen edge is folded back with a modulo.
        if (location[0] > screenWidth) {
            location[0] = location[0] % screenWidth;
        }
    }

    /**
     * Adds getX/getY of this view and each ancestor up to, but not including, the DragLayer. getX
     * and getY include translation. The walk stops quietly at a null view or at a parent that is
     * not a ViewGroup.
     */
    private void getViewLocationToDragLayer(ViewGroup icon, float[] location) {
        if (icon instanceof DragLayer || icon == null) {
            return;
        }

        // The starting view's own offset is included, so callers pass the icon's parent to get the
        // icon container's position.
        location[0] += icon.getX();
        location[1] += icon.getY();

        if (!(icon.getParent() instanceof ViewGroup)) {
            Logger.err("AbilityFormCalculator ", "getViewLocationToDragLayer view parent is not ViewGroup");
            return;
        }

        getViewLocationToDragLayer((ViewGroup) icon.getParent(), location);
    }

    /**
     * Icon size, then scales, then position: the scales feed the floating icon, and the position
     * uses the card size set earlier.
     */
    private void initSizeAndLocations() {
        mIconSize = mAbilityFormCalculator.getIconSizeWithoutHyaline();
        mScales = getContainerScales();
        initCardViewPosition();
    }

    /**
     * 获取当前卡片与图标的比值
     */
    private float[] getContainerScales() {
        // 图标比例, 卡片宽高均采用图标宽度比值
        float scale = mAbilityFormCalculator.getIconSizeWithoutHyaline();
        // Both ratios use the icon width. A 120 px icon and a 600×300 card give [0.2, 0.4].
        return new float[]{scale / cardWidth, scale / cardHeight};
    }

    /**
     * 5.卡片透明悬浮图标
     */
    private void initFloatingIconView() {
        // The floating icon receives the inverse scales (5 and 2.5 in the 0.2/0.4 example), the
        // largest growth it can reach while following the card.
        mFloatingIcon = new AbilityFormFloatingView(getContext(), mOriginalIcon, mOriginalIcon.getIconSize(),
                new float[]{1 / mScales[0], 1 / mScales[1]},
                true);

        // 图标位置
        mIconLocation = mAbilityFormCalculator.getIconLocation();

        // Added after the mask and before the card container, so it draws between them.
        mLauncher.getDragLayer().addView(mFloatingIcon);
        mFloatingIcon.setX(mIconLocation[0]);
        mFloatingIcon.setY(mIconLocation[1]);

        // The two icon kinds swap the fade timings: adaptive icons stay opaque 150 ms and the card
        // fades 100 ms before the close ends; others use 100 ms and 150 ms.
        if (mFloatingIcon.isAdaptiveIcon()) {
            mOpenAlphaDuration = ADAPTIVE_CARD_CLOSE_ALPHA_OFFSET + 50L;
            mCardCloseAlphaOffset = ADAPTIVE_CARD_CLOSE_ALPHA_OFFSET;
        } else {
            mOpenAlphaDuration = DEFAULT_CARD_CLOSE_ALPHA_OFFSET - 50L;
            mCardCloseAlphaOffset = DEFAULT_CARD_CLOSE_ALPHA_OFFSET;
        }
    }

    /**
     * animate open anim
     */
    private void animateOpen() {
        // The pivots must be set before the scale animator's first frame, or the card would grow
        // from the wrong point.
        setScalePivot();

        // 卡片容器放大动画
        ObjectAnimator scaleContainerAnimator = createOpenContainerAnimator();
        // All parts start together. Scale and icon run 500 ms, the fade mOpenAlphaDuration, the
        // spring 700 ms, the pin 500 ms including its 300 ms wait, and the mask 250 ms.
        scaleContainerAnimator.setDuration(ANIMATE_DURATION);
        scaleContainerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setProcess stretches the content wrap to correct the aspect ratio; at the end
                // the wrap goes back to 1 because the card is at full scale.
                if (mCardContentWrap != null) {
                    mCardContentWrap.setScaleX(1f);
                    mCardContentWrap.setScaleY(1f);
                }
            }
        });

        // 卡片alpha渐现动画
        ObjectAnimator fadeInContainerAnimator =
                ObjectAnimator.ofFloat(mCardView, View.ALPHA, 0f, 1f).setDuration(mOpenAlphaDuration);
        fadeInContainerAnimator.setInterpolator(CardConst.CARD_OPEN_ANIM);

        // 悬浮图标组合动画
        ObjectAnimator iconAnimator = createOpenIconAnimator(ANIMATE_DURATION);

        // 卡片位移动画
        ObjectAnimator cardTranslateDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(TRANSLATE_PROPERTY, 0f, 1f));
        // The spring animates "translate" from 0 to 1, but the interpolator returns pixel offsets,
        // so setTranslate receives the bounce directly.
        cardTranslateDownAnimator.setInterpolator(new SpringInterpolator(mSwipeVelocity));
        cardTranslateDownAnimator.setDuration(CARD_TRANSLATION_DURATION);

        // 固定卡片动画
        ObjectAnimator pinAnimator = createOpenPinAnimator(PIN_ANIMATE_DURATION + PIN_ANIMATE_START_DELAY,
                PIN_ANIMATE_START_DELAY);

        // 卡片蒙层alpha渐变动画
        ObjectAnimator createOpenBackgroundMaskAnimator = createOpenBackgroundMaskAnimator();

        // The fade, icon, mask and pin animators are passed to the launcher's animator
        // optimization helper; the scale and translate animators are not.
        LauncherAnimUtils.isEnableObjectAnimatorOptimize(fadeInContainerAnimator, iconAnimator,
                createOpenBackgroundMaskAnimator, pinAnimator);
        AnimatorSet openAnimeSet = new AnimatorSet();
        openAnimeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // mIsOpening makes showForIcon, onLongClick and cancelAnimation refuse to act
                // while the open set runs.
                mIsOpening = true;
                Logger.info(TAG, "onAnimationStart -> openAnimator is start");
                BlockCanaryMonitor.startMonitor("SWIPE_CARD_OPEN");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                doAnimationEndOnShowForm();
                Logger.info(TAG, "onAnimationEnd -> openAnimator is end");
                BlockCanaryMonitor.stopMonitor();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mIsOpening = false;
                packageName = "";
                // The scale animator's fraction becomes the close's start progress. Cancelled at
                // 0.6, the close plays for 300 ms from process 0.6.
                float initProcess = scaleContainerAnimator.getAnimatedFraction();
                Logger.info(TAG, "onAnimationCancel -> openAnim is canceled, process:" + initProcess);
                animateClose(initProcess);
            }
        });
        this.mOpenCloseAnimator = openAnimeSet;
        // Scale, fade, pin, spring and mask play together; the icon animator is added only when
        // the floating icon exists.
        AnimatorSet.Builder builder = openAnimeSet.play(scaleContainerAnimator).with(fadeInContainerAnimator)
                .with(pinAnimator).with(cardTranslateDownAnimator).with(createOpenBackgroundMaskAnimator);

        if (iconAnimator != null) {
            builder.with(iconAnimator);
        }
        openAnimeSet.start();
    }

    /**
     * createOpenBackgroundMaskAnimator
     *
     * @return openBackgroundMaskAnimator
     */
    private ObjectAnimator createOpenBackgroundMaskAnimator() {
        // Only fades the mask from 0 to 1 over 250 ms; a mask created here is not added to the
        // drag layer by this method.
        if (mBackgroundMask == null) {
            mBackgroundMask = new AbilityFormContainerBackground(this.mLauncher);
        }
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(ALPHA, 0f, 1f);
        ObjectAnimator openBackgroundMaskAnimator = ObjectAnimator.ofPropertyValuesHolder(mBackgroundMask, holder);
        openBackgroundMaskAnimator.setDuration(CARD_BACKGROUND_MASH_DURATION);
        return openBackgroundMaskAnimator;
    }

    /**
     * do Animation End On Show Form
     */
    private void doAnimationEndOnShowForm() {
        // Cleared before the closing check, so isCardOpening turns false either way.
        mIsOpening = false;
        packageName = "";
        // Animator.cancel delivers onAnimationCancel and then onAnimationEnd. A cancelled open has
        // already started animateClose by the time this runs, so returning keeps the floating icon
        // for the close.
        if (mIsClosing) {
            Logger.info(TAG, "onAnimationEnd -> is closing, return");
            return;
        }
        Logger.info(TAG, "onAnimationEnd -> doAnimationEndOnShowForm");
        // After a full open the card covers the icon, so the floating copy is hidden rather than
        // removed.
        if (mFloatingIcon != null) {
            mFloatingIcon.setVisibility(View.GONE);
        }
        // 矫正卡片的旋转中心
        mOpenCloseAnimator = null;
        if (null != mCardView) {
            mCardView.resetPivot();
            // The pin's press animation needs the card's laid-out size, so it waits for the first
            // layout with a non-zero width and then removes the listener so it runs once.
            mCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mCardView.getWidth() != 0) {
                        nails.setPressAnimationView(mCardView, cardWidgetInfo.getCardSize());
                        mCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * With a 500 ms duration and a 300 ms offset, the middle keyframe falls at 0.6: the pin stays
     * at 0 until then and grows to 1 over the last 200 ms.
     */
    private ObjectAnimator createOpenPinAnimator(long duration, long startUpDurationOffset) {
        Keyframe frame0 = Keyframe.ofFloat(0f, 0f);
        Keyframe frame1 = Keyframe.ofFloat((float) startUpDurationOffset / duration, 0f);
        Keyframe frame2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(SCALE_X, frame0, frame1, frame2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(SCALE_Y, frame0, frame1, frame2);
        // 将属性值设置到图钉的scaleX,scaleY
        ObjectAnimator pinAnimator = ObjectAnimator.ofPropertyValuesHolder(nails, pvhX, pvhY).setDuration(duration);
        pinAnimator.setInterpolator(CardConst.SHARP_CURVE_INTERPOLATOR);
        return pinAnimator;
    }

    /**
     * ObjectAnimator reaches this setter through the "translate" property name, so the name and
     * the float parameter must stay as they are. It does nothing until the floating icon and the
     * original icon exist.
     */
    public void setTranslate(float offset) {
        if (mFloatingIcon == null || mOriginalIcon == null) {
            Logger.err(TAG, "setTranslate -> yhe view is not initialized.");
            return;
        }
        // 卡片和图标向下位移
        this.mTranslate = offset;
        // Card and floating icon move relative to their stored locations; the original icon in the
        // grid moves by the offset alone.
        mCardView.setTranslationY(mContainerLocation[1] + offset);
        mOriginalIcon.setTranslationY(offset);
        mFloatingIcon.setTranslationY(mIconLocation[1] + offset);
    }

    /**
     * set process
     *
     * @param process : process
     */
    public void setProcess(float process) {
        // Reached through the "process" property by ObjectAnimator. With the system animation
        // scale at 0, the card is scaled directly by process and the aspect correction is skipped.
        if (Float.compare(LauncherAnimUtils.getAnimDurationSettingScale(), 0f) != 0) {
            // Linear from the start scales to 1. With mScales [0.2, 0.4], process 0.5 gives 0.6
            // and 0.7.
            float scaleX = mScales[0] + process * (1 - mScales[0]);
            float scaleY = mScales[1] + process * (1 - mScales[1]);
            // The wrap is stretched on the narrower axis so the content scales evenly by the
            // larger factor. For 0.2×0.4, the wrap X of 2 makes the content 0.4×0.4. A zero scaleY
            // skips the correction to avoid dividing by zero.
            if (Float.compare(scaleX, scaleY) < 0 && Float.compare(scaleY, 0f) != 0) {
                mCardContentWrap.setScaleX(scaleY / scaleX);
                mCardContentWrap.setScaleY(1f);
            } else if (Float.compare(scaleY, 0f) != 0) {
                mCardContentWrap.setScaleX(1f);
                mCardContentWrap.setScaleY(scaleX / scaleY);
            } else {
                Logger.info(TAG, "Cards do not need to be corrected for proportional scaling.");
            }
            mCardView.setScaleX(scaleX);
            mCardView.setScaleY(scaleY);
        } else {
            mCardView.setScaleX(process);
            mCardView.setScaleY(process);
        }
    }

    /**
     * 卡片放大动画
     */
    private ObjectAnimator createOpenContainerAnimator() {
        // Drives setProcess on this container from 0 to 1.
        ObjectAnimator containerScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(PROCESS_PROPERTY, 0f, 1f));
        containerScaleAnimator.setInterpolator(CardConst.CARD_OPEN_ANIM);
        return containerScaleAnimator;
    }

    /**
     * 图标动画
     */
    private ObjectAnimator createOpenIconAnimator(long duration) {
        // Returns null without a floating icon; callers check for that before adding it to a set.
        if (mFloatingIcon == null) {
            Logger.warn(TAG, "createOpenIconAnimator mFloatingIcon is null");
            return null;
        }
        Keyframe frame0 = Keyframe.ofFloat(0f, 1f);
        // The icon stays opaque for mOpenAlphaDuration and then fades to 0 by the end. For
        // example, 100/500 puts the turn at fraction 0.2.
        Keyframe frame1 = Keyframe.ofFloat((float) mOpenAlphaDuration / duration, 1f);
        Keyframe frame2 = Keyframe.ofFloat(1f, 0f);

        PropertyValuesHolder holder;
        if (frame1 == null) {
            Logger.info(TAG, "createOpenIconAnimator animationDuration is zero, so keyframe2 is null");
            holder = PropertyValuesHolder.ofKeyframe(ALPHA, frame0, frame2);
        } else {
            holder = PropertyValuesHolder.ofKeyframe(ALPHA, frame0, frame1, frame2);
        }

        PropertyValuesHolder iconScaleHolder;
        // Cards at least two rows tall stop the icon's process at 0.95; createCloseIconAnimator
        // subtracts 0.05 to start from the same value.
        if (this.cardWidgetInfo.getSpanY() < TWO_VALUE) {
            iconScaleHolder = PropertyValuesHolder.ofFloat(PROCESS_PROPERTY, 0f, 1f);
        } else {
            iconScaleHolder = PropertyValuesHolder.ofFloat(PROCESS_PROPERTY, 0f, 0.95f);
        }
        ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(mFloatingIcon,
                iconScaleHolder, holder);
        iconAnimator.setDuration(duration);
        iconAnimator.setInterpolator(CardConst.CARD_OPEN_ANIM);
        return iconAnimator;
    }

    /**
     * judge animator is running
     *
     * @return boolean
     */
    public boolean isCloseAnimRunning() {
        // Requires mIsClosing as well, so a running open animation does not count.
        return this.mOpenCloseAnimator != null
                && this.mOpenCloseAnimator.isRunning()
                && mIsClosing;
    }

    /**
     * Remove Views
     *
     * @param needAnimation: whether to close with animation
     */
    public void removeView(boolean needAnimation) {
        // Does nothing unless a card was opened and not yet closed or pinned.
        if (!isOpened) {
            return;
        }

        if (needAnimation) {
            // Cancelling a running open triggers its cancel listener, which starts the close from
            // the current progress. Cancelling a running close runs its end listener, which
            // removes the card.
            if (this.mOpenCloseAnimator != null && this.mOpenCloseAnimator.isRunning()) {
                Logger.info(TAG, "animateClose -> initProcess: mOpenCloseAnimator.isRunning need cancel");
                this.mOpenCloseAnimator.cancel();
                isOpened = false;
                return;
            }
            animateClose(1f);
        } else {
            // Without animation, the card is removed at once and only the mask fades. Its end
            // listener also removes the floating icon.
            mLauncher.getDragLayer().removeView(mCardView);
            animateCloseBackgroundMask();
            this.isOpened = false;
        }
    }

    /**
     * Only a running close is cancelled, because an open in progress sets mIsOpening. The close's
     * end listener then removes the card.
     */
    public void cancelAnimation() {
        if (this.mOpenCloseAnimator != null && this.mOpenCloseAnimator.isRunning() && !mIsOpening) {
            // cancel old animator
            this.mOpenCloseAnimator.cancel();
            this.isOpened = false;
        }
    }

    /**
     * Reverses the open from initProcess down to 0, with every part timed to the scaled duration.
     */
    private void animateClose(float initProcess) {
        mIsClosing = true;
        if (mFloatingIcon != null) {
            // refresh icon
            mFloatingIcon.updateBubbleTextIcon();
            mFloatingIcon.setIsOpen(false);
        }

        // Close time is proportional to how far the card opened: progress 1 gives 500 ms, progress
        // 0.4 gives 200 ms.
        long duration = (long) (CLOSE_ANIMATE_DURATION * initProcess);
        AnimatorSet closeAnimatorSet = new AnimatorSet();
        // AnimatorSet.setDuration and setInterpolator apply to every child, so the mask's own 250
        // ms is replaced by this duration.
        closeAnimatorSet.setDuration(duration);
        closeAnimatorSet.setInterpolator(CardConst.CARD_CLOSE_ANIM);
        Logger.info(TAG, "onAnimateClose -> initProcess:" + initProcess + ", duration:" + duration);
        // The pivots are recomputed, because a full open or a long press may have reset them.
        setScalePivot();
        ObjectAnimator mCloseScaleAnimator;
        ObjectAnimator mCloseFadeAnimator;
        ObjectAnimator mCloseIconAnimator;
        ObjectAnimator mClosePinBntAnimator;

        mCloseScaleAnimator = createCloseContainerScaleAnimator(initProcess);
        mCloseFadeAnimator = createCloseContainerAlphaAnimator(duration);
        // 延迟重置Floating图标，透出真实图标，截图动画
        mCloseIconAnimator = createCloseIconAnimator(initProcess, duration);
        mClosePinBntAnimator = createClosePinAnimator(duration);
        ObjectAnimator animator = createCloseBackgroundMaskAnimator(initProcess);
        LauncherAnimUtils.isEnableObjectAnimatorOptimize(mCloseFadeAnimator, mClosePinBntAnimator, animator);
        closeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info(TAG, "onAnimationStart -> closeAnimator is start");
                BlockCanaryMonitor.startMonitor("SWIPE_CARD_CLOSE");
                // 开始透出Floating图标
                if (mFloatingIcon != null) {
                    // The floating icon was hidden after a full open, so it is shown again here to
                    // come back into view as the card shrinks and fades.
                    mFloatingIcon.setAlpha(1f);
                    mFloatingIcon.setVisibility(View.VISIBLE);
                }
                // 关闭结束前不能打开
                isOpened = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info(TAG, "onAnimationEnd -> closeAnimator is end");
                mOpenCloseAnimator = null;
                // Also clears the inherited mIsOpen flag, along with this class's own closing
                // state.
                mIsOpen = false;
                mIsClosing = false;
                // 移除卡片视图
                mLauncher.getDragLayer().removeView(mCardView);
                // mLauncher is set to null here. showForIcon reads it again, and
                // createCloseBackgroundMaskAnimator fetches it again if it is null.
                mLauncher = null;
                mOpenCloseAnimator = null;
                BlockCanaryMonitor.stopMonitor();
            }
        });
        this.mOpenCloseAnimator = closeAnimatorSet;
        AnimatorSet.Builder builder = closeAnimatorSet.play(mClosePinBntAnimator)
                .with(mCloseScaleAnimator)
                .with(mCloseFadeAnimator)
                .with(animator);
        if (mCloseIconAnimator != null) {
            builder.with(mCloseIconAnimator);
        }
        closeAnimatorSet.start();
    }

    /**
     * createCloseBackgroundMaskAnimator
     *
     * @return closeBackgroundMaskAnimator
     */
    private ObjectAnimator createCloseBackgroundMaskAnimator(float alpha) {
        // May run after a close has set mLauncher to null, so it is fetched again.
        if (mLauncher == null) {
            mLauncher = Launcher.getLauncher();
        }
        if (mBackgroundMask == null) {
            mBackgroundMask = new AbilityFormContainerBackground(mLauncher);
        }
        // clearAnimation stops only view animations on the mask, not property animators.
        mBackgroundMask.clearAnimation();
        // Fades from the given alpha to 0: 1 for a pin tap or an instant removal, the close
        // progress inside animateClose.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat(ALPHA, alpha, 0f);
        ObjectAnimator closeBackgroundMaskAnimator = ObjectAnimator.ofPropertyValuesHolder(mBackgroundMask, holder);
        closeBackgroundMaskAnimator.setDuration(CARD_BACKGROUND_MASH_DURATION);
        closeBackgroundMaskAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The mask and the floating icon leave the drag layer together. Both fields are
                // then set to null, so later animators either create a new mask or skip the icon.
                if (mLauncher != null && mLauncher.getDragLayer() != null) {
                    mLauncher.getDragLayer().removeView(mBackgroundMask);
                    mLauncher.getDragLayer().removeView(mFloatingIcon);
                }
                mBackgroundMask = null;
                mFloatingIcon = null;
            }
        });
        return closeBackgroundMaskAnimator;
    }


    /**
     * 下落移除蒙层动画
     * animateCloseBackgroundMask
     */
    private void animateCloseBackgroundMask() {
        // Without a mask there is nothing to fade, which happens after an earlier fade has
        // finished.
        if (mBackgroundMask == null) {
            Logger.info("animateCloseBackgroundMask mask is null!");
            return;
        }
        ObjectAnimator closeAnimatorSet = this.createCloseBackgroundMaskAnimator(1f);
        // to start animator
        closeAnimatorSet.start();
    }

    /**
     * 图标动画
     */
    private ObjectAnimator createCloseIconAnimator(float initProcess, long duration) {
        // Returns null without a floating icon, as createOpenIconAnimator does.
        ObjectAnimator iconAnimatorSet;
        ObjectAnimator animator;
        if (mFloatingIcon == null) {
            Logger.warn(TAG, "createCloseIconAnimator mFloatingIcon is null");
            return null;
        }
        float process2 = initProcess;
        // Tall cards end the open at icon process 0.95, so the close starts 0.05 higher. A full
        // close of a two-row card runs the icon from 0.05 to 1.
        if (this.cardWidgetInfo.getSpanY() >= TWO_VALUE) {
            process2 = initProcess - 0.05f;
        }
        // No alpha change here; the icon was made opaque when the close set started.
        PropertyValuesHolder iconScaleHolder = PropertyValuesHolder.ofFloat(PROCESS_PROPERTY, 1 - process2, 1f);
        animator = ObjectAnimator.ofPropertyValuesHolder(mFloatingIcon, iconScaleHolder);
        iconAnimatorSet = animator;
        iconAnimatorSet.setDuration(duration);
        return iconAnimatorSet;
    }

    /**
     * Reverses both properties together: process from initProcess to 0 through setProcess, and
     * translate from the last spring offset to 0 through setTranslate.
     */
    private ObjectAnimator createCloseContainerScaleAnimator(float initProcess) {
        ObjectAnimator closeScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(PROCESS_PROPERTY, initProcess, 0),
                PropertyValuesHolder.ofFloat(TRANSLATE_PROPERTY, mTranslate, 0f));
        return closeScaleAnimator;
    }

    /**
     * Shrinks the pin at the same 200 ms-per-unit rate it grew during opening, starting from the
     * scale it had reached. The duration comes from the enclosing set.
     */
    private ObjectAnimator createClosePinAnimator(long duration) {
        ObjectAnimator mClosePinAnimator;
        PropertyValuesHolder pvhX;
        PropertyValuesHolder pvhY;
        // A close of 300 ms or less corresponds to an open that was cancelled before the pin began
        // growing, so the pin stays at 0.
        if (duration <= PIN_ANIMATE_START_DELAY) {
            Keyframe pinFrame0 = Keyframe.ofFloat(0f, 0f);
            Keyframe pinFrame1 = Keyframe.ofFloat(1f, 0f);
            pvhX = PropertyValuesHolder.ofKeyframe(SCALE_X, pinFrame0, pinFrame1);
            pvhY = PropertyValuesHolder.ofKeyframe(SCALE_Y, pinFrame0, pinFrame1);
        } else {
            // Works out to duration − 300 ms. For example, 500 ms gives 200 and 400 ms gives 100.
            long pinDurationOffset = PIN_DURATION_BASE + duration - PIN_ANIMATE_DURATION - PIN_ANIMATE_START_DELAY;
            // Start scale: 200/200 = 1 for a full close, 100/200 = 0.5 for a 400 ms close. The
            // next keyframe reaches 0 at offset/duration (0.4 or 0.25).
            Keyframe pinFrame0 = Keyframe.ofFloat(0f, pinDurationOffset / (float) PIN_DURATION_BASE);
            Keyframe pinFrame1 = Keyframe.ofFloat(pinDurationOffset / (float) duration, 0f);
            Keyframe pinFrame2 = Keyframe.ofFloat(1f, 0f);
            pvhX = PropertyValuesHolder.ofKeyframe(SCALE_X, pinFrame0, pinFrame1, pinFrame2);
            pvhY = PropertyValuesHolder.ofKeyframe(SCALE_Y, pinFrame0, pinFrame1, pinFrame2);
        }

        // 将属性值设置到图钉的scaleX,scaleY
        mClosePinAnimator = ObjectAnimator.ofPropertyValuesHolder(nails, pvhX, pvhY);
        return mClosePinAnimator;
    }

    /**
     * The card stays opaque and then fades over mOpenAlphaDuration, reaching 0
     * mCardCloseAlphaOffset before the end. A float duration keeps the keyframe fractions from
     * being truncated.
     */
    private ObjectAnimator createCloseContainerAlphaAnimator(float duration) {
        ObjectAnimator mCloseFadeAnimator;
        Keyframe containerFrame0;
        Keyframe containerFrame1;
        Keyframe containerFrame2;
        Keyframe containerFrame3;
        // Fraction at which the card is fully transparent. A 500 ms close with a 150 ms offset
        // gives 0.7.
        float durationFrame = (duration - mCardCloseAlphaOffset) / duration;

        // Long close, e.g. 500 ms with 100/150: opaque until 0.5, 0 at 0.7, then held at 0.
        if (duration > mOpenAlphaDuration + mCardCloseAlphaOffset) {
            containerFrame0 = Keyframe.ofFloat(0f, 1f);
            containerFrame1 = Keyframe.ofFloat((duration - mOpenAlphaDuration - mCardCloseAlphaOffset) / duration, 1f);
            containerFrame2 = Keyframe.ofFloat(durationFrame, 0f);
            containerFrame3 = Keyframe.ofFloat(1f, 0f);
        } else if (duration > mCardCloseAlphaOffset) {
            // A shorter close starts partly faded, at the alpha the fade would have reached. For
            // 200 ms with 100/150 it starts at 0.5 and is 0 at 0.25.
            containerFrame0 = Keyframe.ofFloat(0f, (duration - mCardCloseAlphaOffset) / mOpenAlphaDuration);
            containerFrame1 = null;
            containerFrame2 = Keyframe.ofFloat(durationFrame, 0f);
            containerFrame3 = Keyframe.ofFloat(1f, 0f);
        } else {
            // For closes no longer than the offset, every keyframe sits at fraction 1 with value
            // 0.
            containerFrame0 = Keyframe.ofFloat(1f, 0f);
            containerFrame1 = null;
            containerFrame2 = Keyframe.ofFloat(1f, 0f);
            containerFrame3 = Keyframe.ofFloat(1f, 0f);
        }
        if (containerFrame1 != null) {
            mCloseFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(mCardView,
                    PropertyValuesHolder.ofKeyframe(ALPHA, containerFrame0, containerFrame1,
                            containerFrame2, containerFrame3));
        } else {
            mCloseFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(mCardView,
                    PropertyValuesHolder.ofKeyframe(ALPHA, containerFrame0, containerFrame2, containerFrame3));
        }
        return mCloseFadeAnimator;
    }

    /**
     * Starts a drag of the card. It returns false (no drag) when dragging is disabled, another
     * drag is running, or the card is opening or closing.
     */
    @Override
    public boolean onLongClick(View view) {
        Logger.info(TAG, " onLongClick view = " + view);
        if (!mLauncher.isDraggingEnabled()) {
            return false;
        }
        if ((mLauncher.getDragController() != null && mLauncher.getDragController().isDragging())
                || mIsClosing || mIsOpening) {
            return false;
        }
        // 隐藏图钉
        nails.setVisibility(View.GONE);
        // Resets the scale of this overlay view, not of the card container.
        setScaleX(1f);
        setScaleY(1f);
        // 拖拽时，卡片响应位置规则重新计算
        resetSwipeViewForLongClick();
        // 准备开始拖拽，此视图在后续需要被用作拖拽视图
        // 创建拖拽起始数据
        longClickHandler();
        return true;
    }

    /**
     * 恢复卡片长按拖拽前的布局
     */
    private void cancelLongClickReset() {
        // Undoes resetSwipeViewForLongClick. It only acts when the host view carries drag padding
        // (real top padding > 0).
        AppCardRootView cardView = (AppCardRootView) mCardView.getTag();
        if (cardView.getRealPaddingTop() > 0) {
            cardView.getCardContainerView().setPadding(0, 0, 0, 0);
            mCardView.findViewById(R.id.dex_menu_card_container).setLayoutParams(
                    new LinearLayout.LayoutParams(cardWidth + (int) (cardToContainerPadding),
                            cardHeight + (int) (cardToContainerPadding)));
            FrameLayout.LayoutParams containerParams;
            if (mCardContentWrap != null) {
                containerParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                mCardContentWrap.setLayoutParams(containerParams);
            }
            FrameLayout mButtonWrap = mCardView.findViewById(R.id.app_card_header);
            RelativeLayout.LayoutParams mLayoutParams =
                    (RelativeLayout.LayoutParams) mButtonWrap.getLayoutParams();
            mLayoutParams.topMargin = (int) (cardToContainerPadding);
            mButtonWrap.setLayoutParams(mLayoutParams);

            mCardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Moves the card back by the host padding, mirrored in RTL, the opposite of the shift
            // in resetSwipeViewForLongClick.
            float leftMargin = mIsRtl ? (mCardView.getX() - cardView.getPaddingLeft())
                    : (mCardView.getX() + cardView.getPaddingLeft());
            mCardView.setX(leftMargin);
            mCardView.setY(mCardView.getY() + cardView.getPaddingTop());
        }
    }

    /**
     * 拖拽时，卡片形态重置
     */
    private void resetSwipeViewForLongClick() {
        // Only switches to the drag layout when the host view is not already in it, so a second
        // long press does not shift the card twice.
        AppCardRootView cardView = (AppCardRootView) mCardView.getTag();
        if (cardView.getRealPaddingTop() <= 0) {
            cardView.preDragToLauncherHandler();
            FrameLayout.LayoutParams containerParams;
            // The host view sits in the LinearLayout content wrap, so its params are LinearLayout
            // params. Their size, after preDragToLauncherHandler, drives the wrap, container and
            // card sizes.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardView.getLayoutParams();
            int width = layoutParams.width;
            int height = layoutParams.height;
            if (mCardContentWrap != null) {
                containerParams = new FrameLayout.LayoutParams(width, height);
                mCardContentWrap.setLayoutParams(containerParams);
            }
            FrameLayout mButtonWrap = mCardView.findViewById(R.id.app_card_header);
            RelativeLayout.LayoutParams mLayoutParams =
                    (RelativeLayout.LayoutParams) mButtonWrap.getLayoutParams();
            mLayoutParams.topMargin = (int) cardToContainerPadding;
            mButtonWrap.setLayoutParams(mLayoutParams);

            mCardView.findViewById(R.id.dex_menu_card_container).setLayoutParams(
                    new LinearLayout.LayoutParams(width, height));
            mCardView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // Shifts the card up and toward the start edge by the host padding, mirrored in RTL,
            // so the padding surrounds the content rather than moving it.
            float leftMargin = mIsRtl ? (mCardView.getX() + cardView.getPaddingLeft())
                    : (mCardView.getX() - cardView.getPaddingLeft());
            mCardView.setX(leftMargin);
            mCardView.setY(mCardView.getY() - cardView.getPaddingTop());
        }
    }


    /**
     * longClickHandler
     */
    private void longClickHandler() {
        // Whether the home screen is locked, as judged by checkIfHomeLock, picks the path: a
        // locked home screen shows the card's popup with a pre-drag condition, otherwise a
        // workspace drag starts right away.
        Launcher launcher = Launcher.getLauncher();
        boolean isExpandIcon = launcher.checkIfHomeLock(mCardView);
        // 拖拽卡片上报埋点
        CardReporterData.getInstance().reportPackageAndClass(this.cardWidgetInfo, 4018);

        // Posted to the card view's message queue, so the drag starts after the current long-press
        // handling has returned.
        mCardView.post(() -> {
            AbilityFormView cardContainerView = mCardView;
            launcher.setupHatViews(false);
            launcher.getWorkspace().onDragStartedWithItem(cardContainerView);
            // In this branch, no drag is started here directly; the DragOptions only carry the
            // popup's pre-drag condition.
            if (isExpandIcon) {
                PopupContainerWithArrow container = PopupContainerWithArrow
                        .showForWidgetSwipCard(cardContainerView, launcher,
                                cardWidgetInfo.getHostView(), cardWidgetInfo);
                if (container != null) {
                    DragOptions options = new DragOptions(cardContainerView);
                    options.setupPreCondition(container.createPreDragCondition());
                }
            } else {
                Point iconShift = new Point();
                // The drag shift is the card's left/top in LTR and stays 0,0 in RTL.
                if (!mIsRtl) {
                    iconShift.x = cardContainerView.getLeft();
                    iconShift.y = cardContainerView.getTop();
                }

                // The card's grid cell is updated from the view before the workspace uses the info
                // for the drag.
                cardWidgetInfo.getGridCell().setCell(cardContainerView);
                Workspace workspace = launcher.getWorkspace();
                workspace.startDragAbility(cardContainerView, this,
                        cardWidgetInfo,
                        new DragOptions(cardContainerView), iconShift);
            }
            // Runs after either branch.
            launcher.fullScreen(false);
        });
    }

    /**
     * 显示或者隐藏卡片
     *
     * @param isShow true to show the card, false to hide it
     */
    public void swipeCardShow(boolean isShow) {
        // Does nothing before the first show.
        if (null == mCardView) {
            return;
        }
        if (isShow) {
            mCardView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the card's layout and position, so showing it again needs no
            // re-layout.
            mCardView.setVisibility(View.INVISIBLE);
        }
    }

    public CardstyleItemInfo getCardWidgetInfo() {
        return cardWidgetInfo;
    }

    public BubbleTextView getBubbleTextView() {
        return this.mOriginalIcon;
    }

    public float[] getContainerLocation() {
        return this.mContainerLocation;
    }

    // 实现AbstractFloatingView abstract Functions,此卡片为卡片，拖拽源为自身

    @Override
    public boolean isOfType(int type) {
        // Never matches a type query, so type-filtered lookups of floating views skip this
        // overlay.
        return false;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts controller touches.
        return false;
    }

    /**
     * Intentionally empty: closing is done by removeView and the pin handler.
     */
    @Override
    public void handleClose(boolean animate) {
    }

    @Override
    public void removeViewFromLayout(View view) {}

    /**
     * Clears the workspace drag outline whatever the drop result is.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete) {

        //When drop finish, clear DragOutline
        Launcher.getLauncher().getWorkspace().setDragOutline(null);
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {
    }

    /**
     * Spring interpolator
     * use damping oscillation model
     */
    public static class SpringInterpolator extends BaseInterpolator {
        /**
         * Amplitude multiplier; DEFAULT_AMPLITUDE is 6 unless the two-argument constructor is
         * used.
         */
        private float mAmplitude;

        private float mVelocity;

        public SpringInterpolator(float velocity) {
            this(DEFAULT_AMPLITUDE, velocity);
        }

        /**
         * Velocity is clamped to [0, MAX_VELOCITY]; a velocity of 0 makes every output 0, so there
         * is no bounce.
         */
        public SpringInterpolator(float amplitude, float velocity) {
            this.mAmplitude = amplitude;
            if (velocity < 0) {
                this.mVelocity = 0;
            } else if (velocity > MAX_VELOCITY) {
                this.mVelocity = MAX_VELOCITY;
            } else {
                this.mVelocity = velocity;
            }
        }

        /**
         * Returns a pixel offset, not a 0–1 fraction, and the value is 0 both at the start and
         * after the cutoff. It logs every call.
         */
        @Override
        public float getInterpolation(float time) {
            // decide based on animator time
            float normalTime;
            // Stretches the first 70 % of time over one full cycle (time 0.35 maps to 0.5). After
            // that, normalTime 0 returns the value at rest.
            if (time <= SPRING_CUTOFF) {
                normalTime = time / SPRING_CUTOFF;
            } else {
                normalTime = 0f;
            }
            // cal result
            float result = (float) -(Math.pow(SPRING_BASE, DECAY_RATE * normalTime) * Math.sin(-2 * Math.PI * (normalTime + ROUNDING_OFFSET)) * mAmplitude * mVelocity);
            // sin(−2π(t+0.5)) equals sin(2πt), so the result above is −A·v·1.5^(−10t)·sin(2πt): up
            // first, down second, decaying. With velocity 4 at t = 0.25 it gives −0.363·6·4 ≈ −8.7
            // px.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setGroupingUsed(false);
            Logger.info(TAG, "getInterpolation is:" + nf.format(result) + " time: " + time);
            return result;
        }
    }
}
