/*
 * Hosts a stack of same-size cards on the workspace grid as one view group, with the stacked card
 * view, a title below it and a page indicator beside it. fromXml builds it in a fixed order:
 * inflate, attach listeners built from the ManualStackInfo, bind the info and size every child
 * from the cell calculator, derive the press-scale target, attach an expand group, then generate
 * the card views. Touch handling posts long-press checks, plays a press-scale animation and, on
 * the first touch outside edit mode, shows a one-time guide instead. Drag-and-drop runs through
 * willAcceptItem, a ring animation on enter and exit, and onDrop, which animates the dragged view
 * into the stack before adding the card or returning it to the grid. The card width and height
 * fields are shared by layout, bitmap capture and content-bound methods, so initLayout must run
 * before any of them.
 */
package com.hihonor.android.launcher.manualstack.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CheckLongPressHelper;
import com.hihonor.android.launcher.ClingController;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.DragView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.FloatingIconsPanel;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MutilSelectedIcons;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.ability.IDynamicBlurBackground;
import com.hihonor.android.launcher.anim.IClampBitmap;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardDynamicBlurUtils;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.view.AppCardRoundView;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.manualstack.listeners.ManualStackAnimatorListener;
import com.hihonor.android.launcher.manualstack.listeners.ManualStackDragViewCallback;
import com.hihonor.android.launcher.manualstack.listeners.ManualStackStateChangeCallback;
import com.hihonor.android.launcher.manualstack.listeners.ManualStackViewItemsOpListener;
import com.hihonor.android.launcher.manualstack.listeners.StackViewCloseStateListener;
import com.hihonor.android.launcher.manualstack.listeners.StackViewOpenStateListener;
import com.hihonor.android.launcher.manualstack.reporter.ManualStackReporter;
import com.hihonor.android.launcher.manualstack.ringanimator.ManualStackRingAnimator;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.popup.PopupContainerHeader;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewIndicator;
import com.hihonor.uikit.hnmanualstackview.widget.HnStackViewMoveAnimationIndicator;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackInfo;
import com.hihonor.uikit.hnmanualstackview.widget.bean.HnStackItem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Optional;

import org.brivirel.card.api.Card;

public class ManualStackGroup extends RelativeLayout implements IClampBitmap, IDynamicBlurBackground {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG_CLASS = "ManualStackGroup";

    /**
     * Outer child container; initContainerLayout sets its width to the item's horizontal span in
     * cells and applies the top padding that leaves room for the card shadow.
     */
    public RelativeLayout mContainer;

    /**
     * The stacked card view found in setupViews; most methods null-check it and return early, but
     * setupViews itself calls it directly, so the inflated layout must contain it.
     */
    public ManualStack mManualStack;

    /**
     * Title text view; a touch at or below its top edge on screen counts as a title touch and
     * skips the press-scale animation.
     */
    public HwTextView mTitle;

    /**
     * Plain indicator handed to the stack by setupIndicator when the card size is not 0 and the
     * stack has no indicator yet.
     */
    public HnStackViewIndicator mIndicator;

    /**
     * Info bound by applyManualStackInfo; the same object is stored as this view's tag and
     * supplies span, cell, card size and item list.
     */
    public ManualStackInfo mManualStackInfo;

    public Launcher mLauncher;

    /**
     * Created in onFinishInflate, so the touch methods use it without a null check after
     * inflation.
     */
    public CheckLongPressHelper mLongPressHelper;

    /**
     * Built in registerListener from the info's card size and reused for each drag-enter and
     * drag-exit ring animation.
     */
    public ManualStackRingAnimator mManualStackRingAnimator = null;

    /**
     * Card width in px from ManualStackHelper.getStackViewSize; stays 0 until
     * initGroupLayoutParams finds a size, and initPressScaleParams does nothing while it is 0.
     */
    public int mCardViewWidth;

    /**
     * Card height in px; initGroupLayoutParams reloads it and initContainerLayout then subtracts
     * twice the shadow offset, so the two must run in that order for each layout pass.
     */
    public int mCardViewHeight;

    /**
     * Scale reached by the press animation; 0.9 until initPressScaleParams derives it from the
     * card width.
     */
    public float mClickScaleThreshold = 0.9f;

    /**
     * Press animation started on touch down; may be null when card animations are disabled, and is
     * cancelled when the touch completes.
     */
    public Animator mClickAnimator;

    /**
     * Press animation duration in ms, read from the animation scene with 250 as fallback.
     */
    public int mDuration;

    /**
     * Set by setManualStackCreating; performCreateAnimation clears it after adding both cards.
     */
    public boolean mIsManualStackCreating = false;

    /**
     * Plain flag stored and returned by the landscape-background setter and getter.
     */
    public boolean mIsNeedUpdateBackgroundForLand = false;

    /**
     * Indicator used instead of mIndicator when the card size is 0; setupIndicator caps it at 5
     * visible entries.
     */
    public HnStackViewMoveAnimationIndicator mMoveAnimaIndicator;

    /**
     * Platform touch slop in px, refreshed on each attach and used to cancel a long press once a
     * move leaves the view.
     */
    public int mSlop;

    /**
     * Expansion view bound to the same info; told about each drop before the drop animation runs.
     */
    public ManualStackExpandGroup mExpandGroup;

    /**
     * Gap between cards from a theme attribute, 0 if missing; used by the stack info and the
     * max-item calculation.
     */
    public int mCardGap;

    /**
     * Corner radius used for the outline and for the drag view's dynamic blur; fixed at
     * construction.
     */
    public float mOutlineRadius;

    /**
     * Vertical space available for the expanded stack; written as a side effect of
     * calculateMaxExpandItemCount.
     */
    public float mContainerSpace;

    /**
     * 12 dp in px, subtracted once above and once below when computing mContainerSpace.
     */
    public float mSafetyGap;

    /**
     * Outline spacing derived from the stack size; only updated when the info is non-null.
     */
    public int mOutlineSpacing;

    // The container may have its own padding, make the final content smaller than
    // the container.
    public int mContainerTopPadding;

    /**
     * Always set to 0 by initContainerLayout.
     */
    public int mContainerBottomPadding;

    /**
     * Set to 0 by initContainerLayout; the border-distance getters add it to the inner container's
     * padding.
     */
    public int mContainerHorizontalPadding;

    /**
     * LinearLayout that holds mManualStack; its height is kept equal to the card height.
     */
    public LinearLayout mManualStackContainer;

    /**
     * Horizontal padding of the inner container, taken from the cell calculator's card horizontal
     * padding.
     */
    public int mManualStackContainerHorizontalPadding;

    /**
     * Set to 0 in initManualStackLayout; kept so the top-border getter adds both paddings.
     */
    public int mManualStackContainerVerticalPadding;

    /**
     * When false, dispatchTouchEvent drops ACTION_DOWN; the drop animation clears it at start and
     * restores it at end.
     */
    public boolean mIsDispatchActionDown = true;

    /**
     * Cached unscaled bounds of this group in drag-layer coordinates, filled lazily by
     * updateRectBeforeOpen.
     */
    public Rect mRectBeforeOpen;

    /**
     * Draw listener created only when dynamic blur is unsupported; re-added on each attach and
     * removed on detach while the observer is alive.
     */
    private ViewTreeObserver.OnDrawListener mOnDrawListener;

    public ManualStackGroup(@NonNull Context context) {
        this(context, null);
    }

