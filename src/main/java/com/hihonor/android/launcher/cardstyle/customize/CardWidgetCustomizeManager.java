/*
 * Runs a bottom-sheet panel that is placed in the launcher's drag layer and hosts three kinds of
 * pages: card preview, card list and classic widget list. It also moves a card from that panel
 * onto the desktop. show() inflates the container the first time, builds or reuses one cached
 * fragment per key, and replaces it into the dragViewContent slot on the activity back stack. Only
 * on the first page of a panel does it load a blurred background and play the enter animation.
 * hidden() collapses the sheet and runs an exit animation, then release() detaches the views,
 * releases every cached fragment and nulls the shared fields, so the next show() starts from a
 * fresh inflate. onStop/onResume and the static visibility flag decide when the fragment back
 * stack is emptied.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.FastBitmapDrawable;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormContainer;
import com.hihonor.android.launcher.cardstyle.Abilityform.AbilityFormManager;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.MoreCardAnimationHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.WidgetCardPreviewData;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.AnimatorWrapper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.MathUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.dragndrop.DragOptions;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherDisplayInfo;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.manualstack.ManualStackManager;
import com.hihonor.android.launcher.model.bean.CardCell;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.android.launcher.report.RightSecondCardReporterData;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One instance holds the panel state. The view fields and the fragment map are filled by
 * initBottomSheet, show and buildFragment, and are nulled again by release(), so they are only
 * valid while a panel exists.
 */
public class CardWidgetCustomizeManager {
    private static final String TAG = "CardWidgetCustomizeManager";
    /**
     * 卡片预览，卡片自定义都在一个fragment中做切换不同布局做实现，它的key值
     */
    public static final String FRAGMENT_CARD_SHOW_KEY = "fragment_card_show_key";
    /**
     * 场景化的卡片列表和card列表在同一个fragment中切换实现不同布局
     */
    public static final String FRAGMENT_CARD_LIST_KEY = "fragment_card_list_key";
    /**
     * 经典卡片列表
     */
    public static final String FRAGMENT_CLASSIC_LIST_KEY = "fragment_classic_list_key";
    /**
     * 场景卡和经典卡bottomSheetView的宽度适配pad和折叠屏展开状态的比例是0.85f
     */
    public static final float FRAGMENT_CARD_PAD_WIDTH_SCALE = 0.85f;

    /**
     * Static, so it is shared by all instances. setBottomSheetVisible sets it and onStop clears
     * it. In hidden() it picks the moment the back stack is popped: immediately when false, or
     * after the exit animation ends when true.
     */
    private static boolean mIsLauncherVisible;

    /**
     * Set by onStop and consumed by the next onResume, which then pops the whole fragment back
     * stack and clears the flag.
     */
    private static boolean ifNeedPopUpData;

    private final float mBottomSheetTopMargin;
    private View mWorkspaceCacheView;
    /**
     * Root view inflated from cardstyle_drag_layout. When it is null no panel exists, and whether
     * it is null on entry to show() decides isShowing.
     */
    private View mContainerLayout;
    /**
     * Screenshot view passed in only when the panel is opened from a desk card or desk shortcut.
     * Its alpha follows the sheet slide offset, and it is detached and nulled whenever drag-layer
     * views are released.
     */
    private View mBlurView;
    /**
     * True when show() finds the container already inflated, meaning a page is being pushed inside
     * an open panel. In that case fragment transitions get custom animations, and the blur, enter
     * animation and bottom-sheet steps are skipped.
     */
    private boolean isShowing = false;

    // 卡片预览和自定义数据
    private WidgetCardPreviewData mPreviewData;
    private boolean mIsShowScratchButton = true;
    private boolean mIsFromTools;
    private final float mViewRadius;
    /**
     * Cache of at most one fragment per key, created lazily by buildFragment. In release() each
     * fragment gets onHiddenRelease and the map is dropped.
     */
    private Map<String, CardBaseFragment> mFragmentMap;
    /**
     * Key of the page last built. buildFragment sets it, and both an unknown key and hidden() set
     * it to null. getCurrentFragment and the preview look-up read it.
     */
    private String mCurrentFragmentKey;
    private CustomizeBottomSheet mCardSlideLayout;
    /**
     * The sheet's drag_view. It is clipped to a top-rounded outline, used as the hit area for
     * outside touches, and its screen position drives bottomCardBgView.
     */
    private View dragView;
    /**
     * Background inside dragView that is moved up by dragView's screen top on every slide. Its
     * bitmap is recycled in release().
     */
    private View bottomCardBgView;
    /**
     * Guards hidden() against running twice. It is set before the exit animation starts and
     * cleared when that animation ends or is cancelled.
     */
    private boolean mIsInProcessOfHiddenAnimation;
    /**
     * Set by the sheet's cancel-drag callback and consumed in releaseAndResetFlag, which then
     * cancels the launcher's current drag.
     */
    private boolean mIsCancelDragCard;
    /**
     * 是否从手动堆叠展开分组中的桌面卡片进入
     */
    private boolean mIsFromManualStackExpandGroup = false;

