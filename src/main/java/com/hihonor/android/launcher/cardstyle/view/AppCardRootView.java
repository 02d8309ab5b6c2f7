/*
 * Hosts one launcher card, shown on the desk, in preview, swipe or window-tool mode, by wrapping
 * the card's content view in a rounded background view inside an inflated container that also
 * holds a title. Sizes come from the launcher's cell grid: calculatorSizeInner computes the card
 * width, height and paddings, and the preDragToLauncherHandler overloads turn them, times a scale,
 * into layout params for this view, the rounded view and the content view. onInterceptTouchEvent
 * handles touch: a press-scale animation on down, long-press timing on move, and click reports
 * plus a possible recover dialog on up. Cards in a manual stack, inside a card stack item view, or
 * that are JS card stack views take separate paths, mostly match-parent sizing with no resize.
 */
package com.hihonor.android.launcher.cardstyle.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHostView;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutAndWidgetContainer;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.cardstyle.CardstyleMgr;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardItemInfoUtils;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.MathUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardConstant;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.IconUtil;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.guild.ManualStackGuildManager;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.pdk.view.AbsRecommendHostView;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.view.ViewEx;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.plugin.launcher.card.IAppCardRootView;
import com.hihonor.plugin.launcher.cardstack.IStackItemView;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardExtras;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 *
 * Hold the information of AppWidget.
 *
 */
public class AppCardRootView extends LauncherAppWidgetHostView implements IDynamicBlurBackground, IAppCardRootView {
    /**
     * Display-type codes stored in mDispalyType. Desk is the default; window-tool and preview
     * route touches to a CardPreviewHelper listener.
     */
    public static final int KEY_DISPLAY_DESK = 0;

    public static final int KEY_DISPLAY_PREVIEW = 3;

    /**
     * In swipe display, setTitleVisibility always hides the title.
     */
    public static final int KEY_DISPLAY_SWIPE = 1;

    public static final int KEY_DISPLAY_WINDOW_TOOL = 2;

    /**
     * Fallback press-animation duration in milliseconds, used when the anim scene lacks the value
     * or throws.
     */
    public static final int MAX_CLICK_ANIMATION_DURATION = 250;
    private static final String TAG = "AppCardRootView ";

    /**
     * Item model given to the constructor; also set as the tag of this view, the container, the
     * rounded view and, when it has no item tag, the recover view.
     */
    private final CardstyleItemInfo mCardItemInfo;

    /**
     * child view container
     */
    private ViewGroup mCardViewContainer;

    /**
     * Scale the press animation shrinks to. initParameter recomputes it so the card narrows by a
     * fixed pixel distance instead of a fixed ratio.
     */
    private float mClickScaleThreshold = 0.9F;

    /**
     * Press animation started on touch down, kept so the touch-complete callback can cancel it
     * before scaling back; null when clickForScaleAnim skipped the animation.
     */
    private Animator mClickAnimator;

    /**
     * title view
     */
    private HwTextView mTitleView;

    /**
     * outer view
     */
    private AppCardRoundView mAppCardRoundView;

    /**
     * view Holder
     */
    private View mCardView;

    /**
     * Card size in pixels from CardPreviewHelper for the item's span, minus the folder offset in
     * height; zero until calculatorSizeInner first runs.
     */
    private int mCardViewWidth;

    protected int mCardViewHeight;

    /**
     * Container top padding: the bubble top padding plus the folder offset. getPaddingTop reports
     * 0 instead while in a manual stack.
     */
    protected int mVerCardPadding;

    private int mHorCardPadding;

    /**
     * Cell size cached at the last calculatorSizeInner; refreshCardViewIfNeeded compares it with
     * the current grid to detect a change.
     */
    protected float mCellWidth;

    private float mCellHeight;

    /**
     * Becomes false once resetSizeForWindowTools runs, and can be set from outside. While false,
     * onInterceptTouchEvent skips all launcher press, long-press and report handling.
     */
    private boolean mIsInLauncher = true;

    /**
     * Current display type, one of the KEY_DISPLAY_ constants; setDisplayType mirrors it into the
     * rounded view.
     */
    private int mDispalyType = KEY_DISPLAY_DESK;

    /**
     * Press animation duration in ms, read from the anim scene in initParameter. It stays 0 if
     * initParameter returns early on a zero card width.
     */
    private int mDuration;

    /**
     * Raw screen position of the last down; on move the distance from it is checked against the
     * touch slop.
     */
    private PointF mDownPos = new PointF();

    /**
     * Set when a move cancels the pending long press, so the long press can be posted again once
     * the tap timeout has passed and the finger is still within slop.
     */
    private boolean mIsLongCancalled;

    private int mTouchSlop;

    private int mTapTimeout;

    private long mStartTime;

    /**
     * Set from outside to request one background refresh after returning to portrait; consumed by
     * updateCardRootViewBackground.
     */
    private boolean updateBackgroudForLand = false;

    /**
     * Content fill type from CardItemInfoUtils. A value of 0 makes getCardViewLayoutParams add a
     * margin around the content.
     */
    private int mContentFillType;

    /**
     * Recover badge placed at the top-right of the rounded view. The recover extras in its tag
     * decide whether a click opens the recover dialog.
     */
    private View mRecoverView;

    /**
     * Local down and up coordinates and elapsed-realtime stamps of one gesture, sent as click
     * extras for right-second cards.
     */
    private float downX;

    private float downY;

    private float upX;

    private float upY;

    private long downEventTime;

    private long upEventTime;

    /**
     * Actions other than down, move, up and cancel seen since the last down. It is cleared on each
     * down and reported only when non-empty.
     */
    private List<Integer> otherEventList = new ArrayList<>();

    /**
     * constructor
     *
     * @param context context
     * @param cardItemInfo information of card
     */
    public AppCardRootView(@NonNull Context context, CardstyleItemInfo cardItemInfo) {
        super(context);
        mCardItemInfo = cardItemInfo;
        Logger.info(TAG, "[init] itemInfo = " + mCardItemInfo);
        // initView must run first: it calls calculatorSize, which fills mCardViewWidth, and
        // initParameter divides by that width.
        initView();
        initParameter();
        mTouchSlop = ViewConfiguration.get(LauncherApplication.getActiveInstance()).getScaledTouchSlop();
        mTapTimeout = ViewConfiguration.getTapTimeout();
        // Only cards whose second-card tag marks a right-second card send an update broadcast
        // here.
        sendUpdateBroadcastWithInfo();
    }

    @Override
    public void setIsInLauncher(boolean isInLauncher) {
        mIsInLauncher = isInLauncher;
    }

    private void initView() {
        // Both this view and the container carry the item as tag; getTag below also copies the
        // item's min spans into it.
        setTag(mCardItemInfo);
        ViewEx.setIsRootNamespace(this, true);
        // Inflating against this view with attach set to false gives the container layout params
        // of this view's type; addView then attaches it explicitly.
        mCardViewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                com.huawei.android.launcher.R.layout.app_cardview_container, this, false);
        mCardViewContainer.setTag(mCardItemInfo);
        this.addView(mCardViewContainer);
        // Fills the card size and paddings and pads the container before any card content exists.
        calculatorSize();
        mTitleView = mCardViewContainer.findViewById(com.huawei.android.launcher.R.id.app_widget_title);