    public ManualStackGroup(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManualStackGroup(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius comes from the theme's new corner radius only when a launcher exists and asks
        // for big corners; otherwise from the large corner dimension.
        if (Launcher.getLauncher() != null && Launcher.getLauncher().isNeedBigCorner()) {
            mOutlineRadius = Launcher.getLauncher().getNewThemeCornerRadius();
        } else {
            mOutlineRadius = getContext().getResources().getDimension(R.dimen.magic_corner_radius_large);
        }
    }

    /**
     * Derives the scale a pressed card shrinks to, so its width drops by scaleDiff px; needs
     * mCardViewWidth, hence fromXml calls it after applyManualStackInfo.
     */
    public final void initPressScaleParams() {
        // Returning here avoids dividing by a zero width below and leaves the 0.9 default.
        if (mCardViewWidth == 0) {
            return;
        }
        // Fallback shrink amount: twice a dimension, used if the scene has no scaleDiff or throws.
        float scaleDiff = getResources().getDimensionPixelSize(2131165383) * 2;
        try {
            AnimScene animScene = new AnimScene(getContext(), "anim_launcher_press_card");
            // Duration and shrink are read from the "anim_launcher_press_card" scene; a missing
            // value falls back to 250 ms or the dimension value.
            mDuration = Optional.ofNullable(
                    (Integer) animScene.getParameter("card", "pressCard", "duration", AnimScene.TypeValue.TYPE_INT))
                    .orElse(250);
            float scale = Optional.ofNullable(
                    (Float) animScene.getParameter("card", "pressCard", "scaleDiff", AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(scaleDiff);
            // Whichever value results is passed through dpToPx before use.
            scaleDiff = LayoutUtil.dpToPx(getContext(), scale);
        } catch (ParameterInvalidException exception) {
            // On a bad scene parameter the duration becomes 250 and scaleDiff keeps the dimension
            // fallback.
            mDuration = 250;
            Logger.err(TAG_CLASS, "initParameter exception:", exception);
        }
        // Example: width 300 px and scaleDiff 15 px give (300 - 15) / 300 = 0.95.
        mClickScaleThreshold = (mCardViewWidth - scaleDiff) / mCardViewWidth;
    }

    /**
     * Inflate xml file to ManualStackGroup.
     *
     * @param parent parent view group
     * @param info   manual stack info
     * @return ManualStackGroup after inflated
     */
    public static ManualStackGroup fromXml(final ViewGroup parent, ManualStackInfo info) {
        // Returns null without touching the info when there is no launcher or the layout root is
        // of another class.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG_CLASS, "fromXml, launcher is null");
            return null;
        }

        // Create inflate view.
        View inflateView = LayoutInflater.from(launcher).inflate(2131493183, parent, false);
        // The layout's root must be this class; any other view makes the method return null.
        if (!(inflateView instanceof ManualStackGroup)) {
            Logger.err(TAG_CLASS, "fromXml, !(inflateView instanceof ManualStackGroup)");
            return null;
        }

        ManualStackGroup manualStackGroup = (ManualStackGroup) inflateView;
        manualStackGroup.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The info points back at the group before listeners are built, since those listeners are
        // constructed from the info.
        info.setManualStackGroup(manualStackGroup);
        manualStackGroup.registerListener(info);
        // Binding the info computes the card size, which initPressScaleParams on the next line
        // needs; swapping the two leaves the default threshold.
        manualStackGroup.applyManualStackInfo(launcher, info);
        manualStackGroup.initPressScaleParams();
        manualStackGroup.initManualStackExpandGroup(launcher, info);
        // The info receives the stack view only after the expand group is bound to it.
        info.setManualStack(manualStackGroup.getManualStack());
        // Card views are generated after registerListener has installed the adapter.
        manualStackGroup.bindManualStack();
        // A stack created while the launcher is in edit mode cannot be opened.
        manualStackGroup.setIsForbiddenToOpen();

        // 上报创建手动卡片叠事件。
        ManualStackReporter.getInstance().reportCreateManualStack(info);
        return manualStackGroup;
    }

    /**
     * Make ManualStack maintain some StackCardData.
     *
     */
    public void bindManualStack() {
        // Asks the stack to build one card view per item; no-op with a log when the stack is
        // missing.
        if (mManualStack == null) {
            Logger.err(TAG_CLASS, "bindManualStack, mManualStack is null");
            return;
        }
        mManualStack.generateAllManualStackCardViews();
    }

    public final void initManualStackExpandGroup(Launcher launcher, ManualStackInfo info) {
        // If inflation fails the info is not updated and mExpandGroup keeps its previous value.
        ManualStackExpandGroup expandGroup = ManualStackExpandGroup.fromXml(launcher);
        if (expandGroup == null) {
            return;
        }

        info.setManualStackExpandGroup(expandGroup);
        expandGroup.bindInfo(info);
        mExpandGroup = expandGroup;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
        mLongPressHelper = new CheckLongPressHelper(this);
    }

    public final void setupViews() {
        // The container id comes from a different resource package than the other child ids.
        mContainer = findViewById(com.hihonor.uikit.hnmultistackview.R.id.container);

        mManualStack = findViewById(R.id.manual_stack);
        // The stack itself is hidden from accessibility; fromXml marks the group as important
        // instead.
        mManualStack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mTitle = findViewById(R.id.title);
        mIndicator = findViewById(R.id.manual_stack_indicator);
        mMoveAnimaIndicator = findViewById(R.id.manual_stack_move_animation_indicator);
        mManualStackContainer = findViewById(R.id.manual_stack_container);
    }

    /**
     * Wires all stack callbacks to objects built from the info; the ring animator is created even
     * when the stack view is missing.
     */
    public final void registerListener(ManualStackInfo info) {
        if (mManualStack != null) {
            // 设置StackView的数据适配器。
            mManualStack.setAdapter(new ManualStackAdapter(getContext()));
            // Close and open state listeners are registered together in one call.
            mManualStack.registerStackViewListener(new StackViewCloseStateListener(info),
                    new StackViewOpenStateListener(info));

            // 设置用于管理几个无法控制的 flag 的回调接口。
            mManualStack.setStateChangeCallback(new ManualStackStateChangeCallback(info));
            // 设置动画回调接口。
            mManualStack.setAnimationListener(new ManualStackAnimatorListener(info));
            // 设置 ItemViews 操作监听，如 swipe、fling、click、longClick等。
            mManualStack.registerStackViewItemsOpListener(new ManualStackViewItemsOpListener(info));
            // Drag-out callback lets a card be dragged out of the stack.
            mManualStack.setDragOutCallBack(new ManualStackDragViewCallback(info));

            // Without dynamic blur the backgrounds are refreshed from a draw listener instead.
            if (!CardDynamicBlurUtils.isSupportDynamicBlur()) {
                viewTreeObserverAddOnDrawListener();
            }
        }
        mManualStackRingAnimator = new ManualStackRingAnimator(info.getCardSize());
    }

    /**
     * Installs the background-refresh draw listener after a post, so it runs on the stack's
     * message queue rather than inside the current call.
     */
    public final void viewTreeObserverAddOnDrawListener() {
        if (mManualStack == null) {
            Logger.err(TAG_CLASS, "viewTreeObserverAddOnDrawListener, mManualStack is null");
            return;
        }
        mManualStack.post(() -> {
            ViewTreeObserver viewTreeObserver = mManualStack.getViewTreeObserver();
            // A null observer leaves mOnDrawListener unset, so attach and detach do nothing with
            // it.
            if (viewTreeObserver == null) {
                return;
            }
            try {
                // On each draw: outside the fully opened state the pending-update flag is cleared;
                // when fully opened with the flag set, message 1 for the stack is sent to the UI
                // handler with a 100 ms delay via sendMsgDelayRemoveExist.
                mOnDrawListener = () -> {
                    if (!ManualStackHelper.isFullyOpenedState(mManualStack)) {
                        mManualStack.setIsNeedUpdateBgSoonInOpenedState(false);
                        return;
                    }
                    if (!mManualStack.isNeedUpdateBgSoonInOpenedState()) {
                        return;
                    }
                    HandlerUtils.sendMsgDelayRemoveExist(ManualStackManager.getInstance().getUiHandler(),
                            1, 100, mManualStack);
                };
                // addOnDrawListener can throw IllegalStateException, which is only logged.
                viewTreeObserver.addOnDrawListener(mOnDrawListener);
            } catch (IllegalStateException e) {
                Logger.err(TAG_CLASS, "viewTreeObserverAddOnDrawListener, exception = " + e.getMessage());
            }
        });
    }

    /**
     * Bind the ManualStackInfo to this group and initialize the layout.
     *
     * @param launcher        the {@link Launcher}
     * @param manualStackInfo info to bind
     */
    public void applyManualStackInfo(Launcher launcher, ManualStackInfo manualStackInfo) {
        // The info is set on the stack before initLayout because the layout steps read span and
        // card size from it.
        mLauncher = launcher;
        mManualStackInfo = manualStackInfo;
        mManualStack.setManualStackInfo(mManualStackInfo);
        mManualStack.setManualStackGroup(this);
        initLayout();
        // Callers that read this view's tag get the info back.
        setTag(mManualStackInfo);
    }

    /**
     * 初始化布局。包括本容器和子容器。
     */
    public final void initLayout() {
        // Order matters: card size first, then the container shrinks the height, then the stack,
        // indicator and title use the reduced height.
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);

        initGroupLayoutParams();

        initContainerLayout(cellNumCalculator);

        initManualStackLayout(cellNumCalculator);

        initIndicatorLayout(cellNumCalculator);

        intTitleLayout(cellNumCalculator);
    }

    public final void initGroupLayoutParams() {
        // A missing theme attribute gives a gap of 0.
        mCardGap = ResUtils.getThemeDimenAttr(mLauncher, 33620314, 0);
        Logger.info(TAG_CLASS, "initGroupLayoutParams mCardGap=" + mCardGap);
        if (mManualStackInfo != null) {
            mOutlineSpacing = ManualStackHelper.getOutlineSpacing(mManualStackInfo.getManualStackSize());
        }
        // Called even with a null info; a null result keeps the previous width and height.
        int[] size = ManualStackHelper.getStackViewSize(mManualStackInfo);
        if (size == null) {
            return;
        }
        mCardViewWidth = size[0];
        mCardViewHeight = size[1];
    }

    public final void initContainerLayout(CellNumCalculator cellNumCalculator) {
        if (cellNumCalculator == null) {
            Logger.err(TAG_CLASS, "initContainerLayout, cellNumCalculator is null");
            return;
        }
        if (mManualStackInfo == null) {
            return;
        }

        float cellWidth = cellNumCalculator.getCellWidth();

        ViewGroup.LayoutParams containerLayoutParams = mContainer.getLayoutParams();
        // Width spans whole cells, e.g. cell width 250.5 px and span 4 give 1002 px.
        containerLayoutParams.width = (int) (cellWidth * mManualStackInfo.getSpanX());
        mContainer.setLayoutParams(containerLayoutParams);

        // 宽度上不需要加额外的padding。
        mContainerHorizontalPadding = 0;
        // 上间距增加指定大小的阴影。
        int offsetHeightAndPadding = CardFolderUtils.getOffsetHeightAndPadding();
        // Top padding is the bubble padding plus the shadow offset, and the card height loses
        // twice the offset: offset 8 and height 400 give 384.
        mContainerTopPadding = (int) cellNumCalculator.getBubblePaddingTop() + offsetHeightAndPadding;
        // 上下间距都缩小指定大小的阴影。
        mCardViewHeight -= offsetHeightAndPadding * 2;
        // 下面不需要padding
        mContainerBottomPadding = 0;

        // Left and right use the same value, so the padding stays symmetric.
        mContainer.setPadding(mContainerHorizontalPadding, mContainerTopPadding, mContainerHorizontalPadding,
                mContainerBottomPadding);
    }

    /**
     * 初始化 Manual Stack。
     */
    public void initManualStackLayout() {
        // No-op until applyManualStackInfo has set the launcher.
        if (mLauncher == null) {
            return;
        }
        CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(mLauncher);
        initManualStackLayout(cellNumCalculator);
    }

    /**
     * 初始化 Manual Stack。
     *
     * @param cellNumCalculator
     */
    public void initManualStackLayout(CellNumCalculator cellNumCalculator) {
        // All four must exist; otherwise nothing is changed.
        if (cellNumCalculator == null || mManualStackInfo == null || mManualStack == null
                || mManualStackContainer == null) {
            Logger.err(TAG_CLASS, "initManualStackLayout param error");
            return;
        }
        // 上间距增加指定大小的阴影。
        int top = (int) cellNumCalculator.getBubblePaddingTop() + CardFolderUtils.getOffsetHeightAndPadding();
        // Card top padding equals the outer container's top padding, and horizontal padding comes
        // from the calculator.
        int horizontalPadding = cellNumCalculator.getCardHorizonPadding();
        mManualStackContainerHorizontalPadding = horizontalPadding;
        mManualStackContainerVerticalPadding = 0;
        mManualStackContainer.setPadding(mManualStackContainerHorizontalPadding, 0, mManualStackContainerHorizontalPadding, 0);
        mManualStack.setCardPaddingTop(top);
        // The stack info is rebuilt from the current width, height and gap, so this must follow
        // initContainerLayout.
        HnStackInfo stackInfo = createStackInfo(mManualStackInfo.getCardSize());
        mManualStack.updateStackInfo(stackInfo);

        // 设置 Manual Stack 本身的高度。
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCardViewHeight);
        // The stack fills the width and takes the reduced card height.
        mManualStack.setLayoutParams(layoutParams);

        // 设置 Manual Stack 布局容器的高度。
        ViewGroup.LayoutParams containerLayoutParams = mManualStackContainer.getLayoutParams();
        // A container without layout params gets new MATCH_PARENT by card-height params.
        if (containerLayoutParams == null) {
            containerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCardViewHeight);
        } else {
            containerLayoutParams.height = mCardViewHeight;
        }
        mManualStackContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * Counts how many expanded cards fit vertically, also storing mSafetyGap and mContainerSpace
     * for the getters; returns 0 without display info.
     */
    public final int calculateMaxExpandItemCount(final float scale) {
        LauncherDisplayInfo displayInfo = LauncherLayoutManager.getInstance()
                .getCurrentConfig(mLauncher, false).getDisplayInfo();
        if (displayInfo == null) {
            return 0;
        }
        int screenHeight = displayInfo.getScreenHeight();
        int statusBarPadding = ResUtils.getThemeDimenAttr(mLauncher, 33620173, 0);
        mSafetyGap = LayoutUtil.dpToPx(mLauncher, 12.0f);
        int dockHeight = mLauncher.getResources().getDimensionPixelSize(2131166727);

        // Screen height minus status padding, dock, two safety gaps and the status bar height.
        mContainerSpace = screenHeight - statusBarPadding - dockHeight
                - (2 * mSafetyGap) - BaseActivity.getStatusBarHeight();
        // A further 32 dp is reserved at top and bottom.
        float useful = mContainerSpace - (2 * LayoutUtil.dpToPx(mLauncher, 32.0f));
        int perItemHeight = (int) (mCardViewHeight * scale);
        // n cards with n - 1 gaps fit when n <= (useful + gap) / (height + gap). Example: useful
        // 1696, gap 24, scaled height 307 give floor(1720 / 331) = 5, plus 2 = 7.
        return (int) Math.floor(((useful + mCardGap) / (perItemHeight + mCardGap))) + 2;
    }