    /**
     * Reads the two dimensions from the active application instance, so that instance must already
     * exist when the manager is constructed.
     */
    public CardWidgetCustomizeManager() {
        Context context = LauncherApplication.getActiveInstance();
        mBottomSheetTopMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.pad_edit_mode_bottomsheet_default_height);
        mViewRadius = context.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_16dp);
    }

    /**
     * 设置预览或自定义卡片数据
     * @param previewData 预览或自定义卡片数据
     */
    public void setPreviewData(WidgetCardPreviewData previewData) {
        mPreviewData = previewData;
    }

    /**
     * 获取预览或自定义卡片数据
     * @return 预览或自定义卡片数据
     */
    public WidgetCardPreviewData getPreviewData() {
        return mPreviewData;
    }

    /**
     * 获取当前是否从百宝箱创建场景化卡片
     * @return 当前是否从百宝箱创建场景化卡片
     */
    public boolean isFromTools() {
        return mIsFromTools;
    }

    /**
     * 设置当前是否从百宝箱创建场景化卡片
     * @param isFromTools 当前是否从百宝箱创建场景化卡片
     */
    public void setFromTools(boolean isFromTools) {
        mIsFromTools = isFromTools;
    }

    /**
     * 获取是否展示创建按钮
     * @return 是否展示创建按钮
     */
    public boolean isShowScratchButton() {
        return mIsShowScratchButton;
    }

    /**
     * 设置是否展示创建按钮
     * @param isShowScratchButton 是否展示创建按钮
     */
    public void setShowScratchButton(boolean isShowScratchButton) {
        mIsShowScratchButton = isShowScratchButton;
    }

    /**
     * 返回上一页，只剩一页时关闭面板
     */
    public void popBackStack() {
        // Gives a preview page the chance to handle a back press that arrives before its enter
        // animation has finished, then decides what to pop.
        if (mFragmentMap != null && !TextUtils.isEmpty(mCurrentFragmentKey)) {
            CardBaseFragment fragment = mFragmentMap.get(mCurrentFragmentKey);
            if (fragment instanceof CardPreviewFragment) {
                ((CardPreviewFragment) fragment).fixFastBackClickOnPreAnimEnd();
            }
        }
        int backStackEntryCount = Launcher.getLauncher().getFragmentManager().getBackStackEntryCount();
        // Every page is added to the back stack by fragmentTransactionHandler. With more than one
        // entry only the top page is popped. With one or zero the whole panel closes, and its last
        // entry is popped later by recycleStack.
        if (backStackEntryCount > 1) {
            Launcher.getLauncher().getFragmentManager().popBackStack();
        } else {
            hidden();
        }
    }

    /**
     * 显示卡片的预览页面
     * @param fragment CardBaseFragment的子类对象
     * @param data 透传入CardBaseFragment的数据
     * @param <T> 泛型
     */
    public <T> void show(CardBaseFragment fragment, T data) {
        // Only preview fragments can be shown by instance, and any other type is ignored without a
        // log. No key is passed, so the preview page is not put into mFragmentMap on this path.
        if (!(fragment instanceof CardPreviewFragment)) {
            return;
        }
        this.show(null, fragment, data, null);
    }

    /**
     * 按key显示对应的内容页
     * @param key 查看内容页的key值
     * @param data 透传入CardBaseFragment的数据
     * @param <T> 泛型
     */
    public <T> void show(String key, T data) {
        // A null or empty key does nothing, which keeps buildFragment from switching on null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.show(key, data, null);
    }

    /**
     * 按key显示对应的内容页
     * @param key 查看内容页的key值
     * @param data 透传入CardBaseFragment的数据
     * @param blurView 预览页面传入的截屏view
     * @param <T> 泛型
     */
    public <T> void show(String key, T data, View blurView) {
        this.show(key, null, data, blurView);
    }

    /**
     * 查看内容页的show接口
     * @param key 查看内容页的key值
     * @param fragment 预览fragment对象
     * @param extra 透传入CardBaseFragment的数据
     * @param blurView 预览页面传入的截屏view
    */
    private <T> void show(String key, CardBaseFragment fragment, T extra, View blurView) {
        // Shared path of all show overloads. It prepares the sheet, resolves the page, commits it,
        // and for the first page of a panel also builds the background and plays the entry
        // animations.
        Logger.info(TAG, "show isShowing=" + isShowing + ",fragment=" + fragment);
        Launcher launcher = Launcher.getLauncher();
        // Must run first: it inflates the container on first use and sets isShowing, and both the
        // transaction and the first-show branch below depend on that. It also starts the rotation
        // lock each time it is called.
        initBottomSheet(launcher);
        if (fragment == null) {
            // Builds or reuses the page for the key. An unknown key returns null.
            fragment = buildFragment(key, extra);
        }
        // No page is available, so nothing is committed or animated. isShowing is reset so that a
        // later call is not treated as a page switch.
        if (fragment == null) {
            isShowing = false;
            return;
        }
        this.fragmentTransactionHandler(launcher, fragment);

        // The outline provider is installed again on every call, because dragView is looked up
        // again in initBottomSheet.
        addRoundCorner();

        // Only the first page of a newly inflated panel gets the blur, the enter animation and the
        // bottom-sheet animation. Later pages are only swapped by the fragment transaction.
        if (!isShowing) {
            // isFromDesk also updates mIsFromManualStackExpandGroup as a side effect, so it has to
            // run before the panel opens.
            boolean fromDeskCard = isFromDesk(extra);
            AtomicReference<FastBitmapDrawable> fastBlurBitmap = new AtomicReference<>();
            // For any other origin mBlurView keeps its current value. After release() that value
            // is null.
            if (fromDeskCard) {
                mBlurView = blurView;
            }
            // When the low-performance mode keeps the blur, the blurred background is made on the
            // thread pool while this thread waits in waitFinish. The AtomicReference carries the
            // result across threads. When the blur is cut, fastBlurBitmap stays empty and
            // showCardBgView receives null.
            if (!LowPerfAnimationHelper.isCutBlurEffect()) {
                CompletableFuture<Void> preLoadBlurBitmap = new CompletableFuture<>();
                Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                    fastBlurBitmap.set((FastBitmapDrawable) CardstyleUtils.getPopupBlurBg());
                    preLoadBlurBitmap.complete(null);
                });
                CardstyleUtils.waitFinish(preLoadBlurBitmap);
            }
            // The preview enter animation plays only for the preview page, and only while the
            // animation-duration setting is not closed.
            if (FRAGMENT_CARD_SHOW_KEY.equals(fragment.getFragmentTag())
                    && !CardPreviewHelper.isAnimDurationSettingClosed()) {
                // When extra is not a Map, or card_from_key is absent or of another type, the
                // enter animation gets a null origin card.
                Object o = extra instanceof Map ? ((Map<?, ?>) extra).get("card_from_key") : null;
                CardPreviewHelper.OriginCard originCard =
                        o instanceof CardPreviewHelper.OriginCard ? (CardPreviewHelper.OriginCard) o : null;
                MoreCardAnimationHelper.cardEnterAmin(originCard, ((CardPreviewFragment) fragment)
                        .getOnAnimEnterListener());
            }
            CardCustomizeHelper.showCardBgView(fastBlurBitmap.get(), mContainerLayout);
            // True only for the card list page. It selects the variant of the sheet animation.
            boolean isJsb2CardList = FRAGMENT_CARD_LIST_KEY.equals(fragment.getFragmentTag());
            // The status bar height becomes the sheet's top gap. It is rounded to int in
            // addViewToDrayLayer.
            showBottomSheet(launcher, fragment, CellNumCalculator.getInstance(launcher).getStatusBarHeight(),
                    isJsb2CardList);
        }
    }

    /**
     * Returns true only when extra is a Map whose card_from_key value is FROM_DESK_CARD or
     * FROM_DESK_SHORTCUT. Any other extra, such as a WidgetAppInfo or a search string, gives
     * false. mIsFromManualStackExpandGroup is written only when that value is an OriginCard. It
     * becomes true only for a desk card while a manual stack expand group is present.
     */
    private <T> boolean isFromDesk(T extra) {
        boolean isFromDeskCard = false;
        boolean isFromDeskShortCut = false;
        boolean cardFrom = false;
        if (extra instanceof Map) {
            Object o = ((Map<?, ?>) extra).get("card_from_key");
            if (o instanceof CardPreviewHelper.OriginCard) {
                CardPreviewHelper.OriginCard originCard = (CardPreviewHelper.OriginCard) o;
                isFromDeskCard = originCard == CardPreviewHelper.OriginCard.FROM_DESK_CARD;
                mIsFromManualStackExpandGroup = isFromDeskCard
                        && ManualStackManager.getInstance().findManualStackExpandGroup().isPresent();
                isFromDeskShortCut = originCard == CardPreviewHelper.OriginCard.FROM_DESK_SHORTCUT;
            }
            cardFrom = isFromDeskCard || isFromDeskShortCut;
        }
        return cardFrom;
    }

    /**
     * If the sheet has no cover view, the container is never added to the drag layer and the page
     * stays unseen. Otherwise the container is added, the sheet enter animation starts, and the
     * page is told it is on screen once the animator ends. On Android an animator also reaches
     * onAnimationEnd after cancel().
     */
    private void showBottomSheet(Launcher launcher, CardBaseFragment fragment, float heightGap, boolean isJsb2CardList) {
        View coverShadowView = mCardSlideLayout.getCoverAlphaView();
        if (coverShadowView == null) {
            Logger.warn(TAG, "coverShadowView is null");
            return;
        }
        addViewToDrayLayer(heightGap);
        AnimatorWrapper animatorWrapper =
                MoreCardAnimationHelper.startServiceCardAnim(launcher, coverShadowView, isJsb2CardList);
        ValueAnimator animator = animatorWrapper.getAnimator();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fragment.onDisplayCompleted();
            }
        });
        animator.start();
    }

    /**
     * On pad-like or tablet displays the sheet is limited to FRAGMENT_CARD_PAD_WIDTH_SCALE of the
     * width. The container fills the whole drag layer. The accessibility change made here is
     * undone by setDragLayerAccessibility in removeContainer.
     */
    private void addViewToDrayLayer(float heightGap) {
        boolean isPadOrLikePad = FoldDeviceManager.isDisplayLikePad();
        int parseGap = MathUtils.parseToInt(heightGap);
        if (isPadOrLikePad || RoPropConstant.IS_TABLET) {
            mCardSlideLayout.setSheetWidthPercent(FRAGMENT_CARD_PAD_WIDTH_SCALE);
        }
        mCardSlideLayout.setHeightGap(parseGap);
        DragLayer.LayoutParams containerLp =
                new DragLayer.LayoutParams(DragLayer.LayoutParams.MATCH_PARENT, DragLayer.LayoutParams.MATCH_PARENT);
        ViewUtils.addViewToDrayLayer(mContainerLayout, containerLp);
        TalkBackUtils.setDragLayerNoAccessibility(mContainerLayout);
    }

    /**
     * Fragments are reused from mFragmentMap, so a page's layout may still be attached to a
     * parent. In that case no transaction is made and the slot keeps its current page.
     */
    private void fragmentTransactionHandler(Launcher launcher, CardBaseFragment fragment) {
        if (fragment.getChildLayout() != null && fragment.getChildLayout().getParent() != null) {
            Logger.info(TAG, "fragment root view has a parent node and cannot replace the fragment");
            return;
        }
        FragmentTransaction fragmentTransaction = launcher.getFragmentManager().beginTransaction();
        // Custom enter/exit/pop animations apply only to page switches inside an open panel. The
        // first page instead arrives with the sheet animation.
        if (isShowing) {
            fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit,
                    R.animator.fragment_pop_enter, R.animator.fragment_pop_exit);
        }
        // Adding every page to the back stack is what makes the count test in popBackStack and the
        // inclusive pops in recycleStack and popBackStackIfNeeded work.
        fragmentTransaction.addToBackStack(null);
        if (mContainerLayout != null) {
            View fragmentContentView = mContainerLayout.findViewById(R.id.dragViewContent);
            if (fragmentContentView != null) {
                fragmentTransaction.replace(fragmentContentView.getId(), fragment);
                // commitAllowingStateLoss does not throw when the activity state is already saved.
                // The transaction runs asynchronously and can be lost if the activity is then
                // restored.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                Logger.info(TAG, "Container view with ID dragviewContent not found");
            }
        }
    }

    /**
     * Called on every show. The first call inflates the container; later calls reuse it and mark
     * the panel as already showing. Either way the sheet settings, the touch handlers and a new
     * slide listener are applied again.
     */
    private void initBottomSheet(Launcher launcher) {
        // The rotation lock started here is ended in release().
        CardstyleHolders.getCardStyleMgr().startLockRotation();
        if (mContainerLayout == null) {
            isShowing = false;
            mContainerLayout = LayoutInflater.from(launcher).inflate(R.layout.cardstyle_drag_layout, null);
            mCardSlideLayout = mContainerLayout.findViewById(R.id.card_custom_calendar_view);
        } else {
            isShowing = true;
        }

        mCardSlideLayout.setRecyclerLinearManager(null);
        mCardSlideLayout.setIsShrinkToBottom(true);

        dragView = mCardSlideLayout.findViewById(R.id.drag_view);
        bottomCardBgView = dragView.findViewById(R.id.container_layout);
        // The sheet's indicator handle gets a content description and closes the panel on
        // touch-down. Returning false lets the sheet still receive the rest of the gesture.
        final View sheetIndicateView =
                mCardSlideLayout.findViewById(com.hihonor.uikit.phone.hwbottomsheet.R.id.sheet_indicate);
        if (sheetIndicateView != null) {
            Context context = LauncherApplication.getActiveInstance();
            Utilities.setViewContentDescription(sheetIndicateView, context.getString(R.string.desktop_shortcut_rename));
            sheetIndicateView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hidden();
                }
                return false;
            });
        }

        mCardSlideLayout.setCancelDragCardListener(() -> mIsCancelDragCard = true);
        // On phone-like displays only, tapping outside the sheet closes the panel. Pad-like and
        // tablet displays skip this handler.
        if (!FoldDeviceManager.isDisplayLikePad() && !RoPropConstant.IS_TABLET) {
            initTouchListener(mContainerLayout);
        }
        float hatTextInitAlpha = 0.2f;
        // With isVisible true the offset is used as is, so the hat texts start at alpha 0.2, the
        // lowest value setHatTextAlpha will apply.
        setHatTextAlpha(launcher, true, hatTextInitAlpha);
        mCardSlideLayout.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public void onSheetStateChanged(View sheet, HwBottomSheet.SheetState oldState,
                                            HwBottomSheet.SheetState newState) {
                Logger.info(TAG, "onSheetStateChanged state=" + newState);
                // Reached when the user swipes the sheet away or hidden() collapses it. The views
                // are removed without the drag-layer fade, the hat texts return to full alpha (1 -
                // 0), and the back stack is emptied when the state allows it.
                if (newState == HwBottomSheet.SheetState.COLLAPSED || newState == HwBottomSheet.SheetState.HIDDEN) {
                    removeCardCustomizeView(launcher, false);
                    float hatIsHiditialValue = 0.0f;
                    setHatTextAlpha(launcher, false, hatIsHiditialValue);
                    recycleStack(launcher);
                }
            }

            @Override
            public void onSheetFirstSlideIn(View sheet, float slideOffset) {
                updateBlurHatText(launcher, slideOffset);
            }

            @Override
            public void onSheetSlide(View sheet, float slideOffset) {
                // Any user drag on the sheet stops the running card animation before it finishes.
                updateBlurHatText(launcher, slideOffset);
                // 用户滑动时取消动画
                MoreCardAnimationHelper.cancelAnim();
            }
        });
    }

    /**
     * The blur view's alpha equals the slide offset. bottomCardBgView is moved up by dragView's
     * screen top, so with dragView at y = 600 it gets translationY -600 and stays aligned to the
     * screen. The hat text alpha becomes 1 - offset: an offset of 0.3 gives 0.7, while 0.9 would
     * give 0.1, which is below the minimum and left unapplied.
     */
    private void updateBlurHatText(Launcher launcher, float slideOffset) {
        View blurView = mBlurView;
        if (blurView != null) {
            blurView.setAlpha(slideOffset);
        }
        if (dragView != null && bottomCardBgView != null) {
            int[] location = new int[2];
            dragView.getLocationOnScreen(location);
            bottomCardBgView.setTranslationY(-location[1]);
        }
        setHatTextAlpha(launcher, false, slideOffset);
    }

    /**
     * The panel closes only when both the down and the up of one gesture land outside the sheet,
     * and a cancel clears that state. The listener returns false, so the touch events are never
     * consumed.
     */
    private void initTouchListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            boolean touchOnBottomSheetOutSide = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchOnBottomSheetOutSide = isTouchNotOnBottomSheet(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchOnBottomSheetOutSide = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchOnBottomSheetOutSide && isTouchNotOnBottomSheet(event)) {
                            // When touching outside the bottom sheet, dispatch the touch event and hide the bottomSheet
                            hidden();
                            touchOnBottomSheetOutSide = false;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Only acts in edit mode. isVisible true uses slideOffset directly and false uses 1 -
     * slideOffset. Any result below 0.2 is skipped, so the views keep their previous alpha: for
     * example an offset of 0.85 with isVisible false gives 0.15, and nothing changes.
     */
    private void setHatTextAlpha(Launcher launcher, boolean isVisible, float slideOffset) {
        if (!launcher.isInEditMode()) {
            return;
        }
        float minAlpha = 0.2f;
        int fullAlpha = 1;
        slideOffset = isVisible ? slideOffset : fullAlpha - slideOffset;
        View hatTextView = launcher.getHatText();
        if (hatTextView != null && slideOffset >= minAlpha) {
            hatTextView.setAlpha(slideOffset);
        }
        View hatNumTipText = launcher.getHatNumTipText();
        if (hatNumTipText != null && slideOffset >= minAlpha) {
            hatNumTipText.setAlpha(slideOffset);
        }
        View hatAddtionalText = launcher.getHatAddtionalText();
        if (hatAddtionalText != null && slideOffset >= minAlpha) {
            hatAddtionalText.setAlpha(slideOffset);
        }
    }

    /**
     * The outline reaches mViewRadius pixels below the view's bottom, so only the top two corners
     * show as rounded. For example, with a height of 800 and a radius of 16 the rect ends at 816
     * and the lower arcs fall outside the clip.
     */
    private void addRoundCorner() {
        dragView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = (int) (view.getHeight() + mViewRadius);
                outline.setRoundRect(left, top, right, bottom, mViewRadius);
            }
        });
        dragView.setClipToOutline(true);
    }

    /**
     * 获取卡片面板是否处于关闭动画中或已收起
     * @return true：处于关闭动画中、面板为空或已收起/隐藏，否则返回false
     */
    public boolean isInProcessOfHiddenAnimation() {
        // A missing sheet counts as hidden. Otherwise the result is true while the exit animation
        // runs or when the sheet is COLLAPSED or HIDDEN. The non-short-circuit | has no side
        // effects here.
        if (mCardSlideLayout == null) {
            return true;
        }
        HwBottomSheet.SheetState state = mCardSlideLayout.getSheetState();
        return mIsInProcessOfHiddenAnimation | (state == HwBottomSheet.SheetState.COLLAPSED)
                | (state == HwBottomSheet.SheetState.HIDDEN);
    }

    /**
     * 桌面停止后再次恢复时，清空Fragment回退栈
     */
    public void onResume() {
        // Only resumes that follow an onStop empty the back stack. The flag is cleared either way.
        if (ifNeedPopUpData) {
            popBackStackIfNeeded();
        }
        ifNeedPopUpData = false;
    }

    private void popBackStackIfNeeded() {
        Activity launcher = Launcher.getLauncher();
        if (launcher != null && launcher.getFragmentManager().getBackStackEntryCount() > 0) {
            Logger.info(TAG, "needPopBackStack true" + " needCheckVisible ");
            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name it pops
            // every entry.
            launcher.getFragmentManager().popBackStack(null, 1);
        }
    }

    /**
     * 关闭卡片面板
     */
    public void hidden() {
        // 隐藏正在显示的js卡片
        hideJsCardOnHidden();
        // The current card is hidden even when the sheet is missing, before the null check below
        // returns.
        if (mCardSlideLayout == null) {
            Logger.warn(TAG, "mCardSlideLayout is null");
            return;
        }
        View coverAlphaView = mCardSlideLayout.getCoverAlphaView();
        // Returns while an exit animation is already running, so repeated close requests start
        // only one.
        if (coverAlphaView == null || mIsInProcessOfHiddenAnimation) {
            Logger.warn(TAG, "hidden, coverAlphaView == null or mIsInProcessOfHiddenAnimation == true");
            return;
        }
        mCardSlideLayout.setSheetState(HwBottomSheet.SheetState.COLLAPSED);
        // Clearing the key now makes getCurrentFragment return null for the rest of the close.
        mCurrentFragmentKey = null;
        mIsInProcessOfHiddenAnimation = true;
        Launcher launcher = Launcher.getLauncher();
        // The workspace cache and blur views are detached, and their background bitmaps recycled,
        // before the exit animation starts. This also sets mBlurView to null.
        releaseDraglayerView();
        AnimatorWrapper stopAnimatorWrapper = MoreCardAnimationHelper.stopServiceCard(coverAlphaView);
        ValueAnimator cardAnimator = stopAnimatorWrapper.getAnimator();
        // alpha = (end - value) / end. For example, with end 1000 and value 250 the alpha is 0.75,
        // and the hat texts get 1 - 0.75 = 0.25.
        cardAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            float endValue = stopAnimatorWrapper.getEndValue();
            float alpha = (endValue - value) / endValue;
            if (mBlurView != null) {
                mBlurView.setAlpha(alpha);
            }
            setHatTextAlpha(launcher, false, alpha);
        });

        // When the launcher is not visible (after onStop and before setBottomSheetVisible), the
        // back stack is popped right away instead of after the animation. recycleStack still skips
        // the pop if the state is saved.
        if (!mIsLauncherVisible) {
            recycleStack(launcher);
        }

        cardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(TAG, " hidden onAnimationCancel");
                mIsInProcessOfHiddenAnimation = false;
                mIsFromManualStackExpandGroup = false;
                removeCardCustomizeView(launcher, false);
                setHatTextAlpha(launcher, false, 0.f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.info(TAG, " hidden onAnimationEnd");
                if (mIsLauncherVisible) {
                    recycleStack(launcher);
                }
                removeBlur(launcher);
                removeContainer(launcher);
                removeCardCustomizeView(launcher, true);
                mIsInProcessOfHiddenAnimation = false;
                mIsFromManualStackExpandGroup = false;
                setHatTextAlpha(launcher, false, 0.f);
            }
        });
        cardAnimator.start();
    }

    /**
     * getCurrentFragment is null when no map exists or the key was cleared, for example during a
     * second close. In that case only an error is logged.
     */
    private void hideJsCardOnHidden() {
        CardBaseFragment fragment = getCurrentFragment();
        if (fragment == null) {
            Logger.err(TAG, "hideJsCardOnHidden fragment is null");
            return;
        }
        if (fragment instanceof CardPreviewFragment) {
            ((CardPreviewFragment) fragment).hideShowingCard();
        }
    }

    /**
     * 卡片管理Fragment回退栈清理方法
     * @param launcher Launcher对象
     */
    private void recycleStack(Launcher launcher) {
        if (launcher == null) {
            return;
        }
        FragmentManager fm = launcher.getFragmentManager();
        if (!fm.isStateSaved()) {
            fm.popBackStack(null, 1);
        }
    }

    /**
     * Static, so it marks visibility for every instance. It is cleared only by onStop.
     */
    public static void setBottomSheetVisible() {
        mIsLauncherVisible = true;
    }

    /**
     * Records that the launcher stopped. hidden() then pops the stack immediately, and the next
     * onResume empties it.
     */
    public void onStop() {
        mIsLauncherVisible = false;
        ifNeedPopUpData = true;
    }

    /**
     * 创建或更新Fragment并绑定数据
     * @param fragmentKey Fragment的key值
     * @param data 绑定的数据
     * @param <T> 绑定的数据类型
     * @return 需要更新数据的Fragment对象
     */
    public <T> CardBaseFragment buildFragment(String fragmentKey, T data) {
        // Creates a page for a key, or reuses the cached one, and sets mCurrentFragmentKey to
        // match. Unknown keys return null and clear the key. A null key throws in the switch. The
        // preview page accepts a WidgetAppInfo or a Map as data, the classic page accepts a String
        // or null, and other data types fail their cast.
        if (mFragmentMap == null) {
            mFragmentMap = new HashMap<>();
        }
        CardBaseFragment fragment = null;
        switch (fragmentKey) {
            case FRAGMENT_CARD_SHOW_KEY:
                mCurrentFragmentKey = FRAGMENT_CARD_SHOW_KEY;
                fragment = mFragmentMap.get(FRAGMENT_CARD_SHOW_KEY);
                if (fragment == null) {
                    // Any data that is not a WidgetAppInfo, including null, goes to the Map
                    // overload of create.
                    fragment =
                            data instanceof WidgetAppInfo
                                    ? CardPreviewFragment.create((WidgetAppInfo) data)
                                    : CardPreviewFragment.create((Map) data);
                    mFragmentMap.put(FRAGMENT_CARD_SHOW_KEY, fragment);
                } else {
                    // On reuse, null data leaves the cached preview page's data unchanged.
                    if (data instanceof WidgetAppInfo) {
                        ((CardPreviewFragment) fragment).updateFragmentData((WidgetAppInfo) data);
                    } else if (data != null) {
                        ((CardPreviewFragment) fragment).updateFragmentData((Map) data);
                    }
                }
                break;
            case FRAGMENT_CARD_LIST_KEY:
                mCurrentFragmentKey = FRAGMENT_CARD_LIST_KEY;
                fragment = mFragmentMap.get(FRAGMENT_CARD_LIST_KEY);
                if (fragment == null) {
                    fragment = CardListFragment.create();
                    mFragmentMap.put(FRAGMENT_CARD_LIST_KEY, fragment);
                }
                ((CardListFragment) fragment).setOutLayoutContainer(mCardSlideLayout);
                break;
            case FRAGMENT_CLASSIC_LIST_KEY:
                mCurrentFragmentKey = FRAGMENT_CLASSIC_LIST_KEY;
                fragment = mFragmentMap.get(FRAGMENT_CLASSIC_LIST_KEY);
                if (fragment == null) {
                    fragment = ClassicWidgetFragment.create();
                    mFragmentMap.put(FRAGMENT_CLASSIC_LIST_KEY, fragment);
                }
                ClassicWidgetFragment f = (ClassicWidgetFragment) fragment;
                f.setOutLayoutContainer(mCardSlideLayout);
                // data is used as the search words and must be a String or null.
                f.setSearchWords((String) data);
                break;
            default:
                // 异常数据不用处理
                mCurrentFragmentKey = null;
                break;
        }
        return fragment;
    }

    /**
     * With isAddToDarg the container fades out of the drag layer first. The full release with flag
     * reset runs on the fade's end, and a cancelled fade only releases. Without it the sheet is
     * made invisible and released at once. With no container there is nothing to fade, so it only
     * releases.
     */
    private void removeCardCustomizeView(Launcher launcher, boolean isAddToDarg) {
        Logger.info(TAG, "removeCardCustomizeView mContainerLayout");
        if (mContainerLayout != null) {
            if (isAddToDarg) {
                CardstyleUtils.hiddenBlurViewFromDragLayer(mContainerLayout, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        releaseAndResetFlag(launcher);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        release(launcher);
                    }
                });
            } else {
                mCardSlideLayout.setAlpha(0);
                releaseAndResetFlag(launcher);
            }
        } else {
            release(launcher);
        }
    }

    /**
     * The flag is reset before release() because release nulls mCardSlideLayout, after which
     * setFlagExecuteCard would only log. A drag cancel requested by the sheet is carried out only
     * after the panel is gone.
     */
    private void releaseAndResetFlag(Launcher launcher) {
        setFlagExecuteCard(CustomizeBottomSheet.FlagExecuteCard.UNKNOWN);
        release(launcher);
        if (mIsCancelDragCard) {
            mIsCancelDragCard = false;
            Logger.info(TAG, "releaseAndResetFlag and cancel drag");
            Launcher.getLauncher().getDragController().cancelDrag();
        }
    }

    /**
     * 获取卡片面板的根布局，可能为空
     * @return 卡片面板的根布局view
     */
    public View getContainerLayout() {
        return mContainerLayout;
    }

    /**
     * Returns the manager to its not-built state. The next show() therefore inflates a new
     * container and treats its page as the first one. Every cached fragment gets onHiddenRelease
     * before the map is dropped, and the network receiver, rotation lock and preview window are
     * closed.
     */
    private void release(Launcher launcher) {
        releaseDraglayerView();
        removeBlur(launcher);
        removeContainer(launcher);
        mBlurView = null;
        dragView = null;
        mPreviewData = null;
        // The bitmap is recycled before the reference is dropped, so that background must not be
        // shown again.
        recyclerViewBg(bottomCardBgView);
        bottomCardBgView = null;
        mContainerLayout = null;
        mCardSlideLayout = null;
        isShowing = false;
        if (mFragmentMap != null) {
            for (Map.Entry<String, CardBaseFragment> entry : mFragmentMap.entrySet()) {
                CardBaseFragment fr = entry.getValue();
                fr.onHiddenRelease();
            }
            mFragmentMap.clear();
            mFragmentMap = null;
        }
        NetWorkHelper.getInstance(launcher).unRegisterReceiver();
        CardstyleHolders.getCardStyleMgr().endLockRotation();
        CardstyleHolders.getCardPreviewViewMgr().onPreviewWindowClosed();
    }

    /**
     * Detaches the workspace cache view and the blur view from whatever parent they have, after
     * recycling their background bitmaps, and nulls both fields.
     */
    private void releaseDraglayerView() {
        recyclerViewBg(mWorkspaceCacheView);
        if (mWorkspaceCacheView != null && mWorkspaceCacheView.getParent() != null) {
            ((ViewGroup) mWorkspaceCacheView.getParent()).removeView(mWorkspaceCacheView);
        }
        mWorkspaceCacheView = null;
        recyclerViewBg(mBlurView);
        if (mBlurView != null && mBlurView.getParent() != null) {
            ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
        }
        mBlurView = null;
    }

    /**
     * Clearing the callback stops the drawable from pointing back at the view. A bitmap background
     * is recycled, so it must not be used anywhere else afterwards.
     */
    private void recyclerViewBg(View blurView) {
        if (blurView != null) {
            Drawable blurBg = blurView.getBackground();
            if (blurBg != null) {
                blurBg.setCallback(null);
            }
            if (blurBg instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) blurBg).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Accessibility is restored only when the container was actually attached.
     */
    private void removeContainer(Launcher launcher) {
        if (mContainerLayout != null && mContainerLayout.getParent() != null) {
            launcher.getDragLayer().removeView(mContainerLayout);
            TalkBackUtils.setDragLayerAccessibility();
        }
    }

    /**
     * The blur view is hidden even when it has no parent, and removed from the drag layer only
     * when it has one.
     */
    private void removeBlur(Launcher launcher) {
        if (mBlurView != null) {
            mBlurView.setVisibility(View.GONE);
            if (mBlurView.getParent() != null) {
                launcher.getDragLayer().removeView(mBlurView);
            }
        }
    }

    /**
     * 判断卡片面板是否显示
     * @return true: view不为空且处于显示状态，否则返回false
     */
    public boolean isServiceCardVisible() {
        return mContainerLayout != null && mContainerLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses raw screen coordinates. The result is true above the sheet's top, computed as screen
     * height minus the sheet height, or beside the sheet when it is narrower than the screen. For
     * example, on a 1080x2400 screen with a sheet 1600 high, y = 500 is above 800, so true. On a
     * 2560-wide screen with a 2176-wide sheet at x = 192, x = 100 is true. A null event or a
     * detached sheet gives false.
     */
    public boolean isTouchNotOnBottomSheet(MotionEvent event) {
        if (event != null && dragView != null && dragView.isAttachedToWindow()) {
            float x = event.getRawX();
            float y = event.getRawY();
            int viewHeight = dragView.getHeight();
            int viewWidth = dragView.getWidth();
            int[] dragViewLocation = new int[2];
            dragView.getLocationOnScreen(dragViewLocation);
            LayoutConfig layoutConfig = LauncherLayoutManager.getInstance()
                    .getCurrentConfig(LauncherApplication.getActiveInstance(), false);
            int screenWidth =
                    layoutConfig.getDisplayInfo().getScreenWidth();
            int screenHeight = layoutConfig.getDisplayInfo().getScreenHeight();
            if (y < (screenHeight - viewHeight)) {
                return true;
            }
            return screenWidth > viewWidth && (x < dragViewLocation[0] || x > dragViewLocation[0] + viewWidth);
        }
        return false;
    }

    /**
     * 设置面板上待执行的卡片操作标记
     * @param flag 待执行的卡片操作标记
     */
    public void setFlagExecuteCard(CustomizeBottomSheet.FlagExecuteCard flag) {
        // Without a sheet the flag is dropped with a warning.
        if (mCardSlideLayout == null) {
            Logger.warn(TAG, "setFlagExecuteCard and bottomSheet is null");
            return;
        }
        mCardSlideLayout.setExecuteCardFlag(flag);
    }

    /**
     * 获取面板上待执行的卡片操作标记
     * @return 待执行的卡片操作标记，面板为空时返回UNKNOWN
     */
    public CustomizeBottomSheet.FlagExecuteCard getFlagExecuteCard() {
        if (mCardSlideLayout == null) {
            Logger.warn(TAG, "getFlagExecuteCard and bottomSheet is null");
            return CustomizeBottomSheet.FlagExecuteCard.UNKNOWN;
        }
        return mCardSlideLayout.getFlagExecuteCard();
    }

    /**
     * 直接拖卡到指定屏幕
     * @param context Activity
     * @param serviceCardView AppCardView
     * @param fragment 当前fragment对象
     */
    public void moveCard2Screen(final Launcher context, View serviceCardView, CardBaseFragment fragment) {
        // Classic widget and image views need a PendingAddItemInfo tag, or the drag never starts.
        // Their outline bitmap is recycled right after onDragStartedWithItem returns, so it is
        // only valid during that call. All other views start the drag from the view itself. The
        // touch point is passed as (0, 0).
        Point rawCurrentTouchPos = new Point();
        context.setupHatViews(false);
        if ((serviceCardView instanceof ClassicWidgetView) || (serviceCardView instanceof HwImageView)) {
            Object obj = serviceCardView.getTag();
            if (!(obj instanceof PendingAddItemInfo)) {
                return;
            }
            PendingAddItemInfo addItemInfo = (PendingAddItemInfo) obj;
            Bitmap cardBitmap = ClassicWidgetHelper.getOutlineBitmap(serviceCardView);
            context.getWorkspace().onDragStartedWithItem(addItemInfo, cardBitmap, null);
            cardBitmap.recycle();
        } else {
            context.getWorkspace().onDragStartedWithItem(serviceCardView);
        }
        context.getWorkspace().beginDragShared(serviceCardView, fragment, serviceCardView.getTag(),
                new DragOptions(serviceCardView), rawCurrentTouchPos);
    }

    /**
     * 给View添加阴影
     * @param view 需要添加阴影的View
     */
    public void setShadow(View view) {
        // Only views whose layout params carry margins get the shadow. Other views are left
        // unchanged.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        view.setOutlineProvider(new CustomizeOutlineProvider());
        view.setClipToOutline(true);
        view.setElevation(view.getResources().getDimensionPixelSize(R.dimen.card_shadow));
        view.setOutlineSpotShadowColor(Color.BLACK);
        resetCardInOutline(view, (ViewGroup.MarginLayoutParams) layoutParams);
    }

    /**
     * 设置 View 的大小，并加上阴影所需尺寸
     * @param view 需要设置的View
     * @param layoutParams 需要设置的View的属性
     */
    private void resetCardInOutline(View view, ViewGroup.MarginLayoutParams layoutParams) {
        // Each call adds two shadow sizes to the height, so a second call on the same view grows
        // it again. For example, a shadow of 10 turns a height of 300 into 320. All four margins
        // are set to card_drag_margin.
        int shadowSize = view.getResources().getDimensionPixelSize(R.dimen.card_shadow);
        int normalMargin = view.getResources().getDimensionPixelSize(R.dimen.card_drag_margin);
        layoutParams.height += shadowSize * 2;
        layoutParams.bottomMargin = normalMargin;
        layoutParams.topMargin = normalMargin;
        layoutParams.leftMargin = normalMargin;
        layoutParams.rightMargin = normalMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Present only when the current page is the preview page and it has a bubble text view.
     */
    private Optional<BubbleTextView> getPreviewFragmentBubbleTextView() {
        if (mFragmentMap == null) {
            return Optional.empty();
        }
        if (!FRAGMENT_CARD_SHOW_KEY.equals(mCurrentFragmentKey)) {
            return Optional.empty();
        }
        CardBaseFragment fragment = mFragmentMap.get(mCurrentFragmentKey);
        if (!(fragment instanceof CardPreviewFragment)) {
            return Optional.empty();
        }
        return Optional.ofNullable(((CardPreviewFragment) fragment).getBubbleTextView());
    }

    /**
     * 把已经添加到卡片管理中的view移动到BubbleTextView作为锚点view的AbilityFormContainer中
     * @param itemInfo 卡片数据
     */
    public void addToDesktopSwipeCard(CardstyleItemInfo itemInfo) {
        // Needs both the item and the preview page's bubble icon, and the swipe-card container is
        // anchored to that icon.
        Optional<BubbleTextView> previewFragmentBubbleTextView = getPreviewFragmentBubbleTextView();
        if (itemInfo == null || !previewFragmentBubbleTextView.isPresent()) {
            Logger.info(TAG, "addToDesktopSwipeCard itemInfo or mBubbleTextView is null");
            return;
        }
        AbilityFormContainer container =
                AbilityFormManager.getInstance().createAbilityFormContainerIfNeeded();
        if (container == null) {
            return;
        }
        container.showForIcon(previewFragmentBubbleTextView.get(), 0, false);
        container.swipeCardShow(false);
        AppCardRootView hostView = itemInfo.getHostView();

        // The panel begins closing before the card is reparented, and the exit animation continues
        // asynchronously.
        hidden();
        hostView.preDragToLauncherHandler();

        // is_drag stays true only while the card is moved from the panel into the drag layer.
        hostView.setTag(R.id.is_drag, true);
        int[] location = new int[2];
        // The screen position is read before removal, because a detached view no longer has one.
        hostView.getLocationOnScreen(location);
        //在把卡片加入先滑卡片动画之前，先把卡片从卡片管理的插卡容器中移除
        ViewParent parent = hostView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(hostView);
        }

        float[] containerLocation = container.getContainerLocation();
        int[] rect = setSwipeCardBackgroundRect(hostView, containerLocation);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hostView.getLayoutParams();
        // Missing params are rebuilt at scale 1 from the card's root size.
        if (params == null) {
            Logger.warn(TAG, "addToDesktopSwipeCard params is null and reset params");
            params = new FrameLayout.LayoutParams(hostView.getRootViewWidth(1f), hostView.getRootViewHeight(1f));
        }
        int width = params.width;
        int height = params.height;
        // The card is placed in the drag layer at the screen position it had in the panel, then
        // animated into the swipe card.
        Launcher.getLauncher().getDragLayer().addView(hostView, new DragLayer.LayoutParams(width, height));
        hostView.setX(location[0]);
        hostView.setY(location[1]);
        CardstyleHolders.getSwipeCardMgr().addToDesktopSwipeCardWithAnim(hostView, rect);
        hostView.setTag(R.id.is_drag, false);
    }

    /**
     * Puts the card into its swipe state and sets its background rect at the container's location,
     * moved down by swipe_card_vertical_margin and sized to the card. In RTL only the returned
     * left is shifted: left = screenWidth + left - rootWidth, so 1080 + 40 - 1000 = 120. The rect
     * passed to resetBackground keeps the unshifted left.
     */
    private int[] setSwipeCardBackgroundRect(AppCardRootView hostView, float[] containerLocation) {
        hostView.changeCardStateForSwipe();
        hostView.refreshCardViewIfNeeded(containerLocation);
        hostView.setDisplayType(1);
        int left = MathUtils.parseToInt(containerLocation[0]);
        int top = MathUtils.parseToInt(containerLocation[1]) + Launcher.getLauncher().getResources()
                .getDimensionPixelOffset(R.dimen.swipe_card_vertical_margin);
        int cardWidth = hostView.getCardWidth();
        int cardHeight = hostView.getCardHeight();
        hostView.resetBackground(new Rect(left, top, left + cardWidth, top + cardHeight));
        if (CardPreviewHelper.isRtl()) {
            // 若为从右向左阅读模式(阿语等)时，背景动画的left偏移需要往右侧偏
            LayoutConfig layoutConfig = LauncherLayoutManager.getInstance()
                    .getCurrentConfig(LauncherApplication.getActiveInstance(), false);
            if (layoutConfig != null) {
                LauncherDisplayInfo displayInfo = layoutConfig.getDisplayInfo();
                if (displayInfo != null) {
                    int rootViewWidth = hostView.getRootViewWidth(1f);
                    left = displayInfo.getScreenWidth() + left - rootViewWidth;
                }
            }
        }
        return new int[] {left, top};
    }

    /**
     * 点击卡片添加到桌面
     * @param itemInfo 卡片数据
     */
    public void clickCardToAddDesk(CardstyleItemInfo itemInfo) {
        if (itemInfo == null) {
            Logger.info(TAG, "clickCardToAddDesk itemInfo==null");
            return;
        }
        AppCardRootView hostView = itemInfo.getHostView();
        hidden();
        hostView.preDragToLauncherHandler();
        Launcher launcher = Launcher.getLauncher();
        // Launcher type 4 with a DrawerLauncher hides the drawer workspace before the card lands.
        if (Settings.getLauncherType() == 4
                && launcher instanceof DrawerLauncher) {
            DrawerLauncher drawerLauncher = (DrawerLauncher) launcher;
            drawerLauncher.shouldShowDrawerWorkSpace(false);
        }
        launcher.closeFolder(false);
        launcher.closeOpenedManualStack(false);
        Workspace workspace = launcher.getWorkspace();
        float scale = 1f;
        // In edit mode the card is scaled by the workspace shrink factor, and that scale is also
        // used to rebuild missing layout params.
        if (launcher.isInEditMode() && workspace != null) {
            // 在编辑模式中，卡片要适配缩放
            scale = workspace.getEditModeShrinkFactor();
            hostView.setScaleX(scale);
            hostView.setScaleY(scale);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hostView.getLayoutParams();
        if (params == null) {
            Logger.warn(TAG, "params is null and reset params");
            params = new FrameLayout.LayoutParams(hostView.getRootViewWidth(scale), hostView.getRootViewHeight(scale));
        }
        int width = params.width;
        int height = params.height;
        hostView.setTag(R.id.is_drag, true);
        int[] location = new int[2];
        // The position is captured before removal from the panel and reapplied in the drag layer,
        // so the add animation starts where the card was.
        hostView.getLocationOnScreen(location);
        //在把卡片加入桌面之前，先把卡片从卡片管理的插卡容器中移除
        ViewParent parent = hostView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(hostView);
        }
        Launcher.getLauncher().getDragLayer().addView(hostView, new DragLayer.LayoutParams(width, height));
        hostView.setX(location[0]);
        hostView.setY(location[1]);
        CardstyleHolders.getStableCardMgr().addCardToScreenWithAnim(itemInfo, hostView, null);
        CardReporterData.getInstance().reportAddStableCard(itemInfo, 5, 3, true, 0);
        hostView.setTag(R.id.is_drag, false);
    }

    /**
     * 卡片直接添加到桌面
     * @param itemInfo 卡片信息
     * @param type 卡片渲染方式（remote或local）
     */
    public void cardToAddDesk(CardstyleItemInfo itemInfo, String type) {
        // Adds the card directly without closing the panel or animating. Render start-up is
        // reported only when addCardToScreen returns 0 and type is "remote" or "local".
        Logger.info(TAG + "cardToAddDesk()");
        if (itemInfo == null) {
            Logger.info(TAG, "clickCardToAddDesk itemInfo==null");
            return;
        }
        CardCell cardCell = new CardCell(itemInfo.getGridCell(), 5, false);
        int addCardResult = CardstyleHolders.getStableCardMgr().addCardToScreen(itemInfo, cardCell);
        if (addCardResult == 0) {
            if ("remote".equals(type)) {
                Logger.info(TAG, "reportRSInitRemoteRender");
                RightSecondCardReporterData.reportRSInitRemoteRender(itemInfo, type,
                        String.valueOf(GridPagedWorkspace.getRightSecondScreenId()));
            }

            if ("local".equals(type)) {
                Logger.info(TAG, "reportRSInitLocalRender");
                RightSecondCardReporterData.reportRSInitLocalRender(itemInfo, type,
                        String.valueOf(GridPagedWorkspace.getRightSecondScreenId()));
            }
        }
    }

    /**
     * 当分辨率变化需要重新布局
     */
    public void relayoutFragment() {
        // Every cached page is relaid out, including pages that are not currently shown.
        if (mFragmentMap == null || mFragmentMap.isEmpty()) {
            return;
        }
        Iterator<CardBaseFragment> iterator = mFragmentMap.values().iterator();
        Logger.info(TAG, "changeLayout mFragmentMap " + iterator);
        while (iterator.hasNext()) {
            CardBaseFragment fragment = iterator.next();
            fragment.relayout();
        }
    }

    /**
     * 判断当前的fragment是否是想要的fragment
     * @param key fragment的key
     * @return true: 当前的fragment不为空且和想要的fragment类型匹配，否则返回false
     */
    public boolean isCertainCurrentFragmentByKey(String key) {
        // Looks at the page actually in the dragViewContent slot, not at mCurrentFragmentKey.
        // Commits run asynchronously, so right after show() the previous page may still be
        // reported. An unknown key gives false.
        if (key == null) {
            Logger.info(TAG, "isCertainCurrentFragmentByKey key is null");
            return false;
        }
        Activity launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG, "isCertainCurrentFragmentByKey launcher is null");
            return false;
        }
        FragmentManager fragmentManager = launcher.getFragmentManager();
        if (fragmentManager == null) {
            Logger.warn(TAG, "isCertainCurrentFragmentByKey fragmentManager is null");
            return false;
        }
        Fragment fragment = fragmentManager.findFragmentById(R.id.dragViewContent);
        if (!(fragment instanceof CardBaseFragment)) {
            Logger.warn(TAG, "isCertainCurrentFragmentByKey fragment not CardBaseFragment");
            return false;
        }
        switch (key) {
            case FRAGMENT_CARD_SHOW_KEY:
                return fragment instanceof CardPreviewFragment;
            case FRAGMENT_CARD_LIST_KEY:
                return fragment instanceof CardListFragment;
            case FRAGMENT_CLASSIC_LIST_KEY:
                return fragment instanceof ClassicWidgetFragment;
            default:
                Logger.info(TAG, "isCertainCurrentFragmentByKey other fragment");
                return false;
        }
    }

    /**
     * 获取当前fragment对象
     * @return 当前fragment对象
     */
    public CardBaseFragment getCurrentFragment() {
        // Returns null when no map exists or the key is null, because no page is ever stored under
        // a null key.
        if (mFragmentMap == null) {
            return null;
        }
        return mFragmentMap.get(mCurrentFragmentKey);
    }

    /**
     * Set by isFromDesk when a panel opens, and cleared when the hide animation ends or is
     * cancelled.
     */
    public boolean isFromManualStackExpandGroup() {
        return mIsFromManualStackExpandGroup;
    }

    /**
     * Insets the outline by card_shadow on every side, rounds it with launcher_card_margin and
     * moves it down by card_shadow_offset, so the spot shadow falls below the card. It matches
     * resetCardInOutline, which makes the view two shadows taller: with a shadow of 10 a 300x320
     * view gets the rect (10, 10, 290, 310) before the offset.
     */
    public static class CustomizeOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            int normalMargin = view.getResources().getDimensionPixelSize(R.dimen.card_shadow);
            int realOffset = view.getResources().getDimensionPixelSize(R.dimen.card_shadow_offset);
            outline.setRoundRect(normalMargin, normalMargin, view.getWidth() - normalMargin,
                    view.getHeight() - normalMargin, view.getResources().getDimensionPixelSize(R.dimen.launcher_card_margin));
            outline.offset(0, realOffset);
        }
    }
}