        Launcher launcher = Launcher.getLauncher();
        CellNumCalculator.getInstance(launcher).setAppCardRootViewSize(mTitleView);
        mTitleView.setText(getTitle());
        this.setContentDescription(this.getContext().getString(
                com.huawei.android.launcher.R.string.card_content_description_title_info, getTitle()));
        setTitleTextColorWithTheme();
        // The title consumes every touch, so presses on it do nothing; isTouchInTextView also
        // keeps such touches from starting the press animation.
        mTitleView.setOnTouchListener((view, event) -> true);
        CardUtils.setTitleShadowLayer(launcher, mCardItemInfo, mTitleView);

        IconUtil.unifyTextViewProp(mTitleView, 1);
        // Setting the same params object again forces a layout pass after unifyTextViewProp
        // changed the text properties.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
        mTitleView.setLayoutParams(layoutParams);
    }

    private void initParameter() {
        // A zero width would make the threshold below a division by zero. Returning here keeps
        // threshold 0.9 and duration 0.
        if (mCardViewWidth == 0) {
            return;
        }
        // Default shrink distance is twice the cell-gap dimension, in pixels.
        float scaleDiff = 2
                * getResources().getDimensionPixelSize(com.huawei.android.launcher.R.dimen.default_cell_gap_dividing_4);
        try {
            // 获取动效预设的元素
            AnimScene animScene = new AnimScene(getContext(), "anim_launcher_press_card");
            // Missing scene values fall back to 250 ms and to the default distance.
            mDuration = (int) Optional.ofNullable((Integer) animScene.getParameter("card", "pressCard", "duration",
                    AnimScene.TypeValue.TYPE_INT)).orElse(MAX_CLICK_ANIMATION_DURATION);
            float scalePxDiff = (float) Optional.ofNullable((Float) animScene.getParameter("card", "pressCard",
                    "scaleDiff", AnimScene.TypeValue.TYPE_FLOAT)).orElse(scaleDiff);
            // The resulting value, whether from the scene or the fallback, is passed through
            // dpToPx.
            scaleDiff = LayoutUtil.dpToPx(getContext(), scalePxDiff);
        } catch (ParameterInvalidException exception) {
            mDuration = MAX_CLICK_ANIMATION_DURATION;
            Logger.err(TAG, "initParameter exception:", exception);
        }
        // Example: width 300 and a shrink of 30 give (300 − 30) / 300 = 0.9, so at full press the
        // card is 30 px narrower.
        mClickScaleThreshold = (mCardViewWidth - scaleDiff) / mCardViewWidth;
    }

    private void setTitleTextColorWithTheme() {
        // When the theme sets no text color, the title follows the wallpaper: black when
        // WallpaperResolver asks for black text, otherwise white. The color is written only when
        // it differs from the current one.
        if (!ResUtils.isThemeSetTextColor(Launcher.getLauncher())) {
            // set title text color
            int textColor = WallpaperResolver.isTextBlack() ? Color.BLACK : Color.WHITE;
            if (mTitleView.getCurrentTextColor() != textColor) {
                mTitleView.setTextColor(textColor);
            }
        }
    }

    /**
     * 重新计算卡片宽高
     */
    public void calculatorSize() {
        calculatorSizeInner();
        // Manual-stack cards keep their container padding; reset and addCardView size their
        // rounded view to match its parent instead.
        if (!isInManualStack()) {
            mCardViewContainer.setPadding(mHorCardPadding, mVerCardPadding, mHorCardPadding, 0);
        }

    }

    /**
     * isInStackCardView
     */
    public boolean isInCardStackItemView() {
        // Walks every ancestor. It returns true only when some ancestor is an IStackItemView or
        // CardSetStackItemView and a content view has already been set, so a card without content
        // never counts as stacked.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof IStackItemView) {
                if (mCardView != null) {
                    return true;
                }
            } else if (parent instanceof CardSetStackItemView) {
                if (mCardView != null) {
                    return true;
                }
            }
            parent = parent.getParent();
        }
        return false;
    }

    public boolean isInManualStack() {
        return mCardItemInfo != null && mCardItemInfo.isInManualStack();
    }

    private boolean isNeedHandleTouchEventDown(MotionEvent motionEvent) {
        boolean isInStackedAdapter = true;
        // Down handling is skipped for manual-stack cards that have stack info, and for touches at
        // or below the top of the title.
        boolean isIsManualStack = ManualStackHelper.getManualStackInfo(mCardItemInfo).isPresent() && mCardItemInfo != null
                && mCardItemInfo.isInManualStack();
        isInStackedAdapter = isIsManualStack ? false : isInStackedAdapter;

        return !isTouchInTextView(motionEvent) && isInStackedAdapter;
    }

    @Override
    public void calculatorSizeInner() {
        Logger.info(TAG, "[calculatorSizeInner] FoldDeviceManager.mode is "
                + FoldDeviceManager.getCurrentDisPlayMode());
        resetSpanX();
        CellNumCalculator instance = CellNumCalculator.getInstance(Launcher.getLauncher());
        mCellWidth = instance.getCellWidth();
        mCellHeight = instance.getCellHeight();

        mHorCardPadding = (int) instance.getBubbleHorizontalPadding();
        mVerCardPadding = (int) instance.getBubblePaddingTop();

        // The previous size is kept so the blur outline below is rebuilt only on an actual change.
        int sourceCardViewWidth = mCardViewWidth;
        int sourceCardViewHeight = mCardViewHeight;
        // The span pair is packed into one size code, which selects the desk card size from
        // CardPreviewHelper; index 0 is the width and index 1 the height.
        int manualStackInfo = ManualStackHelper.parseManualStackSize(mCardItemInfo.getSpanX(),
                mCardItemInfo.getSpanY());
        int[] cardSize = CardPreviewHelper.getViewSize(manualStackInfo, CardPreviewHelper.OriginCard.FROM_DESK_CARD);
        mCardViewWidth = cardSize[0];
        mCardViewHeight = cardSize[1];

        // The folder offset is added to the top padding and removed twice from the height.
        // Example: a 400 px card with offset 10 becomes 380 px high with 10 px more top padding.
        int mOffsetHeight = CardFolderUtils.getOffsetHeightAndPadding();
        mVerCardPadding += mOffsetHeight;
        mCardViewHeight -= (2 * mOffsetHeight);
        // With dynamic blur the outline must follow the card size, so it is reset only when the
        // width or height changed and the rounded view already exists.
        if (CardDynamicBlurUtils.isSupportDynamicBlur() && mAppCardRoundView != null) {
            if (sourceCardViewWidth != mCardViewWidth || sourceCardViewHeight != mCardViewHeight) {
                Rect cardViewRect = new Rect(0, 0, mCardViewWidth, mCardViewHeight);
                CardDynamicBlurUtils.setCardOutlineProvider(mAppCardRoundView, cardViewRect,
                        mAppCardRoundView.getRadius());
            }
        }
    }

    private void resetSpanX() {

    }

    /**
     * 重新创建卡片视图
     */
    private void recreateWidget() {
        Logger.info(TAG, "recreateWidget");
        // A fresh inner view replaces the content inside the existing rounded view. If creation
        // returns null, the old content stays and only an error is logged.
        final View innerView = CardstyleMgr.createCardInnerView(mCardItemInfo);
        if (innerView != null) {
            replaceCardView(innerView);
        } else {
            Logger.err(TAG, "createCardInnerView null mCardItemInfo " + mCardItemInfo);
        }
    }

    /**
     * reApplyUi
     *
     * @param isRotate if rotate
     * @param isRecreateCard if recreate
     */
    public void reApplyUi(boolean isRotate, boolean isRecreateCard) {

        // Recreation needs isRecreateCard and either a rotation or a provider that asks to be
        // recreated on rotation. The resize always runs, with relayout on and isRotate passed as
        // the background-update flag.
        if ((isRotate || needRecreateWhenRotate()) && isRecreateCard) {
            recreateWidget();
        }
        resetViewSize(true, isRotate);
    }

    private boolean needRecreateWhenRotate() {
        return mCardItemInfo != null && mCardItemInfo.getWidgetCardProviderInfo() != null && mCardItemInfo
                .getWidgetCardProviderInfo().getIsRecreateWhenRotate();
    }

    /**
     * reset view size
     */
    public void resetViewSize() {
        // Resizes at scale 1 through the non-relayout branch of preDragToLauncherHandler.
        resetViewSize(false, true);
    }

    /**
     * reset view size
     *
     * @param isRelayout is need relayout
     * @param updateBackground updateBackground
     */
    public void resetViewSize(boolean isRelayout, boolean updateBackground) {
        // 11: card stack item type
        if (mCardItemInfo.getItemType() == 11 && isInCardStackItemView()) {
            // Card stack items inside a stack view, JS card stack views and manual-stack cards
            // keep the size their stack gives them, so no resize happens.
            return;
        } else if (!Objects.isNull(mCardItemInfo) && mCardItemInfo.isJsCardStackView()) {
            return;
        } else if (isInManualStack()) {
            return;
        }
        // Reached only for cards outside any stack; the resize is wrapped in a trace section.
        TraceController.traceBegin("preDragToLauncherHandler");
        preDragToLauncherHandler(isRelayout, updateBackground);
        TraceController.traceEnd();
    }

    /**
     * refresh card view if needed
     */
    public void refreshCardViewIfNeeded(float[] parameter) {
        CellNumCalculator instance = CellNumCalculator.getInstance(Launcher.getLauncher());
        // Exact float comparison: any change in cell width or height from the grid triggers a full
        // resize.
        if (mCellWidth != instance.getCellWidth() || mCellHeight != instance.getCellHeight()) {
            Logger.info(TAG, "refreshCardView ");
            resetViewSize();
        }

        if (mAppCardRoundView == null) {
            Logger.warn(TAG, "showForIcon hostView is null");
            return;
        }
        // The parameter array goes unchanged to the rounded view's transient background info,
        // whether or not a resize happened.
        mAppCardRoundView.updateTransientCardBackgroundInfo(parameter);
    }

    /**
     * hidden title
     */
    public void hiddenTitle() {
        // INVISIBLE keeps the title's space, so the card above it does not shift.
        mTitleView.setVisibility(View.INVISIBLE);
    }

    /**
     * show host view
     */
    public void showOrHideIcon(int visibility) {
        // Only the rounded card view changes visibility; the title is left as it is.
        if (mAppCardRoundView != null) {
            mAppCardRoundView.setVisibility(visibility);
        }
    }

    /**
     * reset environment
     */
    public void reset() {
        // Restores the desk state: the title is asked to show (setTitleVisibility may still hide
        // it), the container padding returns, and the rounded view gets its cached or match-parent
        // size.
        setTitleVisibility(View.VISIBLE);
        boolean isInManualStack = isInManualStack();
        if (!isInManualStack) {
            mCardViewContainer.setPadding(mHorCardPadding, mVerCardPadding, mHorCardPadding, 0);
        }
        if (mAppCardRoundView != null) {
            LinearLayout.LayoutParams params;
            if (isInManualStack) {
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(mCardViewWidth, mCardViewHeight);
            }
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mAppCardRoundView.setLayoutParams(params);
        }
    }

    /**
     * get cardview
     *
     * @return cardview
     */
    public View getCardView() {
        return mCardView;
    }

    /**
     * get CardContainer View
     *
     * @return CardContainer View
     */
    public View getCardContainerView() {
        return mCardViewContainer;
    }

    /**
     * get host view title
     *
     * @return host view title
     */
    public String getTitle() {
        // Cards whose provider lives in the com.android.systemui package get a fixed localized
        // name; every other card uses the item's service name.
        if (mCardItemInfo.providerName != null && "com.android.systemui"
                .equals(mCardItemInfo.providerName.getPackageName())) {
            return getContext().getString(com.huawei.android.launcher.R.string.reassurance_service_card_name);
        }
        return mCardItemInfo.getServiceName();
    }

    /**
     * get CardstyleItemInfo
     *
     * @return CardstyleItemInfo
     */
    @Override
    public final CardstyleItemInfo getCardItemInfo() {
        return mCardItemInfo;
    }

    /**
     * get paddingTop
     *
     * @return paddingTop
     */
    @Override
    public int getPaddingTop() {
        // Overrides View padding: it returns the computed card top padding instead of this view's
        // own padding, and 0 in a manual stack.
        if (isInManualStack()) {
            return 0;
        }
        return mVerCardPadding;
    }

    /**
     * getRealPaddingTop
     *
     * @return real paddingTop
     */
    public int getRealPaddingTop() {
        return mCardViewContainer.getPaddingTop();
    }

    /**
     * get paddingLeft
     *
     * @return paddingLeft
     */
    @Override
    public int getPaddingLeft() {
        if (isInManualStack()) {
            return 0;
        }
        // Left inset that centers the card in its cells: (spanX × cellWidth − cardWidth) / 2.
        // Example: span 2, cell 200 and card 360 give (400 − 360) / 2 = 20.
        CellNumCalculator instance = CellNumCalculator.getInstance(Launcher.getLauncher());
        float cellWidth = instance.getCellWidth();
        int widgetWidth = (int) (mCardItemInfo.getSpanX() * cellWidth);
        return MathUtils.parseToInt((widgetWidth - mCardViewWidth) / 2f);
    }

    /**
     * 添加CardView到容器中
     *
     * @param cardView view object
     */
    public void addCardView(View cardView) {
        // Wraps the content in a new rounded view and inserts it at index 0, ahead of the title in
        // the container.
        mAppCardRoundView = createCardView(cardView);
        mCardViewContainer.addView(mAppCardRoundView, 0);

        LinearLayout.LayoutParams params;
        if (isInManualStack()) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(mCardViewWidth, mCardViewHeight);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mAppCardRoundView.setLayoutParams(params);
    }

    /**
     * addCardRecoverView
     *
     * @param recoverView recoverView
     * @param isModifyMRecoverView isModifyMRecoverView
     */
    public void addCardRecoverView(View recoverView, boolean isModifyMRecoverView) {
        if (recoverView == null) {
            Logger.err("AppCardRootView recover_process, addCardRecoverView: recoverView is null");
            return;
        }
        Logger.info("AppCardRootView recover_process, createCardRootView: recoverView is " + recoverView);
        // With isModifyMRecoverView false, the argument becomes the stored recover view and gets
        // the item tag if it has no item tag. With true, as replaceCardView calls it, the stored
        // view is reused as it is.
        if (!isModifyMRecoverView) {
            mRecoverView = recoverView;
            if (!(mRecoverView.getTag() instanceof CardstyleItemInfo)) {
                mRecoverView.setTag(mCardItemInfo);
            }
        }
        // Removing first makes adding again work when the view is already a child. This needs the
        // rounded view to exist.
        mAppCardRoundView.removeView(recoverView);
        mAppCardRoundView.addView(recoverView, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        Launcher.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 24 dp icon and an 8 dp margin scaled by densityDpi / 160. At 480 dpi that is 72 px and
        // 24 px.
        int recoverIconSize = metrics.densityDpi * 24 / DisplayMetrics.DENSITY_DEFAULT;
        int recoverIconMargin = metrics.densityDpi * 8 / DisplayMetrics.DENSITY_DEFAULT;
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(recoverIconSize, recoverIconSize);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        newParams.setMargins(0, recoverIconMargin, recoverIconMargin, 0);
        mRecoverView.setLayoutParams(newParams);
        mRecoverView.bringToFront();
    }

    /**
     * 替换CardView
     *
     * @param cardView cardView
     */
    public void replaceCardView(View cardView) {
        // Without a rounded view this falls back to addCardView, which builds the wrapper and also
        // sets mCardView.
        if (mAppCardRoundView == null) {
            Logger.info(TAG, "recover_process, replaceCardView mAppCardRoundView is null");
            addCardView(cardView);
            return;
        }
        Logger.info(TAG, "mAppCardRoundView.removeAllViews");
        // Clearing all children also drops the recover view, which is added back at the end.
        mAppCardRoundView.removeAllViews();
        mCardView = cardView;
        boolean isJsCardView = ViewUtils.isFromYOYO(this);
        // Ecosystem cards, stacked cards, manual-stack cards and JS cards fill the rounded view;
        // all others get the cached card size.
        RelativeLayout.LayoutParams params;
        // 13: ecosystem card item type
        if ((mCardItemInfo != null && mCardItemInfo.getItemType() == 13) || isInCardStackItemView()
                || isInManualStack() || isJsCardView || (mCardItemInfo != null
                && mCardItemInfo.isJsCardStackView())) {
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(mCardViewWidth, mCardViewHeight);
        }
        ViewUtils.addViewSafe(mAppCardRoundView, cardView, params);
        if (mRecoverView == null) {
            return;
        }
        addCardRecoverView(mRecoverView, true);
    }

    /**
     * 将动效准备工作集中做一次
     */
    public void changeCardStateForSwipe() {
        // Hides the title and removes container padding, so the content fills the root.
        // resetSizeForWindowTools relies on this.
        mTitleView.setVisibility(View.GONE);
        mCardViewContainer.setPadding(0, 0, 0, 0);
    }

    /**
     * set DispalyType
     *
     * @param type
     */
    public void setDisplayType(int type) {
        mDispalyType = type;
        if (mAppCardRoundView != null) {
            mAppCardRoundView.setDisplayType(type);
        }

        // Window-tool and preview displays route touches to a CardPreviewHelper listener. Every
        // other type returns to launcher mode with a listener that consumes nothing.
        if (mDispalyType == KEY_DISPLAY_WINDOW_TOOL || mDispalyType == KEY_DISPLAY_PREVIEW) {
            setOnTouchListener(new CardPreviewHelper.OnTouchListenerImpl());
        } else {
            mIsInLauncher = true;
            setOnTouchListener((v, event) -> false);
        }
    }

    /**
     * get DispalyType
     *
     * @return type
     */
    public int getDisplayType() {
        return mDispalyType;
    }

    /**
     * get Appwidgt height
     *
     * @return height
     */
    public int getCardHeight() {
        return mCardViewHeight;
    }

    /**
     * get Appwidgt width
     *
     * @return width
     */
    public int getCardWidth() {
        return mCardViewWidth;
    }

    @Override
    public Object getTag() {
        Object tagObj = super.getTag();
        // For service cards, every read of the tag copies the item's min spans into the tag
        // object. While the tag is still mCardItemInfo, as initView sets it, this writes the same
        // values back.
        if (mCardItemInfo != null && mCardItemInfo.getServiceCardInfo() != null && tagObj instanceof CardstyleItemInfo) {
            ((CardstyleItemInfo) tagObj).setMinSpanX(mCardItemInfo.getMinSpanX());
            ((CardstyleItemInfo) tagObj).setMinSpanY(mCardItemInfo.getMinSpanY());
        }
        return tagObj;
    }

    /**
     * CardView handle OnTouchEvent
     *
     * @param event Motion Event
     *
     * @return if intercept touch event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * CardView handle onInterceptTouchEvent
     *
     * @param event Motion Event
     *
     * @return if intercept touch event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The super result matters only outside the launcher. In launcher mode this returns false
        // except in the two cases below, so children still receive events.
        boolean isIntercept = super.onInterceptTouchEvent(event);
        // Outside the launcher, window-tool and preview displays intercept every event.
        if (!mIsInLauncher) {
            return mDispalyType == KEY_DISPLAY_WINDOW_TOOL || mDispalyType == KEY_DISPLAY_PREVIEW || isIntercept;
        }

        // While the manual-stack guide dialog is showing, every touch is intercepted.
        if (ManualStackGuildManager.getInstance().isCardGuildDialogShowing()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down may start the press animation and register the touch-complete listener that
                // later scales the card back.
                if (isNeedHandleTouchEventDown(event)) {
                    handleTouchEventDown();
                }
                mIsLongCancalled = false;
                mStartTime = event.getEventTime();
                mDownPos.set(event.getRawX(), event.getRawY());
                downX = event.getX();
                downY = event.getY();
                // Elapsed realtime, not event time, is used for the reported click duration.
                downEventTime = SystemClock.elapsedRealtime();
                otherEventList.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // Press time is measured from the down event's time, and both movement axes are
                // measured in raw screen coordinates.
                long pressTime = event.getEventTime() - mStartTime;
                float xDiff = Math.abs(event.getRawX() - mDownPos.x);
                float yDiff = Math.abs(event.getRawY() - mDownPos.y);

                // Any move past slop, or any move still inside the tap timeout, cancels the
                // pending long press.
                if (yDiff > mTouchSlop || xDiff > mTouchSlop || pressTime <= mTapTimeout) {
                    // don't need check again, Cancel logic code
                    mLongPressHelper.cancelLongPress();
                    mIsLongCancalled = true;
                }

                // 当点击本身发生，按压状态结束时，重新响应长按。
                if (pressTime > mTapTimeout && mIsLongCancalled && yDiff <= mTouchSlop && xDiff <= mTouchSlop) {
                    mLongPressHelper.postCheckForLongPress(UiUtil.getLongPressTimeout() - mTapTimeout);
                    mIsLongCancalled = false;
                }

                // Compares the squared distance with 4, so a manual-stack card intercepts once the
                // finger has moved more than 2 px.
                int distance = Float.compare(xDiff * xDiff + yDiff * yDiff, 4.0F);
                boolean hasDragThreshold = distance > 0;
                if (isInManualStack() && hasDragThreshold) {
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                upEventTime = SystemClock.elapsedRealtime();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                otherEventList.add(event.getAction());
                break;
        }

        // Reporting runs on every up in launcher mode, however far the finger moved.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CardReporterData.getInstance().reportPackageAndClass(mCardItemInfo, 4011);
            // The manual-stack click flag is cleared first and set again only for manual-stack
            // cards, so it always reflects the latest click.
            ExitAppAnimationMananger.getInstance().setIsClickManualStack(false);
            if (mCardItemInfo != null && mCardItemInfo.isInManualStack()) {
                ExitAppAnimationMananger.getInstance().setIsClickManualStack(true);
                ManualStackHelper.getManualStackInfo(mCardItemInfo).ifPresent(manualStackInfo -> {
                    ManualStackReporter.getInstance()
                            .reportClickManualStackCard(manualStackInfo, mCardItemInfo);
                });
            }
            CardUsageRecordManager.cardUsagePrefs(mCardItemInfo);
            String cardPage = String.valueOf(Launcher.getLauncher().getWorkspace().getCurrentPage());
            // Stays empty without an item; it is passed to both the right-second report and the
            // recover dialog.
            String secondCardTag = "";
            if (mCardItemInfo != null) {
                secondCardTag = mCardItemInfo.getSecondCardTag();
                if (RightSecondCardReporterData.isRightSecondCard(secondCardTag)) {
                    Logger.info(TAG, "reportRSClick");
                    // Click extras hold the duration in ms and the local start and end points, all
                    // as strings.
                    JsonObject clickExt = new JsonObject();
                    clickExt.addProperty("eventDuration", String.valueOf(upEventTime - downEventTime));
                    clickExt.addProperty("startX", String.valueOf(downX));
                    clickExt.addProperty("startY", String.valueOf(downY));
                    clickExt.addProperty("endX", String.valueOf(upX));
                    clickExt.addProperty("endY", String.valueOf(upY));
                    if (CollectionUtil.isListNotEmpty(otherEventList)) {
                        clickExt.addProperty("otherEventTypeList", otherEventList.toString());
                    }
                    RightSecondCardReporterData.reportRSClick(mCardItemInfo, cardPage, secondCardTag,
                            clickExt.toString());
                }
            }
            // Runs for every up and opens the recover dialog only when the checks in
            // handleJsRecoverClick pass.
            handleJsRecoverClick(cardPage, secondCardTag);
        }
        return false;
    }

    /**
     * updateAppWidgetTitle
     */
    public void updateAppWidgetTitle() {
        if (mTitleView != null) {
            CharSequence oldTitle = mTitleView.getText();
            String newTitle = getTitle();
            // The text is set only when it changed, which avoids redundant updates.
            if (!newTitle.contentEquals(oldTitle)) {
                mTitleView.setText(newTitle);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any scale left by a press or drag when the view is attached, except in preview
        // and manual stacks, which keep their scale.
        if (mDispalyType != KEY_DISPLAY_PREVIEW && !isInManualStack()) {
            float scaleX = getScaleX();
            float scaleY = getScaleY();
            if (!MathUtils.compareFloat(scaleX, 1.0f)) {
                setScaleX(1.0f);
            }
            if (!MathUtils.compareFloat(scaleY, 1.0f)) {
                setScaleY(1.0f);
            }
        }

        // On the workspace, the content view gets unscaled params from the cached card size.
        if (getParent() instanceof ShortcutAndWidgetContainer && mCardView != null) {
            RelativeLayout.LayoutParams layoutParams = getCardViewLayoutParams(mCardViewWidth, mCardViewHeight);
            mCardView.setLayoutParams(layoutParams);
        }
    }

    private void handleJsRecoverClick(String cardPage, String secondCardTag) {
        // Only cards with a recover view react to clicks here.
        if (mRecoverView == null) {
            return;
        }
        String serviceId = "";
        String cardId = "";
        boolean isCheckedBefore = false;
        CardExtras oldRecoverExtrasObj = null;
        // Service id, card id and recover extras come from the recover view's tag; a missing card,
        // empty extras or unparsable extras end here without a dialog. If the tag is not an item,
        // the dialog is shown with empty ids and null extras.
        if (mRecoverView.getTag() instanceof CardstyleItemInfo) {
            serviceId = ((CardstyleItemInfo) mRecoverView.getTag()).getServiceCardInfo().getServiceId();
            CardInfo oldCardInfo = ((CardstyleItemInfo) mRecoverView.getTag()).getServiceCardInfo().getCard();
            if (oldCardInfo == null) {
                Logger.err(TAG, "recover_process, ACTION_UP, card is null");
                return;
            }
            cardId = oldCardInfo.getCardId();
            Logger.info(TAG, "recover_process, ACTION_UP, cardId is " + cardId);
            String oldRecoverExtras = ((CardstyleItemInfo) mRecoverView.getTag()).getSecondCardRecoverExtras();
            if (TextUtils.isEmpty(oldRecoverExtras)) {
                Logger.err("AppCardRootView recover_process handleJsRecoverClick RecoverExtras is null but view exist");
                return;
            }
            Optional<CardExtras> oldRecoverExtrasOpt = JsonUtil.jsonToBean(oldRecoverExtras, CardExtras.class);
            if (!oldRecoverExtrasOpt.isPresent()) {
                Logger.err("AppCardRootView recover_process handleJsRecoverClick queryCardExtras jsonToBean error");
                return;
            }
            Logger.info("AppCardRootView recover_process handleJsRecoverClick queryCardExtras ok");
            isCheckedBefore = oldRecoverExtrasOpt.get().getIsChecked();
            oldRecoverExtrasObj = oldRecoverExtrasOpt.get();
        }
        Logger.info(TAG, "recover_process, ACTION_UP, isCheckedBefore is " + isCheckedBefore);
        // Once the extras are marked checked, clicks no longer show the dialog.
        if (isCheckedBefore) {
            return;
        }
        CardRecoverManager.getInstance().showRecoverDialog(this, serviceId, oldRecoverExtrasObj, cardId,
                mCardItemInfo, cardPage, secondCardTag);
    }

    /**
     * 判断点击的位置是否在textview中
     *
     * @param motionEvent motionEvent
     */
    private boolean isTouchInTextView(MotionEvent motionEvent) {
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            int[] textViewLoc = new int[2];
            mTitleView.getLocationOnScreen(textViewLoc);
            // Only the vertical position counts: any touch whose raw Y is at or below the title's
            // top on screen counts as on the title, whatever its X.
            return !(motionEvent.getRawY() < textViewLoc[1]);
        }
        return false;
    }

    /**
     * resetBackground
     *
     * @param rect rect
     */
    public void resetBackground(Rect rect) {
        // A null rect or a missing rounded view is ignored.
        if (mAppCardRoundView != null && rect != null) {
            mAppCardRoundView.resetBackground(rect);
        }
    }

    /**
     * preDragToLauncherHandler
     */
    public void preDragToLauncherHandler() {
        // Scale 1, non-relayout branch, background-update flag on.
        preDragToLauncherHandler(1f, false, true);
    }

    /**
     * 缩放指定大小
     *
     * @param relayout 是否重新绘制
     * @param updateBackground 是否更新背景
     */
    public void preDragToLauncherHandler(boolean relayout, boolean updateBackground) {
        preDragToLauncherHandler(1f, relayout, updateBackground);
    }

    /**
     * 根据缩放比例，缩放指定的大小
     *
     * @param scale 缩放比例
     * @param isRelayout 是否重新绘制
     * @param isUpdateBackground 是否更新背景
     */
    public void preDragToLauncherHandler(float scale, boolean isRelayout, boolean isUpdateBackground) {
        // Recomputes the card size and paddings from the current grid before any size is derived.
        screenChanged();
        int rootWidth = getRootViewWidth(scale);
        int rootHeight = getRootViewHeight(scale);
        // 1.设置RootViewLayoutParams
        ViewParent parent = getParent();
        // The root params type must match the parent's layout type. A parent of any other kind
        // keeps the current params, and the method stops unless this is a relayout inside a
        // ShortcutAndWidgetContainer.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rootWidth, rootHeight);
            setLayoutParams(layoutParams);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rootWidth, rootHeight);
            setLayoutParams(layoutParams);
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rootWidth, rootHeight);
            setLayoutParams(layoutParams);
        } else {
            if (!isRelayout || !(parent instanceof ShortcutAndWidgetContainer)) {
                return;
            }
        }
        // 2.设置背景大小
        int cardViewWidth = MathUtils.parseToInt(mCardViewWidth * scale);
        int cardViewHeight = MathUtils.parseToInt(mCardViewHeight * scale);

        Rect rect = new Rect(0, 0, cardViewWidth, cardViewHeight);

        resetBackground(rect);

        // Used only in the non-relayout branch; the relayout branch keeps the container padding
        // that calculatorSize set.
        int paddingLeft = MathUtils.parseToInt(getPaddingLeft() * scale);
        int paddingTop = MathUtils.parseToInt(getPaddingTop() * scale);

        // The relayout branch re-centers the title, resizes the rounded view and the content with
        // null checks, refreshes the background and requests layout.
        if (isRelayout) {
            // 3.设置标题栏居中位置
            CellNumCalculator.getInstance(Launcher.getLauncher()).setAppCardRootViewSize(mTitleView);

            IconUtil.unifyTextViewProp(mTitleView, 1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
            mTitleView.setLayoutParams(layoutParams);

            // 4.缩放背景大小
            if (mAppCardRoundView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardViewWidth, cardViewHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                mAppCardRoundView.setLayoutParams(params);
                updateCardRootViewBackground(isUpdateBackground);
            }
            // 5.缩放卡片内容大小
            if (mCardView != null) {
                RelativeLayout.LayoutParams layoutParams1 = getCardViewLayoutParams(cardViewWidth, cardViewHeight,
                        scale);
                mCardView.setLayoutParams(layoutParams1);
            }
            // 6.reset CardViewContainer
            mCardViewContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            requestLayout();
        } else {
            // 4.缩放背景大小
            mAppCardRoundView.setLayoutParams(new LinearLayout.LayoutParams(cardViewWidth, cardViewHeight));
            // 5.缩放卡片内容大小
            mCardView.setLayoutParams(getCardViewLayoutParams(cardViewWidth, cardViewHeight, scale));
            // 6.reset CardViewContainer
            mCardViewContainer.setPadding(paddingLeft, paddingTop, paddingLeft, 0);
            // In the non-relayout branch the scaled padding is set just above. The rounded and
            // content views are used without null checks, so both must already exist.
            mCardViewContainer.setLayoutParams(
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Recommend host views lay out their own UI again after the size change.
        if (mCardView instanceof AbsRecommendHostView) {
            ((AbsRecommendHostView) mCardView).relayoutUI();
        }
    }

    private void updateCardRootViewBackground(boolean updateBackground) {
        // Pads and foldables, or a true flag, always update. Otherwise an update happens only when
        // a landscape update is pending and the screen is now portrait; in landscape the pending
        // flag stays set.
        if (!Utilities.isPad() && !FoldDeviceManager.isFoldable() && !updateBackground) {
            if (updateBackgroudForLand) {
                // 横转竖后更新背景
                if (ResourceUtil.isLandscape(getContext())) {
                    updateBackgroudForLand = true;
                } else {
                    mAppCardRoundView.updateBackground(mCardItemInfo);
                    updateBackgroudForLand = false;
                }
            } else {
                Logger.info(TAG, "updateCardRootViewBackground do not updateBackground");
            }
        } else {
            mAppCardRoundView.updateBackground(mCardItemInfo);
            updateBackgroudForLand = false;
        }
    }

    private void screenChanged() {
        calculatorSize();
    }

    /**
     * getRootViewWidth
     *
     * @param scale 缩放比例
     */
    public int getRootViewWidth(float scale) {
        // Root size is span × cell size × scale. Example: span 4, cell 180 px and scale 0.9 give
        // 648 px.
        float widgetWidth = mCardItemInfo.getSpanX() * mCellWidth * scale;
        return MathUtils.parseToInt(widgetWidth);
    }

    /**
     * getRootViewHeight
     *
     * @param scale 缩放比例
     */
    public int getRootViewHeight(float scale) {
        float widgetHeight = mCardItemInfo.getSpanY() * mCellHeight * scale;
        return MathUtils.parseToInt(widgetHeight);
    }

    public void resetSizeForWindowTools(int rootwidth, int rootheight) {
        // Any scale is cleared so the given size is exact.
        setScaleX(1.0f);
        setScaleY(1.0f);

        int cardwidth = rootwidth;
        int cardheight = rootheight;

        if (mAppCardRoundView != null) {
            mAppCardRoundView.setLayoutParams(new LinearLayout.LayoutParams(cardwidth, cardheight));
            // The content is taken as the rounded view's first child; it gets the fill margin when
            // the fill type is 0.
            mAppCardRoundView.getChildAt(0).setLayoutParams(getCardViewLayoutParams(cardwidth, cardheight));
        }
        mCardViewContainer.setLayoutParams(new FrameLayout.LayoutParams(cardwidth, cardheight));
        ViewParent parent = getParent();
        if (parent instanceof FrameLayout) {
            setLayoutParams(new FrameLayout.LayoutParams(rootwidth, rootheight));
        } else if (parent instanceof RelativeLayout) {
            setLayoutParams(new RelativeLayout.LayoutParams(rootwidth, rootheight));
        } else if (parent instanceof LinearLayout) {
            setLayoutParams(new LinearLayout.LayoutParams(rootwidth, rootheight));
        }
        // Then hides the title and padding and leaves launcher mode, so onInterceptTouchEvent
        // stops its launcher handling.
        changeCardStateForSwipe();
        mIsInLauncher = false;

        if (mCardView instanceof AbsRecommendHostView) {
            ((AbsRecommendHostView) mCardView).relayoutUI(rootwidth, rootheight);
        }
    }

    /**
     * Callback when the host view receives a touch event.
     */
    private void handleTouchEventDown() {
        // Registers handleTouchEventCancel with the drag layer as its touch-complete listener, and
        // that method undoes the press.
        Launcher.getLauncher().getDragLayer().setTouchCompleteListener(createTouchCompleteListener());
        setPressed(true);
        mClickAnimator = clickForScaleAnim(1f, mClickScaleThreshold);
        // Clears the drag-animation flag, so the release can tell whether a drag animation started
        // in the meantime.
        LauncherAnimUtils.setIsDragViewAnimStart(false);
    }

    private void handleTouchEventCancel() {
        if (mClickAnimator != null) {
            mClickAnimator.cancel();
        }
        // If no drag animation started, the card animates from its current scale back to 1;
        // otherwise it jumps to 1 at once.
        if (!LauncherAnimUtils.getIsDragViewAnimStart()) {
            clickForScaleAnim(getScaleX(), 1f);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }

        if (!isPressed()) {
            invalidate();
        }
    }

    private ObjectAnimator clickForScaleAnim(float startScale, float endScale) {
        // 11: card stack item type
        if (mCardItemInfo.getItemType() == 11 && isInCardStackItemView()) {
            return null;
        } else if (!Objects.isNull(mCardItemInfo) && mCardItemInfo.isJsCardStackView()) {
            return null;
        }
        // Returns null without animating for stacked cards, or when card animations are turned
        // off; handleTouchEventCancel checks for null.
        if (!LowPerfAnimationHelper.isCardAnimEnabled()) {
            return null;
        }
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(this, LauncherAnimUtils.SCALE_PROPERTY,
                startScale, endScale);
        scaleAnimator.setDuration(mDuration);
        // The pivot is the root's center at the current edit-mode scale, so the card shrinks
        // toward its middle. Example: width 800 at scale 1 puts pivot X at 400.
        float scale = getScale();
        setPivotX(getRootViewWidth(scale) / 2.0f);
        setPivotY(getRootViewHeight(scale) / 2.0f);
        scaleAnimator.start();
        return scaleAnimator;
    }

    private float getScale() {
        // 1 outside edit mode, or when the launcher or workspace is null; otherwise the
        // workspace's edit-mode shrink factor.
        float scale = 1.0f;
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            if (launcher.isInEditMode()) {
                Workspace workspace = launcher.getWorkspace();
                if (workspace != null) {
                    scale = workspace.getEditModeShrinkFactor();
                }
            }
        }
        return scale;
    }

    public AppCardRoundView createCardView(View cardView) {
        // mCardView, the background style and the fill type are set before inflating, because the
        // layout params below depend on the fill type.
        mCardView = cardView;
        int backgroundStyle = setBackgroundStyle(cardView);
        mContentFillType = CardItemInfoUtils.getCardContentFill(mCardItemInfo);
        mCardView.setId(View.generateViewId());
        AppCardRoundView appCardRoundView = (AppCardRoundView) LayoutInflater.from(getContext()).inflate(
                com.huawei.android.launcher.R.layout.app_cardroundview_container, mCardViewContainer, false);
        appCardRoundView.setCardBackgroundStyle(backgroundStyle);
        appCardRoundView.setTag(mCardItemInfo);

        // 超级卡片使用大圆角
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()
                && mCardItemInfo.getItemType() == 13) {
            appCardRoundView.setRadius(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.magic_corner_radius_large));
        }
        // Manual-stack content fills the wrapper; all other content uses the cached card size.
        RelativeLayout.LayoutParams layoutParams = isInManualStack()
                ? getCardViewLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : getCardViewLayoutParams(mCardViewWidth, mCardViewHeight);
        ViewUtils.addViewSafe(appCardRoundView, cardView, layoutParams);
        return appCardRoundView;
    }

    /**
     * 移除Appwidgt
     */
    public void removeAppCardRoundView() {
        if (mAppCardRoundView == null) {
            return;
        }
        // Detaches the wrapper from its parent but keeps the field, so the same wrapper can be
        // added again.
        ViewParent parent = mAppCardRoundView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) parent;
            viewParent.removeView(mAppCardRoundView);
        } else {
            Logger.warn(TAG, "removeAppCardRoundView, !(parent instanceof ViewGroup)");
        }
    }

    /**
     * 移除Appwidgt
     */
    public void removeCardView() {
        if (mCardView == null) {
            return;
        }
        ViewParent parent = mCardView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewParent = (ViewGroup) parent;
            viewParent.removeView(mCardView);
        } else {
            Logger.warn(TAG, "removeCardView, !(parent instanceof ViewGroup)");
        }
    }

    /**
     * 手动堆叠添加cardView
     *
     * @param cardView cardView
     */
    public void addCardViewIfInManualStack(View cardView) {
        if (cardView == null) {
            Logger.err(TAG, "addCardViewIfInManualStack, cardView is null");
            return;
        }
        if (mAppCardRoundView == null) {
            Logger.err(TAG, "addCardViewIfInManualStack, mAppCardRoundView is null");
            return;
        }
        if (mCardItemInfo == null) {
            Logger.err(TAG, "addCardViewIfInManualStack, mCardItemInfo is null");
            return;
        }

        // Swaps only the content inside the existing wrapper. Id, fill type and background style
        // are refreshed for the new view, and the content fills the wrapper.
        removeCardView();
        mCardView = cardView;
        mCardView.setId(View.generateViewId());
        mContentFillType = CardItemInfoUtils.getCardContentFill(mCardItemInfo);
        int backgroundStyle = setBackgroundStyle(cardView);
        mAppCardRoundView.setCardBackgroundStyle(backgroundStyle);
        mAppCardRoundView.setTag(mCardItemInfo);
        RelativeLayout.LayoutParams params = getCardViewLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ViewUtils.addViewSafe(mAppCardRoundView, cardView, params);
    }

    /**
     * 手动堆叠设置cardView的布局参数
     */
    public void setCardViewLayoutParamsIfInManualStack() {
        if (mCardView == null) {
            Logger.err(TAG, "setCardViewLayoutParamsIfInManualStack, mCardView is null");
            return;
        }

        RelativeLayout.LayoutParams layoutParams = getCardViewLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mCardView.setLayoutParams(layoutParams);
    }

    /**
     * 手动堆叠设置AppCardRoundViewcardView布局参数
     */
    public void setAppCardRoundViewLayoutParamsIfInManualStack() {
        if (mAppCardRoundView == null) {
            Logger.err(TAG, "setAppCardRoundViewLayoutParamsIfInManualStack, mAppCardRoundView is null");
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mAppCardRoundView.setLayoutParams(params);
    }


    /**
     * resetScaleAndTranslation
     *
     */
    public void resetScaleAndTranslation() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    private int setBackgroundStyle(View cardView) {
        int background;
        // A Boolean true tag under the blur id forces the blur background; a false tag or a tag of
        // any other type falls back to the item's own background.
        if (!(cardView.getTag(com.huawei.android.launcher.R.id.app_cardview_container_blur_background)
                instanceof Boolean)) {
            background = CardItemInfoUtils.getCardBackground(mCardItemInfo);
        } else if ((boolean) cardView
                .getTag(com.huawei.android.launcher.R.id.app_cardview_container_blur_background)) {
            background = WidgetCardConstant.CardBackground.Blur;
        } else {
            background = CardItemInfoUtils.getCardBackground(mCardItemInfo);
        }
        return background;
    }

    private RelativeLayout.LayoutParams getCardViewLayoutParams(int widgetWidth, int widgetHeight) {
        return getCardViewLayoutParams(widgetWidth, widgetHeight, 1f);
    }

    /**
     * getCardViewLayoutParams
     *
     * @param widgetWidth 宽
     * @param widgetHeight 高
     * @param scale 缩放比例
     */
    public RelativeLayout.LayoutParams getCardViewLayoutParams(int widgetWidth,
            int widgetHeight, float scale) {
        // Width and height may be MATCH_PARENT; the margin then insets the content inside the
        // wrapper.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widgetWidth, widgetHeight);

        // 0: content filled with margin
        if (mContentFillType == 0) {
            int contentFillMargin = getResources().getDimensionPixelSize(
                    com.huawei.android.launcher.R.dimen.card_content_fill_margin);
            // The margin scales with the card and rounds half up. Example: 10 px at scale 0.75
            // gives (int) (7.5 + 0.5) = 8.
            int contentFillMarginNew = (int) (contentFillMargin * scale + 0.5f);
            params.setMargins(contentFillMarginNew, contentFillMarginNew, contentFillMarginNew, contentFillMarginNew);
        }
        return params;
    }

    private BaseDragLayer.TouchCompleteListener createTouchCompleteListener() {
        return this::handleTouchEventCancel;
    }

    /**
     * get app round card view
     *
     * @return app round view
     */
    public AppCardRoundView getAppCardRoundView() {
        return mAppCardRoundView;
    }

    /**
     * get app card vieW
     *
     * @return view object
     */
    public View getAppCardView() {
        return mCardView;
    }

    /**
     * get title view
     *
     * @return title view
     */
    public View getTitleView() {
        return mTitleView;
    }

    /**
     * setUpdateBackgroudForLand
     *
     * @param b is UpdateBackgroudForLand
     */
    public void setUpdateBackgroudForLand(boolean b) {
        updateBackgroudForLand = b;
    }

    /**
     * 设置title是否可见
     *
     * @param visibility visibility
     */
    public void setTitleVisibility(int visibility) {
        if (mTitleView == null) {
            return;
        }
        // Swipe display and manual stacks always get GONE, whatever visibility was asked for.
        if (mDispalyType == KEY_DISPLAY_SWIPE || isInManualStack()) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(visibility);
        }
    }

    /**
     * isDesktop4x4
     *
     * @return true if the card on the workspace is a desktop 4x4 card
     */
    public boolean isDesktop4x4() {
        LauncherModel.Callbacks callbacks = Launcher.getLauncher();
        // True only outside edit mode, inside a ShortcutAndWidgetContainer, with an item tag that
        // reports 4x4; the getTag call here also syncs min spans.
        if (callbacks != null && !callbacks.isInEditMode()) {
            if (!(getParent() instanceof ShortcutAndWidgetContainer)) {
                return false;
            }
            Object obj = getTag();
            if (obj instanceof CardstyleItemInfo) {
                return ((CardstyleItemInfo) obj).isDesktop4x4();
            }
        }
        return false;
    }

    /**
     * getRecoverView
     *
     * @return recoverView
     */
    public View getRecoverView() {
        return mRecoverView;
    }

    /**
     * removeRecoverView
     */
    public void removeRecoverView() {
        if (mRecoverView == null || mAppCardRoundView == null) {
            return;
        }
        int childCount = mAppCardRoundView.getChildCount();
        Logger.info(TAG, "recover_process, removeRecoverView, count is " + childCount);
        // Removes the view only when the stored recover view is a direct child of the wrapper;
        // otherwise the field is kept.
        for (int i = 0; i < childCount; i++) {
            if (mRecoverView == mAppCardRoundView.getChildAt(i)) {
                Logger.info(TAG, "recover_process, removeRecoverView, number is " + i);
                mAppCardRoundView.removeView(mRecoverView);
                mRecoverView = null;
                requestLayout();
                break;
            }
        }
    }

    /**
     * setRoundViewNotDraw
     *
     * @param isNotDraw isNotDraw
     */
    public void setRoundViewNotDraw(boolean isNotDraw) {
        if (mAppCardRoundView != null) {
            mAppCardRoundView.setHandleNotDraw(isNotDraw);
        }
    }

    /**
     * setCardViewTitleColor
     */
    public void setCardViewTitleColor() {
        // Only a visible title is recolored and gets its shadow again.
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            setTitleTextColorWithTheme();
            CardUtils.setTitleShadowLayer(Launcher.getLauncher(), mCardItemInfo, mTitleView);
        }
    }

    /**
     * getContentBounds
     *
     * @param rectF rectF
     */
    public void getContentBounds(@NonNull Rect rectF) {
        if (mAppCardRoundView == null) {
            Logger.warn(TAG, "getContentBounds mAppCardRoundView is null");
            return;
        }
        // The bounds are the wrapper's position inside its parent container, not screen
        // coordinates. The rect is left unchanged when no wrapper exists.
        rectF.set(mAppCardRoundView.getLeft(), mAppCardRoundView.getTop(),
                mAppCardRoundView.getRight(), mAppCardRoundView.getBottom());
    }

    @NonNull
    public Bitmap createCardBitmap() {
        return createCardBitmap(1.0F);
    }

    /**
     * createCardBitmap
     *
     * @param scale scale
     */
    @NonNull
    public Bitmap createCardBitmap(float scale) {
        // Bitmap size comes from CardstyleUtils at the given scale and uses ARGB_4444. Without a
        // wrapper, an empty bitmap of that size is returned.
        Bitmap cardBitmap = Bitmap.createBitmap(CardstyleUtils.getCardWidth(this, scale),
                CardstyleUtils.getCardHeight(this, scale), Bitmap.Config.ARGB_4444);

        if (mAppCardRoundView == null) {
            Logger.warn(TAG, "createCardBitmap mAppCardRoundView is null");
            return cardBitmap;
        }
        Canvas canvas = new Canvas(cardBitmap);
        // Scaling the canvas draws the unscaled wrapper into the scaled bitmap.
        canvas.scale(scale, scale);
        mAppCardRoundView.draw(canvas);
        canvas.setBitmap(null);
        return cardBitmap;
    }

    /**
     * getOutlineRadius
     *
     * @return outlineRadius
     */
    public float getOutlineRadius() {
        // Returns 35 when no wrapper exists.
        return mAppCardRoundView == null ? 35.0F : mAppCardRoundView.getRadius();
    }

    /**
     * sendUpdateBroadcastWithInfo
     */
    private void sendUpdateBroadcastWithInfo() {
        if (mCardItemInfo == null) {
            return;
        }
        if (RightSecondCardReporterData.isRightSecondCard(mCardItemInfo.getSecondCardTag())) {
            WidgetUtils.sendUpdateBroadcastWithInfo(mCardItemInfo);
        }
    }

    /**
     * updateTitle
     */
    public void updateTitle() {
        updateAppWidgetTitle();
        // Uses the CardUtils color logic instead of setTitleTextColorWithTheme, then applies the
        // shadow again.
        CardUtils.setTitleTextColorWithTheme(mTitleView);
        CardUtils.setTitleShadowLayer(Launcher.getLauncher(), mCardItemInfo, mTitleView);
    }

    /**
     * updateAppCardView
     *
     * @param packageName packageName
     * @param className className
     */
    public void updateAppCardView(String packageName, String className) {
        if (mAppCardRoundView == null) {
            return;
        }
        mAppCardRoundView.updateAppRoundView(packageName, className);
    }

    /**
     * createCardDragBitmap
     */
    public Bitmap createCardDragBitmap() {
        // ARGB_8888 bitmap at the cached card size, with its density set to the display's; this
        // needs the wrapper to exist.
        Bitmap cardBitmap = Bitmap.createBitmap(mCardViewWidth, mCardViewHeight, Bitmap.Config.ARGB_8888);
        cardBitmap.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(cardBitmap);
        mAppCardRoundView.draw(canvas);
        canvas.setBitmap(null);
        return cardBitmap;
    }

    @Override
    public void updateBlurBackground() {
        if (mAppCardRoundView == null) {
            Logger.err(TAG, "updateBlurBackground, mAppCardRoundView is null");
            return;
        }
        Logger.info(TAG, "updateBlurBackground");
        mAppCardRoundView.updateBackground(mCardItemInfo);
    }

    @Override
    public void refreshViewBitmap(Canvas canvas) {
        if (canvas == null) {
            Logger.err(TAG, "refreshViewBitmap, canvas is null");
            return;
        }
        if (mAppCardRoundView == null) {
            Logger.err(TAG, "refreshViewBitmap, mAppCardRoundView is null");
            return;
        }
        // 1: pause blur background, 2: start blur background
        mAppCardRoundView.setBlurBackgroundType(1);
        // The whole root, not only the wrapper, is drawn while the live blur is paused, and the
        // blur starts again afterwards.
        draw(canvas);
        mAppCardRoundView.setBlurBackgroundType(2);
    }

    @Override
    public void trySettingDragViewBackgroundDynamicBlur(DragView dragView) {
        if (dragView == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, dragView is null");
            return;
        }
        if (mAppCardRoundView == null) {
            Logger.err(TAG, "trySettingDragViewBackgroundDynamicBlur, mAppCardRoundView is null");
            return;
        }
        // Uses the drag view's initial size and the wrapper's corner radius; the resulting flag is
        // stored on the drag view.
        Rect rect = new Rect(0, 0, dragView.getInitWidth(), dragView.getInitHeight());
        boolean isViewDynamicBlur = CardDynamicBlurUtils.viewDynamicBlur(dragView, rect,
                mAppCardRoundView.getRadius());
        dragView.setIsBackgroundDynamicBlur(isViewDynamicBlur);
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {

    }
}