    public final HnStackInfo createStackInfo(int cardSize) {
        HnStackInfo info = new HnStackInfo(mCardViewWidth, mCardViewHeight, mOutlineSpacing, mCardGap);
        Logger.info(TAG_CLASS, "createStackInfo mCardViewWidth=" + mCardViewWidth + ",mCardViewHeight="
                + mCardViewHeight + ",mOutlineSpacing=" + mOutlineSpacing + ",mCardGap=" + mCardGap);
        // Scale, secondary scale and both slide thresholds are all looked up from the card size.
        float scale = ManualStackHelper.parseManualStackOpenScale(cardSize);
        info.setStackViewScale(scale);
        info.setStackViewSecondaryScale(ManualStackHelper.parseManualStackSecondaryScale(cardSize));
        // The open scale is also used to size each item for the on-screen count.
        info.setMaxItemCountInScreen(calculateMaxExpandItemCount(scale));
        // Stack alpha is fixed at 0.5.
        info.setStackViewAlpha(0.5f);
        info.setLongSlideDownThreshold(ManualStackHelper.parseSlideDownThreshold(cardSize));
        info.setLongSlideUpThreshold(ManualStackHelper.parseSlideUpThreshold(cardSize));
        return info;
    }

    public final void initIndicatorLayout(CellNumCalculator cellNumCalculator) {
        if (cellNumCalculator == null) {
            return;
        }

        // setupIndicator runs first so getIndicator can return the chosen indicator.
        setupIndicator();
        View indicator = getIndicator();
        if (indicator == null) {
            Logger.err(TAG_CLASS, "initIndicatorLayout, indicator is null");
            return;
        }
        ViewGroup.LayoutParams indicatorLayoutParams = indicator.getLayoutParams();
        // Inside this class LayoutParams means RelativeLayout.LayoutParams; other params types
        // abort without changes.
        if (!(indicatorLayoutParams instanceof LayoutParams)) {
            Logger.err(TAG_CLASS, "initIndicatorLayout, !(indicatorLayoutParams instanceof LayoutParams)");
            return;
        }
        // height 使用动态控制。
        LayoutParams indicatorLayoutParamsR = (LayoutParams) indicatorLayoutParams;
        // The indicator is as tall as the card so it centers beside it.
        indicatorLayoutParamsR.height = mCardViewHeight;
        float indicatorMargin = mLauncher.getResources().getDimensionPixelSize(2131166728);
        // Width of the item's span in cells, not the screen width.
        float screenWidth = mManualStackInfo.getSpanX() * cellNumCalculator.getCellWidth();
        // Free space on each side of the card, e.g. span width 1002 and card 900 give 51.
        float remainedWidth = (screenWidth - mCardViewWidth) / 2;
        // Scaling pivots on the leading edge: 0 in RTL, the indicator margin otherwise.
        float px = RtlUtil.isRtl(getResources()) ? 0f : indicatorMargin;
        // Too little room: the indicator shrinks by (remainder - 2) / margin, e.g. remainder 15
        // and margin 20 give 0.65, with no end margin.
        if (remainedWidth < (indicatorMargin + 2)) {
            indicatorLayoutParamsR.setMarginEnd(0);
            setupIndicatorScale(indicator, px, mCardViewHeight / 2f, (remainedWidth - 2) / indicatorMargin);
        } else {
            setupIndicatorScale(indicator, px, mCardViewHeight / 2f, 1.f);
            Resources res = mLauncher.getResources();
            // Tablets and fold devices that display like a pad use one adapt dimension, other
            // devices the other.
            final boolean isPadEnv = RoPropConstant.IS_TABLET || FoldDeviceManager.isDisplayLikePad();
            int marginEndResId = isPadEnv
                    ? 2131165805 : 2131165806;
            int adaptRemainedWidth = res.getDimensionPixelSize(marginEndResId);
            // End margin is remainder minus adapt width minus indicator margin, floored at 0: 51 -
            // 16 - 20 = 15.
            indicatorLayoutParamsR.setMarginEnd((int) Math.max(remainedWidth - adaptRemainedWidth - indicatorMargin, 0));
        }
        indicator.setLayoutParams(indicatorLayoutParamsR);

        // Colors are applied after the indicator is chosen and sized.
        setStackViewIndicatorColor();
    }

    public final void setupIndicator() {
        // Only the first call picks an indicator; later calls keep the stack's current one.
        if (getIndicator() == null) {
            // Card size 0 selects the move-animation indicator capped at 5 visible; a null info or
            // any other size uses the plain indicator.
            if (mManualStackInfo != null && mManualStackInfo.getCardSize() == 0) {
                mMoveAnimaIndicator.setMaxVisibleCount(5);
                mManualStack.setHnStackViewMoveAnimationIndicator(mMoveAnimaIndicator);
            } else {
                mManualStack.setStackViewIndicator(mIndicator);
            }
        }
    }

    public final void setupIndicatorScale(View view, float pivotX, float pivotY, float scale) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Apply the card root view size to the title.
     *
     * @param cellNumCalculator {@link CellNumCalculator}
     */
    public final void intTitleLayout(CellNumCalculator cellNumCalculator) {
        if (mTitle == null) {
            return;
        }

        // Title gets the same size as a card root view from the calculator.
        cellNumCalculator.setAppCardRootViewSize(mTitle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Slop is refreshed per attach so it follows the current configuration.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Detach removed the draw listener, so it is added again here.
        if (mOnDrawListener != null) {
            getViewTreeObserver().addOnDrawListener(mOnDrawListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mOnDrawListener != null) {
            ViewTreeObserver observer = getViewTreeObserver();
            // Removing from an observer that is no longer alive would throw, so that case is
            // skipped.
            if (observer.isAlive()) {
                observer.removeOnDrawListener(mOnDrawListener);
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is reported as not handled.
        if (ev == null) {
            Logger.warn(TAG_CLASS, "dispatchTouchEvent, MotionEvent is null");
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are tested, so the check works in screen space regardless of this
            // view's scale.
            if (ViewUtils.isPointInView(mManualStack, ev.getRawX(), ev.getRawY())) {
                CardEventMgr.setIsTouchInManualStack(true);
            }

            // Returning false on ACTION_DOWN means this group gets none of the gesture; this
            // happens when the launcher blocks it or a drop animation is running.
            if ((mLauncher != null && !mLauncher.isManualStackGroupDispatchActionDown())
                    || !mIsDispatchActionDown) {
                Logger.info(TAG_CLASS, "dispatchTouchEvent, do not dispatch ACTION_DOWN");
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A null event is intercepted so children never see it.
        if (ev == null) {
            Logger.err(TAG_CLASS, "onInterceptTouchEvent, ev is null");
            return true;
        }
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // First touch after the guide flag is unset shows the guide and intercepts the whole
            // gesture.
            if (!isManualStackAnimateDisplayed(mLauncher)) {
                // show hand guide animation
                showHandGuildAnimator();
                return true;
            }
            // Any pending long press from an earlier gesture is dropped before a new check is
            // posted.
            mLongPressHelper.cancelLongPress();
            break;
        default:
            break;
        }

        // Once the long press fired, the rest of the gesture is taken from the children and the
        // helper is reset.
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            return true;
        }

        Launcher launcher = Launcher.getLauncher();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            doActionDown(launcher, ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // Cancel the long press once the touch moves out of the view beyond the slop.
            if (!ViewUtils.isPointInView(this, ev.getRawX(), ev.getRawY(), mSlop)) {
                mLongPressHelper.cancelLongPress();
            }
            return super.onInterceptTouchEvent(ev);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mLongPressHelper.cancelLongPress();
            // In edit mode UP and CANCEL are intercepted so children do not treat the release as a
            // click.
            if (launcher != null) {
                if (launcher.getWorkspace().getState()
                        == GridPagedWorkspace.State.EDIT_MODE) {
                    return true;
                }
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Show hand guide animation
     */
    public void showHandGuildAnimator() {
        // Status bar text is made dark before the guide appears.
        ManualStackHelper.setStateBarTextDark(true);
        // The guide is keyed by the same string as the settings flag below.
        ClingController clingController = Launcher.getLauncher().getClingController();
        if (clingController != null) {
            clingController.setManualStackInfo(mManualStackInfo);
            int layoutId = 2131493277;
            String showOnceKey = "manual_slide_up_down_animate_key";
            clingController.showClingById(layoutId, showOnceKey, false);
            // The flag is saved only when a cling controller exists, so without one the guide is
            // tried again on the next touch.
            saveManualStackAnimateDisplayFlag(getContext());
        }
    }

    /**
     * Save manual slide up/down animate display flag
     *
     * @param context app context
     **/
    public static void saveManualStackAnimateDisplayFlag(Context context) {
        // Writes 1 to the global setting that isManualStackAnimateDisplayed reads.
        Settings.Global.putInt(context.getContentResolver(), "manual_slide_up_down_animate_key", 1);
    }

    public static boolean isManualStackAnimateDisplayed(Launcher launcher) {
        // No launcher or edit mode counts as already shown, which suppresses the guide in those
        // cases.
        if (launcher == null) {
            return true;
        }
        if (launcher.isInEditMode()) {
            return true;
        }
        // A missing setting reads as 0, so the guide is pending until 1 is stored.
        boolean guideFlag = Settings.Global.getInt(
                launcher.getContentResolver(), "manual_slide_up_down_animate_key", 0) == 1;
        return guideFlag;
    }

    /**
     * add item to the {@link ItemInfo} list of the {@link ManualStackInfo}
     *
     * @param itemInfo item to add
     */
    public void addItem(CardstyleItemInfo itemInfo) {
        // Adds to the info's list; the stack view is expected to react through the info.
        mManualStackInfo.add(itemInfo);
    }

    /**
     * Judge whether the group will accept it.
     *
     * @param dragInfo to be received
     * @return whether the group will accept it
     */
    public boolean acceptDrop(Object dragInfo) {
        // Anything other than a card-style item is rejected with a log.
        if (!(dragInfo instanceof CardstyleItemInfo)) {
            Logger.err(TAG_CLASS, "acceptDrop, !(dragInfo instanceof CardstyleItemInfo)");
            return false;
        }

        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) dragInfo;
        return willAcceptItem(cardstyleItemInfo);
    }

    /**
     * trigger ring animator after drag view enter the area of the group
     *
     * @param itemInfo dragging item
     */
    public void onDragEnter(ItemInfo itemInfo) {
        // Only acceptable items light the ring, so onDragExit skips the same items.
        if (!willAcceptItem(itemInfo)) {
            return;
        }

        // The ring is drawn by the CellLayout two levels above; without one nothing happens.
        Optional<CellLayout> cellLayoutOptional = getGrandfatherCellLayoutView();
        if (!cellLayoutOptional.isPresent()) {
            return;
        }

        CellLayout cellLayout = cellLayoutOptional.get();
        // The ring is placed on the stack's own cell before it animates.
        mManualStackRingAnimator.setCell(mManualStackInfo.getCellX(), mManualStackInfo.getCellY());
        mManualStackRingAnimator.setCellLayout(cellLayout);
        mManualStackRingAnimator.animateToAcceptState();
        cellLayout.showManualStackAccept(mManualStackRingAnimator);
    }

    public void onDrop(DropTarget.DragObject dragObject) {
        // Drops with animation, adding to the stack rather than returning to the grid, and with no
        // target rect.
        onDrop(dragObject, false, true, null);
    }

    /**
     * When drop item to manual stack view.
     *
     * @param dragObject drop item object
     */
    public void onDrop(DropTarget.DragObject dragObject, boolean backToOrigPosition, boolean needAnim,
            Rect fromRect) {
        // Only a non-null drag object carrying a card-style item is handled.
        if (dragObject == null) {
            return;
        }

        Object object = dragObject.dragInfo;
        if (!(object instanceof CardstyleItemInfo)) {
            return;
        }
        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) object;

        // The expand group is notified before the card is added or animated.
        if (mExpandGroup != null) {
            mExpandGroup.notifyDrop();
        }
        // needAnim false passes no drag view, so the drop completes immediately.
        DragView dragView = needAnim ? dragObject.dragView : null;
        onDrop(cardstyleItemInfo, dragView, fromRect, backToOrigPosition);
    }

    public final void onDrop(CardstyleItemInfo cardstyleItemInfo, DragView dragView,
            Rect fromRect, boolean backToOrigPosition) {
        // Shared by drag drops and performCreateAnimation.
        if (cardstyleItemInfo == null) {
            Logger.err(TAG_CLASS, "onDrop, cardstyleItemInfo is null");
            return;
        }

        // 没有拖动视图时不播放动画，直接处理。
        if (dragView == null) {
            // Without a drag view the card is placed at once with no animation.
            if (backToOrigPosition) {
                backToOrigPositionOnDrop(cardstyleItemInfo);
            } else {
                // Grid cell coordinates are set to -1 before the card joins the stack.
                cardstyleItemInfo.setCellX(-1).setCellY(-1);
                addItem(cardstyleItemInfo);
            }
            return;
        }

        // The animation starts at the drag view's current location, or its rect in the drag layer
        // if none is known.
        DragLayer dragLayer = mLauncher.getDragLayer();
        Rect from = dragView.getCurrentLocation();
        if (from == null) {
            from = new Rect();
            dragLayer.getViewRectRelativeToSelf(dragView, from);
        }
        // Without a target rect, the stack's bounds in the drag layer are measured.
        if (fromRect == null) {
            fromRect = new Rect();
            Workspace workspace = mLauncher.getWorkspace();
            ViewParent greatGrandViewParent = null;
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                greatGrandViewParent = viewParent.getParent();
            }
            // The grandparent is checked; when it is a CellLayout its final transition transform
            // is applied during measurement and reset after.
            final boolean isInCellLayout = (greatGrandViewParent instanceof CellLayout);
            if (isInCellLayout) {
                workspace.setFinalTransitionTransform((CellLayout) greatGrandViewParent);
            }
            // 临时恢复缩放，以测量未缩放时的位置。
            float oldX = getScaleX();
            float oldY = getScaleY();
            // Scale is forced to 1 so a press-scale in progress does not shrink the measured rect;
            // it is restored right after.
            setScaleX(1.f);
            setScaleY(1.f);
            getManualStackDescendantRect(dragLayer, fromRect);
            setScaleX(oldX);
            setScaleY(oldY);
            if (isInCellLayout) {
                workspace.resetTransitionTransform((CellLayout) greatGrandViewParent);
            }
        }
        // 中心点对齐。
        fromRect.offset((fromRect.width() - from.width()) / 2, (fromRect.height() - from.height()) / 2);
        // fromRect was shifted so the drag view lands centered: target 400x300 and drag view
        // 360x280 give an offset of (20, 10).
        final AnimatorSet anim = new AnimatorSet();
        Rect finalFromRect = fromRect;
        ManualStackHelper.setComeIntoSelfAnimation(dragView, from, finalFromRect, anim, null);
        // Items of type 12 have their entry removed from the swipe card manager before the
        // animation.
        if (cardstyleItemInfo.getItemType() == 12) {
            CardstyleHolders.getSwipeCardMgr().removeSwipeCardData(cardstyleItemInfo);
        }
        // Multi-selection state is captured once and updated from the animation callbacks.
        final MutilSelectedIcons selectedIcons = mLauncher.getMutilSelectedIcons();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the card is either returned or added, the same as the no-animation
                // branch.
                if (backToOrigPosition) {
                    backToOrigPositionOnDrop(cardstyleItemInfo);
                } else {
                    cardstyleItemInfo.setCellX(-1).setCellY(-1);
                    addItem(cardstyleItemInfo);
                }
                // Touch dispatch resumes only once the card has landed.
                mIsDispatchActionDown = true;
                selectedIcons.resetStatus();
                // Outside multi-choice mode, an empty floating panel returns to its last view if
                // its host is visible, and multi-select mode ends.
                if (!mLauncher.isMultiChoiceMode()) {
                    FloatingIconsPanel panel = mLauncher.getFloatingIconsPanel();
                    View hostView = mLauncher.getFloatingPanelHostView();
                    if (hostView != null && panel != null && !panel.hasIcons()) {
                        if (hostView.getVisibility() == View.VISIBLE) {
                            panel.returnBackToLastView();
                        }
                        selectedIcons.setMutilSelectMode(false);
                    }
                }
                selectedIcons.setAnimating(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // During the animation ACTION_DOWN is dropped and the selection list is emptied.
                mIsDispatchActionDown = false;
                selectedIcons.getSelectedObjects().clear();
                selectedIcons.setAnimating(true);
            }
        });
        anim.start();
    }

    /**
     * trigger ring animator after drag view exit the area of the group
     *
     * @param dragInfo dragging item
     */
    public void onDragExit(Object dragInfo) {
        // Non-card objects still reset the ring; card items that would be rejected skip it,
        // matching onDragEnter.
        if (dragInfo instanceof CardstyleItemInfo) {
            CardstyleItemInfo itemInfo = (CardstyleItemInfo) dragInfo;
            if (!willAcceptItem(itemInfo)) {
                return;
            }
        }

        if (mManualStackRingAnimator != null) {
            mManualStackRingAnimator.animateToNaturalState();
        }
    }

    /**
     * @param itemInfo the {@link ItemInfo} to judge
     * @return boolean true should accept, otherwise not
     */
    public boolean willAcceptItem(ItemInfo itemInfo) {
        // Checks run in order and the first failure returns false; two of them show a toast as
        // well.
        if (!(itemInfo instanceof CardstyleItemInfo)) {
            Logger.err(TAG_CLASS, "willAcceptItem, !(itemInfo instanceof CardstyleItemInfo)");
            return false;
        }

        if (mManualStackInfo == null) {
            Logger.err(TAG_CLASS, "willAcceptItem, mManualStackInfo is null");
            return false;
        }

        if (mLauncher == null) {
            Logger.err(TAG_CLASS, "willAcceptItem, mLauncher is null");
            return false;
        }

        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG_CLASS, "willAcceptItem, workspace is null");
            return false;
        }

        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo) itemInfo;
        // Card size must match the stack's size.
        if (!ManualStackHelper.isSameSize(cardstyleItemInfo, mManualStackInfo)) {
            return false;
        }

        if (!ManualStackHelper.isCardTypeRight(cardstyleItemInfo)) {
            return false;
        }

        // This card kind is rejected with its own toast.
        if (ManualStackHelper.isYoyoAppSuggestionCard(cardstyleItemInfo)) {
            ManualStackHelper.showToast4NotSupportAppSuggestionCard();
            return false;
        }

        // The count limit rejects only cards not already in a stack, so a member can still be
        // dropped back.
        if (ManualStackHelper.isCountLimit(mManualStackInfo) && (!cardstyleItemInfo.isInManualStack())) {
            ManualStackManager.getInstance().showIntervalToast(getContext()
                    .getString(2131821331));
            return false;
        }

        // An opened stack rejects drops while the workspace retains the group.
        if (mManualStackInfo.isOpened() && workspace.isRetainManualStackGroup()) {
            return false;
        }

        return true;
    }

    public final void doActionDown(Launcher launcher, MotionEvent ev) {
        // Cancels any long press left from a previous touch before posting a new one.
        cancelLongPress();
        if (launcher instanceof HnLauncher) {
            HnLauncher hnLauncher = (HnLauncher) launcher;
            // Marks the event as in a widget area for the launcher.
            hnLauncher.setMotionEventInWidgetArea(true);
        }
        if (mManualStack != null) {
            mManualStack.showIndicator();
        }
        // A long press fires after the launcher's timeout unless a later event cancels it.
        mLongPressHelper.postCheckForLongPress(UiUtil.getLongPressTimeout());
        // Touches on the title do not play the press-scale animation.
        if (!isTouchInTitleArea(ev)) {
            handleTouchEventDown();
        }
    }

    public final void handleTouchEventDown() {
        // The drag layer's touch-complete callback undoes the press when the gesture ends.
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            BaseDragLayer dragLayer = launcher.getDragLayer();
            if (dragLayer != null) {
                dragLayer.setTouchCompleteListener(() -> handleTouchEventCancel());
            }
        }
        setPressed(true);
        // Shrinks from 1 to the threshold; the result is null when card animations are disabled.
        mClickAnimator = clickForScaleAnim(1.f, mClickScaleThreshold);
        // Cleared here and read in handleTouchEventCancel to decide between snapping and animating
        // back.
        LauncherAnimUtils.setIsDragViewAnimStart(false);
    }

    public final boolean isTouchInTitleArea(MotionEvent motionEvent) {
        // Null event or title gives false, so the press animation still plays.
        if (motionEvent == null) {
            Logger.warn(TAG_CLASS, "isTouchInTitleArea, motionEvent is null");
            return false;
        }
        if (mTitle == null) {
            Logger.err(TAG_CLASS, "isTouchInTitleArea, mTitle is null");
            return false;
        }
        int[] rect = new int[2];
        mTitle.getLocationOnScreen(rect);
        // Only the vertical position is compared: with the title top at 900 px, a touch at 950
        // counts, as does anything below the title.
        return motionEvent.getRawY() >= rect[1];
    }

    public final void handleTouchEventCancel() {
        // Stops the shrink before restoring the scale.
        if (mClickAnimator != null) {
            mClickAnimator.cancel();
        }
        // If a drag-view animation started, scale snaps back to 1; otherwise it animates from the
        // current scale to 1.
        if (LauncherAnimUtils.getIsDragViewAnimStart()) {
            setScaleX(1.f);
            setScaleY(1.f);
        } else {
            clickForScaleAnim(getScaleX(), 1.f);
        }
        // Redraws when the view is no longer pressed.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    public void cancelLongPress() {
        // Also stops the helper's pending long press check.
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    public final ObjectAnimator clickForScaleAnim(float begin, float end) {
        // Returns null when card animations are off; callers store that as mClickAnimator.
        if (!LowPerfAnimationHelper.isCardAnimEnabled()) {
            return null;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
                LauncherAnimUtils.SCALE_PROPERTY, begin, end);
        objectAnimator.setDuration(mDuration);
        // In edit mode the pivot is scaled by the shrink factor: width 600 at 0.8 gives pivot x
        // 240.
        float scale = getScale();
        // 编辑态下按缩放系数计算中心点。
        float pivotX = getWidth() * scale / 2;
        float pivotY = getHeight() * scale / 2;
        setPivotX(pivotX);
        setPivotY(pivotY);
        objectAnimator.start();
        return objectAnimator;
    }

    private float getScale() {
        // Outside edit mode, or without a workspace, the factor is 1.
        float scale = 1.0f;
        if (mLauncher != null && mLauncher.isInEditMode()) {
            Workspace workspace = mLauncher.getWorkspace();
            if (workspace != null) {
                scale = workspace.getEditModeShrinkFactor();
            }
        }
        return scale;
    }

    /**
     * set the title visible
     *
     * @param visibility {@link View#setVisibility}
     */
    public void setTitleVisibility(int visibility) {
        // Showing the title also shows the stack's indicator, even when the title view is missing.
        if (visibility == View.VISIBLE && mManualStack != null) {
            mManualStack.showIndicator();
        }
        if (mTitle == null) {
            return;
        }
        mTitle.setVisibility(visibility);
    }

    /**
     * get the {@link ManualStack} of the group
     *
     * @return {@link ManualStack}
     */
    public ManualStack getManualStack() {
        return mManualStack;
    }

    /**
     * get the {@link ManualStackInfo} of the group
     *
     * @return {@link ManualStackInfo}
     */
    public ManualStackInfo getManualStackInfo() {
        return mManualStackInfo;
    }

    /**
     * get the {@link ManualStackRingAnimator} of the group
     *
     * @return {@link ManualStackRingAnimator}
     */
    public ManualStackRingAnimator getManualStackRingAnimator() {
        return mManualStackRingAnimator;
    }

    public ManualStackExpandGroup getExpandGroup() {
        return mExpandGroup;
    }

    public void setManualStackCreating(boolean value) {
        mIsManualStackCreating = value;
    }

    /**
     * replaceSelfWithFinalItem 用户删除伪装区卡片里面的最后一个卡片时，伪装区会消失，由最后一个
     * 普通卡片（桌面或文件夹里面）代替。
     */
    public void replaceSelfWithFinalItem() {
        // Replaces a fully closed stack holding at most one card with that card on the grid.
        if (mLauncher == null || mManualStackInfo == null) {
            Logger.err(TAG_CLASS, "replaceSelfWithFinalItem, "
                    + "mLauncher or mManualStackInfo is null");
            return;
        }
        // 手动叠卡层叠区域是否处于完全关闭态
        if (!ManualStackHelper.isFullyClosedState(mManualStackInfo)) {
            Logger.err(TAG_CLASS, "replaceSelfWithFinalItem, "
                    + "ManualStack is not FullyClosedState");
            return;
        }
        // 从手动层叠区域的卡片数据
        List<CardstyleItemInfo> itemInfoList = mManualStackInfo.getItemInfoList();
        // A null list aborts before anything is removed.
        if (itemInfoList == null) {
            Logger.err(TAG_CLASS, "replaceSelfWithFinalItem, itemInfoList is null");
            return;
        }
        int size = itemInfoList.size();
        Logger.info(TAG_CLASS, "replaceSelfWithFinalItem, mManualStackInfo = "
                + mManualStackInfo + ", CardCounts = " + size);
        // Computed before removal: true when the manager no longer knows this info's id, and then
        // the final card is not added back.
        boolean isVirtual = !ManualStackManager.isManualStackInfoExist(mManualStackInfo.getId());

        CardstyleItemInfo finalItemInfo = null;
        // 0 cards removes the group without adding anything, 1 card is moved out, 2 or more
        // aborts.
        if (size == 0) {
            finalItemInfo = null;
        } else if (size == 1) {
            finalItemInfo = itemInfoList.get(0);
        } else {
            Logger.warn(TAG_CLASS, "replaceSelfWithFinalItem, size >= 2");
            return;
        }

        // The stack's own container and screen locate the CellLayout it sits on.
        CellLayout cellLayout = mLauncher.getCellLayout(mManualStackInfo.getContainer(), mManualStackInfo.getScreenId());
        if (cellLayout == null) {
            Logger.err(TAG_CLASS, "replaceSelfWithFinalItem, cellLayout is null");
            return;
        }

        // The group and its database row go first, then the last card takes the same cell.
        removeSelf(cellLayout);

        addFinalItemToScreen(finalItemInfo, isVirtual);
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace != null) {
            // After the change the workspace scrolls its content and empty screens are removed.
            workspace.startScrollScreenWidth(cellLayout.getShortcutsAndWidgets());
            // 寻找空白屏并针对性删除。
            PopupContainerHeader.findAndRemoveBlankScreens(mLauncher);
        }
    }

    /**
     * removeSelf 从其原来所在的父容器（CellLayout -> ShortcutAndWidgetContainer）中删除当前
     * 伪装区，然后删除数据库中的 mManualStackInfo。
     *
     * @param cellLayout 当前伪装区所在的父容器
     */
    public void removeSelf(CellLayout cellLayout) {
        // Needs the CellLayout and its child container; the view is removed even if the info is
        // null, but the database row only when it is set.
        if (cellLayout == null || cellLayout.getShortcutsAndWidgets() == null) {
            Logger.err(TAG_CLASS, "removeSelf, cellLayout or shortcutAndWidgetContainer is null");
            return;
        }

        // Removes this group from the CellLayout, then ManualStackHelper.removeObserverIfNecessary
        // runs.
        cellLayout.removeView(this);
        ManualStackHelper.removeObserverIfNecessary();

        if (mManualStackInfo == null) {
            Logger.err(TAG_CLASS, "removeSelf, mManualStackInfo is null");
            return;
        }
        ModelWriter.deleteItemFromDatabase(mLauncher, mManualStackInfo);
    }

    /**
     * addFinalItemToScreen 添加伪装区里面的最后一个卡片到桌面或者文件夹里面，取决于当前伪装区的
     * 位置，伪装区原始位置在哪里就加哪个位置。
     *
     * @param finalItemInfo  从伪装区移出的卡片数据
     * @param hasBeenRemoved 为 true 时不添加该卡片。
     */
    public void addFinalItemToScreen(CardstyleItemInfo finalItemInfo, boolean hasBeenRemoved) {
        // Needs the card, info and stack; otherwise nothing changes.
        if (finalItemInfo == null || mManualStackInfo == null || mManualStack == null) {
            Logger.err(TAG_CLASS, "addFinalItemToScreen, "
                    + "finalItemInfo or mManualStackInfo or mManualStack is null");
            return;
        }
        // The card takes the stack's container, screen and cell and is written to the database
        // before the hasBeenRemoved check.
        ManualStackHelper.setRightCardInfoAndUpdateInDatabase(finalItemInfo,
                mManualStackInfo.getContainer(), mManualStackInfo.getScreenId(),
                mManualStackInfo.getCellX(), mManualStackInfo.getCellY());
        Optional<GridCell> op = ManualStackHelper.getGridCellToAddFinalItem(mManualStackInfo, finalItemInfo);
        GridCell info = op.orElse(null);

        // With hasBeenRemoved true, or no workspace, the card is not placed on screen.
        if (hasBeenRemoved || mLauncher == null || mLauncher.getWorkspace() == null) {
            Logger.err(TAG_CLASS, "addFinalItemToScreen, hasBeenRemoved = " + hasBeenRemoved
                    + ", isLauncherNull = " + (mLauncher == null));
            return;
        }
        if (!mLauncher.getWorkspace().addInScreen(info)) {
            Logger.err(TAG_CLASS, "addFinalItemToScreen, add failed");
            return;
        }

        // Title refreshes only after addInScreen succeeds.
        AppCardRootView appCardRootView = finalItemInfo.getHostView();
        if (appCardRootView != null) {
            appCardRootView.updateTitle();
        }
    }

    /**
     * update the title of the group
     */
    public void updateTitle() {
        // Without a top card the title text is left unchanged, but colors are still refreshed.
        ManualStackHelper.getTopManualStackCard(mManualStack)
                .ifPresent(manualStackCard -> setTitleText(manualStackCard.getTitle()));

        updateIndicatorAndTextColor();
    }

    public void updateTitle(String titleText) {
        // Null or empty text clears the title.
        setTitleText(titleText);

        updateIndicatorAndTextColor();
    }

    private void setTitleText(String text) {
        // Requires launcher, stack and title; empty text is stored as an empty string.
        if (mLauncher == null || mManualStack == null) {
            Logger.err(TAG_CLASS, "setTitleText, mLauncher or mManualStack is null");
            return;
        }
        if (mTitle == null) {
            Logger.err(TAG_CLASS, "setTitleText, mTitle is null");
            return;
        }

        if (TextUtils.isEmpty(text)) {
            Logger.warn(TAG_CLASS, "setTitleText, titleText is empty");
            text = "";
        }
        mTitle.setText(text);
    }

    /**
     * Set the indicator's colors according to the wallpaper text color.
     */
    public void setStackViewIndicatorColor() {
        // Picks one of two color pairs depending on whether wallpaper text is black, then redraws
        // the indicator.
        if (mLauncher == null || mManualStack == null) {
            Logger.err(TAG_CLASS, "setStackViewIndicatorColor, mLauncher or mManualStack is null");
            return;
        }
        final Resources res = mLauncher.getResources();
        if (res == null) {
            Logger.err(TAG_CLASS, "setStackViewIndicatorColor, res is null");
            return;
        }
        if (WallpaperResolver.isTextBlack()) {
            mManualStack.setHnStackViewIndicatorColor(res.getColor(2131101469, null),
                    res.getColor(2131101470, null));
        } else {
            mManualStack.setHnStackViewIndicatorColor(res.getColor(2131101471, null),
                    res.getColor(2131101473, null));
        }

        View indicator = getIndicator();
        if (indicator != null) {
            indicator.invalidate();
        }
    }

    public void updateIndicatorAndTextColor() {
        // Title color, title shadow and indicator colors are refreshed together.
        CardUtils.setTitleTextColorWithTheme(mTitle);
        CardUtils.setTitleShadowLayer(mLauncher, mManualStackInfo, mTitle);
        setStackViewIndicatorColor();
    }

    public void setUpdateBackgroundForLand(boolean value) {
        mIsNeedUpdateBackgroundForLand = value;
    }

    public boolean getUpdateBackgroundForLand() {
        return mIsNeedUpdateBackgroundForLand;
    }

    public int getCardViewWidth() {
        return mCardViewWidth;
    }

    public int getCardViewHeight() {
        return mCardViewHeight;
    }

    public void performCreateAnimation(CardstyleItemInfo topCardstyleItemInfo, View targetCellLayout,
            CardstyleItemInfo dragCardstyleItemInfo, DragView dragView, Rect fromRect, float scale) {
        // Adds the top card at once, then drops the dragged card with animation when a drag view
        // is given.
        Logger.info("ManualStackGroupperformCreateAnimation.");
        if (targetCellLayout == null) {
            return;
        }

        addItem(topCardstyleItemInfo);

        onDrop(dragCardstyleItemInfo, dragView, fromRect, false);

        // Creation counts as finished once both cards are handed over, even if the drop animation
        // is still running.
        setManualStackCreating(false);
    }

    public final void getManualStackDescendantRect(DragLayer dragLayer, Rect fromRect) {
        // Measures the stack view, not the group; fromRect is left unchanged without a drag layer.
        if (dragLayer == null) {
            Logger.warn(TAG_CLASS, "getManualStackDescendantRect, dragLayer is null");
            return;
        }
        // Rect is in drag-layer coordinates.
        dragLayer.getDescendantRectRelativeToSelf(mManualStack, fromRect);
    }

    public final void backToOrigPositionOnDrop(CardstyleItemInfo cardstyleItemInfo) {
        // Needs the card, its host view and the info.
        if (cardstyleItemInfo == null) {
            Logger.err(TAG_CLASS, "backToOrigPositionOnDrop, cardstyleItemInfo is null");
            return;
        }

        AppCardRootView appCardRootView = cardstyleItemInfo.getHostView();
        if (appCardRootView == null) {
            Logger.err(TAG_CLASS, "backToOrigPositionOnDrop, appCardRootView is null");
            return;
        }
        if (mManualStackInfo == null) {
            Logger.err(TAG_CLASS, "backToOrigPositionOnDrop, mManualStackInfo is null");
            return;
        }
        // While the stack still exists the card goes back into the stack's original list.
        if (ManualStackManager.isManualStackInfoExist(mManualStackInfo.getId())) {
            mManualStackInfo.addToOriginal(cardstyleItemInfo);
            return;
        }

        if (mLauncher == null) {
            Logger.err(TAG_CLASS, "backToOrigPositionOnDrop, mLauncher is null");
            return;
        }
        if (mLauncher.getWorkspace() == null) {
            Logger.err(TAG_CLASS, "backToOrigPositionOnDrop, workspace is null");
            return;
        }

        // Otherwise the stack is gone: the card leaves stack mode and targets the stack's old cell
        // and span.
        cardstyleItemInfo.setIsInManualStack(false);
        appCardRootView.reset();

        // 判断伪装区源坐标是否空闲，空闲则加回原位置
        long container = mManualStackInfo.getContainer();
        long screenId = mManualStackInfo.getScreenId();
        int cellX = mManualStackInfo.getCellX();
        int cellY = mManualStackInfo.getCellY();
        int spanX = mManualStackInfo.getSpanX();
        int spanY = mManualStackInfo.getSpanY();
        CardCell pos = null;
        // If that area is free the card's grid cell gets those values and its view, and is wrapped
        // in the CardCell.
        CellLayout cellLayout = mLauncher.getCellLayout(container, screenId);
        if (cellLayout != null && cellLayout.isFree(cellX, cellY, spanX, spanY)) {
            GridCell gridCell = cardstyleItemInfo.getGridCell();
            gridCell.setContainer(container)
                    .setScreenId(screenId)
                    .setCellX(cellX)
                    .setCellY(cellY)
                    .setSpanX(spanX)
                    .setSpanY(spanY);
            gridCell.setCell(appCardRootView);
            pos = new CardCell(gridCell);
        }
        // When the area is taken or there is no CellLayout, the values go on the item itself and
        // an empty CardCell is passed.
        if (pos == null) {
            cardstyleItemInfo.setContainer(container)
                    .setScreenId(screenId)
                    .setCellX(cellX)
                    .setCellY(cellY)
                    .setSpanX(spanX)
                    .setSpanY(spanY);

            pos = new CardCell(null);
        }
        int result = CardstyleHolders.getStableCardMgr().addCardToScreen(cardstyleItemInfo, pos);
        // When addCardToScreen returns 0, the card view is shown and its title refreshed.
        if (result == 0) {
            appCardRootView.setVisibility(View.VISIBLE);
            appCardRootView.updateTitle();
        }
    }

    /**
     * Reapply UI such as position, size, scale.
     *
     * @param hasReapplyBroadcast if true, the js card styles are refreshed as well
     */
    public void reapplyUi(boolean hasReapplyBroadcast) {
        // Recomputes layout, resizes cards, optionally refreshes card styles, redraws backgrounds,
        // then refreshes title and indicator.
        initLayout();
        resetManualStackCard();
        if (hasReapplyBroadcast) {
            refreshJsCardsStyles();
        }
        updateManualStackBackground();

        ManualStackHelper.updateTitleAndShowIndicator(mManualStackInfo);
    }

    public final void resetManualStackCard() {
        if (mManualStack == null) {
            return;
        }
        // 适用于 HnManualStackView 中的每一个 HnStackItem
        List<HnStackItem> stackItems = mManualStack.getOriginStackViews();
        // Every original stack item gets the current card size after a relayout.
        if (stackItems == null) {
            return;
        }
        for (HnStackItem item : stackItems) {
            item.getManualCardView().setContentViewSize(mCardViewWidth, mCardViewHeight);
        }
    }

    public final void refreshJsCardsStyles() {
        if (mManualStack == null) {
            return;
        }
        // 适用于 HnManualStackView 中的每一个 HnStackItem
        List<HnStackItem> stackItems = mManualStack.getOriginStackViews();
        // An empty or null item list skips the loop.
        if (CollectionUtil.isListEmpty(stackItems)) {
            return;
        }

        for (HnStackItem item : stackItems) {
            Optional<CardstyleItemInfo> infoOp = ManualStackHelper.getCardstyleItemInfo(item);
            if (!infoOp.isPresent()) {
                continue;
            }
            CardstyleItemInfo itemInfo = infoOp.get();
            // Only items of type 13 with a Card instance and a view are considered.
            if (itemInfo.getItemType() != 13) {
                continue;
            }
            Card card = itemInfo.getJsCardInstance();
            if (card == null) {
                continue;
            }
            View view = card.getView();
            if (view == null) {
                continue;
            }
            // Views attached to a window are skipped; only detached ones get refreshStyles.
            boolean isAttachedToWindow = view.isAttachedToWindow();
            Logger.info(TAG_CLASS, "refreshJsCardsStyles, Js Card ItemInfo = "
                    + itemInfo + ", isAttachedToWindow = " + isAttachedToWindow);
            // 只刷新未依附于 window 的卡片样式。
            if (isAttachedToWindow) {
                continue;
            }
            card.refreshStyles();
        }
    }

    /**
     * 更新所有手动叠卡卡片的背景。
     */
    public void updateManualStackBackground() {
        // Delegates to the stack, which redraws every card background.
        if (mManualStack != null) {
            mManualStack.updateAllManualStackCardBackground();
        }
    }

    /**
     * 添加伪装区域。
     *
     * @param manualStack 伪装区域的视图容器
     */
    public void addManualStack(ManualStack manualStack) {
        // Null container or stack is ignored.
        if (mManualStackContainer == null || manualStack == null) {
            return;
        }
        mManualStackContainer.addView(manualStack);
    }


    /**
     * 移除伪装区域。
     *
     * @param manualStack 伪装区域的视图容器
     */
    public void removeManualStack(ManualStack manualStack) {
        // Null container or stack is ignored.
        if (mManualStackContainer == null || manualStack == null) {
            return;
        }
        mManualStackContainer.removeView(manualStack);
    }

    /**
     * 获取持有该视图的祖父类对象。
     *
     * @return 祖父 CellLayout 对象
     */
    public Optional<CellLayout> getGrandfatherCellLayoutView() {
        // The parent must be a ViewGroup and its parent a CellLayout; otherwise empty.
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return Optional.empty();
        }
        ViewParent grandparent = ((ViewGroup) parent).getParent();
        if (!(grandparent instanceof CellLayout)) {
            return Optional.empty();
        }
        return Optional.of((CellLayout) grandparent);
    }

    public ManualStackCard getTopManualStackCard() {
        // Null when the stack view is missing.
        if (mManualStack == null) {
            return null;
        }
        return mManualStack.getTopManualStackCard();
    }

    public float getContainerSpace() {
        // Only valid after calculateMaxExpandItemCount has run.
        return mContainerSpace;
    }

    public float getSafetyGap() {
        // Only valid after calculateMaxExpandItemCount has run.
        return mSafetyGap;
    }

    public View getIndicator() {
        // Returns whichever indicator the stack holds, plain or move-animation.
        return mManualStack != null ? mManualStack.getStackIndicator() : null;
    }

    public Rect getRectBeforeOpen() {
        // Measured lazily on first use or when empty; stays null if measurement prerequisites are
        // missing.
        if (mRectBeforeOpen == null || mRectBeforeOpen.isEmpty()) {
            updateRectBeforeOpen();
        }

        return mRectBeforeOpen;
    }

    public void updateRectBeforeOpen() {
        // Fails with a log and leaves the rect unchanged without launcher, drag layer or
        // workspace.
        if (mLauncher == null) {
            Logger.err(TAG_CLASS, "updateRectBeforeOpen, mLauncher is null");
            return;
        }
        DragLayer dragLayer = mLauncher.getDragLayer();
        if (dragLayer == null) {
            Logger.err(TAG_CLASS, "updateRectBeforeOpen, dragLayer is null");
            return;
        }
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace == null) {
            Logger.err(TAG_CLASS, "updateRectBeforeOpen, workspace is null");
            return;
        }

        // The same Rect is reused across updates.
        if (mRectBeforeOpen == null) {
            mRectBeforeOpen = new Rect();
        }
        ViewParent greatGrandViewParent = null;
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            greatGrandViewParent = viewParent.getParent();
        }
        // Same measurement as in onDrop, but for the whole group: final transition transform
        // applied and scale forced to 1 while measuring.
        final boolean isInCellLayout = (greatGrandViewParent instanceof CellLayout);
        if (isInCellLayout) {
            workspace.setFinalTransitionTransform((CellLayout) greatGrandViewParent);
        }
        // 临时恢复缩放，以测量未缩放时的位置。
        float oldX = getScaleX();
        float oldY = getScaleY();
        setScaleX(1.f);
        setScaleY(1.f);
        dragLayer.getDescendantRectRelativeToSelf(this, mRectBeforeOpen);
        setScaleX(oldX);
        setScaleY(oldY);
        if (isInCellLayout) {
            workspace.resetTransitionTransform((CellLayout) greatGrandViewParent);
        }
    }

    /**
     * 获取手动叠卡外框的左边界距离叠卡组件CardFolder容器的距离。
     *
     * @return 测量值，单位为 px。
     */
    public int getLeftBorderDistanceFromManualStackToThis() {
        // Outer padding is 0 here, so this equals the inner container's horizontal padding.
        return mContainerHorizontalPadding + mManualStackContainerHorizontalPadding;
    }

    /**
     * 获取手动叠卡外框的右边界距离叠卡组件CardFolder容器的距离。
     *
     * @return 测量值，单位为 px。
     */
    public int getRightBorderDistanceFromManualStackToThis() {
        // Same as the left side because both paddings are symmetric.
        return mContainerHorizontalPadding + mManualStackContainerHorizontalPadding;
    }

    /**
     * 获取手动叠卡外框的上边界距离叠卡组件CardFolder容器的距离。
     *
     * @return 测量值，单位为 px。
     */
    public int getTopBorderDistanceFromManualStackToThis() {
        // Outer top padding plus the inner vertical padding, which is 0.
        return mContainerTopPadding + mManualStackContainerVerticalPadding;
    }

    public void relayoutManualStack() {
        // Lets the ring recompute its size for the current card size.
        if (mManualStackRingAnimator != null && mManualStackInfo != null) {
            mManualStackRingAnimator.relayoutSize(mManualStackInfo.getCardSize());
        }
    }

    public void setIsForbiddenToOpen() {
        // Opening is forbidden while the launcher is in edit mode.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG_CLASS, "setIsForbiddenToOpen, launcher is null");
            return;
        }

        setForbiddenOpen(launcher.isInEditMode());
    }

    public void setForbiddenOpen(boolean forbiddenOpen) {
        // No-op with a log without a stack view.
        if (mManualStack == null) {
            Logger.err(TAG_CLASS, "setForbiddenOpen, mManualStack is null");
            return;
        }

        mManualStack.setForbiddenOpen(forbiddenOpen);
    }

    public Bitmap createDragBitmap() {
        // Card-sized ARGB_8888 bitmap; needs a positive card size, because Bitmap.createBitmap
        // rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(mCardViewWidth, mCardViewHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        Canvas canvas = new Canvas(bitmap);
        // Draws the stack view only, not the title or indicator.
        mManualStack.draw(canvas);
        // Detaches the canvas so it no longer references the bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    @Override
    public Bitmap createCardClampBitmap(float scale) {
        // Null without a stack, a top card, or a positive scaled size.
        if (mManualStack == null) {
            return null;
        }
        ManualStackCard manualStackCard = mManualStack.getTopManualStackCard();
        if (manualStackCard == null) {
            Logger.err(TAG_CLASS, "manualStackCard == null");
            return null;
        }
        // Scaled size is rounded: 360x280 at 0.5 gives 180x140.
        int width = Math.round(manualStackCard.getWidth() * scale);
        int height = Math.round(manualStackCard.getHeight() * scale);
        if (width <= 0 || height <= 0) {
            Logger.err(TAG_CLASS, "createCardClampBitmap, width or height <= 0");
            return null;
        }
        // ARGB_4444 uses less memory than the drag bitmap's format.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Canvas scaling lets the unscaled card draw fill the smaller bitmap.
        canvas.scale(scale, scale);
        manualStackCard.draw(canvas);
        return bitmap;
    }

    @Override
    public Bitmap createCardClampBitmap() {
        // Full-size capture.
        return createCardClampBitmap(1.f);
    }

    @Override
    public float getOutlineRadius() {
        // Radius chosen in the constructor.
        return mOutlineRadius;
    }

    @Override
    public void getContentBounds(Rect bounds) {
        // Bounds are left unchanged without the stack or its container.
        if (mManualStack == null || mManualStackContainer == null) {
            return;
        }
        // Card rectangle inside the group: padding 24, top 40 and card 600x384 give (24, 40, 624,
        // 424).
        int left = mManualStackContainerHorizontalPadding;
        int top = mManualStack.getCardPaddingTop();
        int right = left + mCardViewWidth;
        int bottom = top + mCardViewHeight;
        bounds.set(left, top, right, bottom);
    }

    @Override
    public void updateBlurBackground() {
        // Blur refresh redraws all card backgrounds.
        Logger.info(TAG_CLASS, "updateBlurBackground");
        updateManualStackBackground();
    }

    @Override
    public void refreshViewBitmap(Canvas canvas) {
        // Needs a canvas and a top card with content and round views.
        if (canvas == null) {
            Logger.err(TAG_CLASS, "refreshViewBitmap, canvas is null");
            return;
        }
        ManualStackCard topManualStackCard = getTopManualStackCard();
        if (topManualStackCard == null) {
            Logger.err(TAG_CLASS, "refreshViewBitmap, topManualStackCard is null");
            return;
        }
        AppCardRootView appCardRootView = topManualStackCard.getContentView();
        if (appCardRootView == null) {
            Logger.err(TAG_CLASS, "refreshViewBitmap, appCardRootView is null");
            return;
        }
        AppCardRoundView appCardRoundView = appCardRootView.getAppCardRoundView();
        if (appCardRoundView == null) {
            Logger.err(TAG_CLASS, "refreshViewBitmap, appCardRoundView is null");
            return;
        }
        // The top card's blur background type is switched to 1 while the whole group draws into
        // the canvas, then set to 2.
        appCardRoundView.setBlurBackgroundType(1);
        draw(canvas);
        appCardRoundView.setBlurBackgroundType(2);
    }

    @Override
    public void trySettingDragViewBackgroundDynamicBlur(DragView dragView) {
        // Needs a drag view, a launcher and its resources before trying.
        if (dragView == null) {
            Logger.err(TAG_CLASS,
                    "trySettingDragViewBackgroundDynamicBlur, dragView is null");
            return;
        }
        Context launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG_CLASS,
                    "trySettingDragViewBackgroundDynamicBlur, launcher is null");
            return;
        }
        Resources resources = launcher.getResources();
        if (resources == null) {
            Logger.err(TAG_CLASS,
                    "trySettingDragViewBackgroundDynamicBlur, resources is null");
            return;
        }
        // Blur covers the drag view's initial size with the group's corner radius; the returned
        // result is stored on the drag view.
        boolean isSetting = CardDynamicBlurUtils.viewDynamicBlur(dragView,
                new Rect(0, 0, dragView.getInitWidth(), dragView.getInitHeight()), mOutlineRadius);
        dragView.setIsBackgroundDynamicBlur(isSetting);
    }
}
