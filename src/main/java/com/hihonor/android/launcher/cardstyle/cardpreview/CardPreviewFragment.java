/*
 * Shows an app's widget cards in a swipeable preview pager and lets the user add the selected card
 * to the desktop or set it as the sliding card. It also hands a card that flew in from the desktop
 * over to the pager. Data arrives through create or updateFragmentData, which build the
 * IPreviewData. onCreateView then wires the views and calls loadCardListData, whose callback
 * builds one shadow page per card and sets tips and buttons from the result code. The enter
 * animation reports through OnAnimEnterListener, and its end posts a main-thread message whose
 * handler retries loadCardDatas until the adapter and the flown card are both ready. Long click
 * and the add button share count-limit, version and restore checks; restores run on a pool thread
 * and finish on the main thread.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.google.gson.JsonArray;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DragLayer;
import com.hihonor.android.launcher.HiddenIconsManager;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardDataBaseHelper;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExt;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExtUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.jscard.JsCardUtils;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.swipecard.ISwipeCardMgr;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.ContentProviderUtils;
import com.hihonor.android.launcher.cardstyle.utils.FenreRenUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.utils.ViewUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.pdk.common.JsonUtil;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ThreadPoolManager;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.utils.io.ResourceUtil;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ExtInfConstant.CardInfo.CardSize;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPreviewFragment extends CardBaseFragment implements View.OnClickListener,
        View.OnLongClickListener, NetWorkHelper.OnNetworkChangeListener, CardPreviewViewListener {
    /**
     * Delay in milliseconds before restoreTwoApps adds the card stack after both packages were
     * restored; restoreOneApps uses the same 300 as a literal when only the weather package was
     * restored.
     */
    private static final int RESTORE_WEATHER_ADD_CARD_STACK_DELAY_TIME = 300;

    /**
     * Package whose meta-data supplies the protocol text that setServiceCenterContent loads into
     * the service-center dialog.
     */
    private static final String PACKAGE_NAME_SERVICE_CENTER = "com.hihonor.servicecenter";

    /**
     * Keys of the map passed to create(Map). This one holds the WidgetAppInfo used when no shared
     * preview data exists or the origin is a window-tool source; KEY_APP_CARD_ITEM_INFO holds a
     * card item that already has a host view.
     */
    public static final String KEY_APP_INFO = "key_app_info";

    public static final String KEY_APP_CARD_ITEM_INFO = "key_app_card_item_info";

    /**
     * Tag put on the add button when loading fails, so onClick opens network settings instead of
     * adding a card; a successful load clears it again.
     */
    private static final String TAG_SET_NETWORK = "tag_set_network";

    /**
     * Market details URI opened through the market package in startAppMarketActivity when the card
     * needs a newer FenreRen version than is installed.
     */
    private static final String MARKET_AGREEMENT = "market://details?id=com.hihonor.fenreren";

    /**
     * Bundle key and method of the content-provider call in updateServiceCenterProtocolState: the
     * agree flag is sent under this key, and the provider's boolean answer is read back under
     * KEY_RESULT_UPDATE_PROTOCOL_STATE.
     */
    private static final String KEY_UPDATE_PROTOCOL_STATE = "update_protocol_state_result";

    private static final String KEY_RESULT_UPDATE_PROTOCOL_STATE = "key_servicecenter_protocol_state";

    private static final String METHOD_UPDATE_PROTOCOL_STATE = "update_servicecenter_protocol_state";

    /**
     * Provider URI for that call; a null result bundle from it means no reload happens.
     */
    private static final String URI_GET_SERVICE_CENTER_AGRRMENTINFO =
            "content://com.hihonor.servicecenter.provider.AgreementPrivacyProvider";

    /**
     * Tag placed on a page whose content was swapped for a live host view, by displayDefaultView
     * and viewCreated.
     */
    public static final String ITEM_CHANGED = "changed_item";

    private static final char REPLACE_INNER_VIEW_NEED_ANIM = '\1';

    private static final String TAG = "CardPreviewFragment";

    /**
     * Scale range handed to the pager's z-effect; onCardTransform shifts the pager's value by each
     * card's own max scale minus MAX_SCALE.
     */
    private static final float MIN_SCALE = 0.75f;

    private static final float MAX_SCALE = 0.88f;

    /**
     * Marks no page: mInitCardIndex holds it before the list loads and mShowingCardIndex after
     * hideShowingCard. displayCardList skips setCurrentItem while the initial index is this value.
     */
    private static final int INVALID_PAGE_INDEX = -1;

    /**
     * Retry step and cap in milliseconds for the handler: retry delays grow 0, 100, 200, 300, and
     * retries stop once mDelayedTime reaches 400.
     */
    private static final int PARAMETER_ONE_HUN = 100;

    private static final int PARAMETER_FOU_HUN = 400;

    /**
     * Page the preview opens on, read from the preview data in displayCardList; its two neighbours
     * play the enter animation, and the flown card is tagged with it.
     */
    private int mInitCardIndex = INVALID_PAGE_INDEX;

    /**
     * One shadow page per card in list order, set by displayCardList; index i must match mCards
     * index i, which viewCreated and loadCardDatas rely on.
     */
    private List<ViewGroup> mViews;

    /**
     * Button layout chosen by setButtonStyle; setFoldScreenButtonWidth picks the LayoutParams type
     * to edit from it.
     */
    private int mLayoutId;

    /**
     * Root view, kept across onCreateView calls and detached from any old parent there;
     * onHiddenRelease drops it so the next onCreateView inflates a new one.
     */
    private View mView;

    private HwViewPager mPager;

    private CardPageAdapter mAdapter;

    private RtlImageView mBackView;

    private RelativeLayout mCardLoadingContent;

    private HwImageView mAppIconView;

    private HwTextView mAppTitle;

    private HwDotsPageIndicator mIndirationView;

    private HwButton mAddDesktopCard;

    private HwButton mSetSlidingCard;

    private HwTextView mCardDes;

    private HwTextView mCardTitle;

    private LinearLayout mCardRootView;

    private HwTextView mNetworkTip;

    private CardPreviewLayoutMgr mCardPreviewLayoutMgr;

    /**
     * Cards of the app in pager order, taken from the load result; onHiddenRelease clears it and
     * sets it to null, so readers check for null or size first.
     */
    private List<CardInfoExt> mCards = new ArrayList<>();

    /**
     * Source of the cards, the load state and the add and drag actions; replaced by
     * updateFragmentData and by onPreAnim.
     */
    private IPreviewData mPreviewData;

    private OnAnimEnterListener mOnAnimEnterListener;

    /**
     * Card view being flown in by the enter animation; onAnimStart strips its click listeners, and
     * resetCurrentViewAnim and onHiddenRelease clear the reference.
     */
    private AppCardRootView mCurrentAnimView;

    private boolean mIsNetAvailable;

    private LayoutInflater mInflater;

    private AlertDialog mServiceCenterDialog;

    private AlertDialog mChildModeDialog;

    private AlertDialog mFenreRenUpdateDialog;

    private Handler mHandler;

    private ObjectAnimator mTransAnimator;

    private AnimatorSet mScaleAnimatorSet;

    /**
     * Set when back or add is pressed while a card is flying in; isInterceptAnim reads them so the
     * flown card is reset instead of placed into the pager.
     */
    private boolean mClickingBackBtn = false;

    private boolean mClickingAddToDeskBtn = false;

    /**
     * Where the preview was opened from; it decides card scaling and sizing, whether existing host
     * views are reused, and which fast-click handling applies.
     */
    private CardPreviewHelper.OriginCard mOriginCard;

    private BubbleTextView mBubbleTextView;

    /**
     * Flown card waiting for loadCardDatas to place it; animFinish sets it and loadCardDatas
     * clears it once the card is placed or dropped.
     */
    private AppCardRootView mCardRootViewFromDesk;

    /**
     * Enter animators of the initial card's neighbours; the first real scroll cancels them in
     * onPageScrolled.
     */
    private List<Animator> mAnimators = new ArrayList<>();

    /**
     * Guards onPageScrollStateChanged so the shared enter animations are cancelled only on the
     * first drag after each onCreateView.
     */
    private boolean mHasScrolled = false;

    /**
     * Horizontal padding given to the z-effect; nothing in this class assigns it again, so it
     * stays 0 and rtlOffset in onCardTransform equals -hSpace.
     */
    private int mPadding = 0;

    /**
     * Page whose js card was last shown; it starts at 0 and becomes INVALID_PAGE_INDEX after
     * hideShowingCard.
     */
    private int mShowingCardIndex;

    /**
     * Single placeholder page that holds the flown card when it lands before the card list;
     * mDefaultViews wraps it for the adapter, and displayCardList reuses it at mInitCardIndex.
     */
    private ViewGroup mLayout;

    private List<ViewGroup> mDefaultViews;

    /**
     * Delay for the next handler retry; it grows by 100 per failure and is never reset, so every
     * message of this instance shares one retry budget.
     */
    private int mDelayedTime;

    /**
     * Building the handler and the animation listener in the constructor makes
     * getOnAnimEnterListener usable before onCreate runs.
     */
    public CardPreviewFragment() {
        super();
        initHandler();
        buildOnAnimEnterListener();
    }

    /**
     * Builds a fragment previewing the cards of the given app, with no card item that already has
     * a host view.
     */
    public static CardPreviewFragment create(WidgetAppInfo widgetAppInfo) {
        CardPreviewFragment fragment = new CardPreviewFragment();
        fragment.updateFragmentData(widgetAppInfo);
        return fragment;
    }

    /**
     * A null map leaves mPreviewData unset, so loadCardListData later logs and returns without
     * loading anything.
     */
    public static CardPreviewFragment create(Map<String, Object> data) {
        CardPreviewFragment fragment = new CardPreviewFragment();
        if (data != null) {
            fragment.updateFragmentData(data);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCardPreviewLayoutMgr = new CardPreviewLayoutMgr(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Reset on each view creation so the first drag after it cancels the enter animations
        // again.
        mHasScrolled = false;
        mInflater = inflater;
        // The root is reused; if it is still attached to an old container it is detached first,
        // because a view can have only one parent and returning it attached would fail when the
        // fragment adds it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.card_show_view, null);
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // Order matters: initView needs the inflated root, and loadCardListData touches the tip,
        // button and loading views that initView looks up.
        initData();
        initView();
        loadCardListData();
        return mView;
    }

    private void buildOnAnimEnterListener() {
        // Bridges the enter animation to this fragment: start stores the animators so a back tap
        // can cancel them, and end or cancel passes the card to animFinish and re-enables the add
        // button that initCardView disabled during the flight.
        mOnAnimEnterListener = new OnAnimEnterListener() {
            @Override
            public void onPreAnim(WidgetCardPreviewData previewData) {
                // Replaces the preview data before the flight, so loading and later clicks use the
                // data of the card being animated.
                CardPreviewFragment.this.mPreviewData = previewData;
            }

            @Override
            public void onAnimStart(ObjectAnimator animator, AnimatorSet animatorSet,
                    AppCardRootView currentAnimView) {
                mTransAnimator = animator;
                mScaleAnimatorSet = animatorSet;
                mCurrentAnimView = currentAnimView;
                // false marks the flight as unfinished; onHiddenRelease removes a card still
                // tagged this way from the DragLayer.
                mCurrentAnimView.setTag(R.id.card_anim_end, false);
                // Click listeners are removed so taps on the card do nothing while it is flying.
                mCurrentAnimView.setOnClickListener(null);
                mCurrentAnimView.setOnLongClickListener(null);
            }

            @Override
            public void onAnimEnd(AppCardRootView cardRootView) {
                animFinish(cardRootView, false);
                if (mAddDesktopCard != null) {
                    mAddDesktopCard.setEnabled(true);
                }
            }

            @Override
            public void onAnimCancel(AppCardRootView cardRootView) {
                animFinish(cardRootView, true);
                if (mAddDesktopCard != null) {
                    mAddDesktopCard.setEnabled(true);
                }
            }
        };
    }

    /**
     * Puts the flown card back to zero translation and unit scale and clears both fast-click
     * flags, so the next flight starts from a neutral state.
     */
    public void resetCurrentViewAnim() {
        if (mCurrentAnimView != null) {
            mCurrentAnimView.setTranslationX(0);
            mCurrentAnimView.setTranslationY(0);
            mCurrentAnimView.setScaleX(1);
            mCurrentAnimView.setScaleY(1);
        }
        mClickingBackBtn = false;
        mClickingAddToDeskBtn = false;
        mCurrentAnimView = null;
    }

    /**
     * A finished flight is posted to the main-thread handler with arg1 1, a cancelled one with 2;
     * handleMessage treats only 1 as an animated placement. If back or add was pressed during the
     * flight, the card is reset instead of placed.
     */
    private void animFinish(AppCardRootView cardRootView, boolean isCanceled) {
        if (cardRootView != null && mHandler != null) {
            if (isInterceptAnim()) {
                resetCurrentViewAnim();
            } else {
                mCardRootViewFromDesk = cardRootView;
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = isCanceled ? 2 : 1;
                    mHandler.sendMessage(msg);
                }
            }
            return;
        }
        Logger.err(TAG, "cardRootView is null");
    }

    /**
     * A back tap intercepts at any time; an add tap intercepts only while the shared manager is
     * still running its hide animation.
     */
    public boolean isInterceptAnim() {
        boolean isClickAddToDesk = mClickingAddToDeskBtn &&
                CardstyleHolders.getCardWidgetCustomizeManager().isInProcessOfHiddenAnimation();
        return mClickingBackBtn || isClickAddToDesk;
    }

    private void initHandler() {
        // Main looper, so the view work in loadCardDatas runs on the UI thread. A retry is sent as
        // an empty message with arg1 0, so retried placements never animate. Example: after
        // failures the retries wait 0, 100, 200 and 300 ms; then mDelayedTime is 400 and retries
        // stop.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                super.handleMessage(message);
                boolean success = loadCardDatas(message.arg1 == 1);
                if (!success && mDelayedTime < PARAMETER_FOU_HUN) {
                    mHandler.sendEmptyMessageDelayed(0, mDelayedTime);
                    mDelayedTime += PARAMETER_ONE_HUN;
                }
            }
        };
    }

    private void initView() {
        // initCardView looks up slide_card and add_desktop_card, which exist only after
        // setButtonStyle has inflated the button layout into the container.
        setButtonStyle(); // set style must in first step
        initCardView();
        initPageView();
        setAppTitleAndIcon();
        setFoldScreenButton();
    }

    /**
     * Widens the buttons to the width of a style-2 card, and only on full-fold screens or tablets;
     * on a landscape full-fold phone that shows the scratch button, the single-row layout keeps
     * its own widths.
     */
    private void setFoldScreenButton() {
        if (!Utilities.isFullFoldScreen() && !RoPropConstant.IS_TABLET) {
            return;
        }
        if (CardstyleHolders.getCardWidgetCustomizeManager().isShowScratchButton() &&
                LauncherApplication.isScreenLandscape(mContext) && !RoPropConstant.IS_TABLET) {
            return;
        }
        // viewSize[0] is the card width given to each button below.
        int[] viewSize = CardPreviewHelper.getViewSize(2, null);
        if (CardstyleHolders.getCardWidgetCustomizeManager().isShowScratchButton()) {
            setFoldScreenButtonWidth(viewSize, mSetSlidingCard);
        }
        setFoldScreenButtonWidth(viewSize, mAddDesktopCard);
    }

    /**
     * In the two-row layout the button is centred at a fixed width. In the single-row layout its
     * weight is zeroed so the fixed width applies instead of weight sharing. Other layouts and
     * other LayoutParams types leave the button untouched.
     */
    private void setFoldScreenButtonWidth(int[] viewSize, HwButton button) {
        if (mLayoutId == R.layout.card_add_2_desktop) {
            if (button.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = viewSize[0];
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                button.setLayoutParams(layoutParams);
            }
        } else if (mLayoutId == R.layout.card_add_alone_row) {
            if (button.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = viewSize[0];
                layoutParams.weight = 0;
                button.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Clears fast-click flags left from an earlier preview, then wraps the app info in new preview
     * data.
     */
    public void updateFragmentData(WidgetAppInfo widgetAppInfo) {
        mClickingBackBtn = false;
        mClickingAddToDeskBtn = false;
        AppInfoExt appInfoExt = AppInfoExtUtils.constructAppInfo(widgetAppInfo);
        mPreviewData = new WidgetCardPreviewData(appInfoExt);
    }

    /**
     * Prefers the shared preview data held by the customize manager, but builds new data from
     * KEY_APP_INFO when none exists or the preview came from a window-tool source. A card item in
     * the map becomes the current card, reusing its host view. The casts throw if a key holds
     * another type.
     */
    public void updateFragmentData(Map<String, Object> data) {
        mClickingBackBtn = false;
        mClickingAddToDeskBtn = false;
        CardstyleItemInfo cardstyleItemInfo = (CardstyleItemInfo)
                data.get(KEY_APP_CARD_ITEM_INFO);
        mOriginCard = (CardPreviewHelper.OriginCard) data.get("card_from_key");
        WidgetCardPreviewData cardPreviewData =
                CardstyleHolders.getCardWidgetCustomizeManager().getPreviewData();

        boolean isSwitchLongItemInfo = mOriginCard == CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND ||
                mOriginCard == CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_APP;

        if (cardPreviewData == null || isSwitchLongItemInfo) {
            WidgetAppInfo widgetAppInfo = (WidgetAppInfo) data.get(KEY_APP_INFO);
            AppInfoExt appInfoExt = AppInfoExtUtils.constructAppInfo(widgetAppInfo);
            cardPreviewData = new WidgetCardPreviewData(appInfoExt);
        }
        if (cardstyleItemInfo != null) {
            // do not remove!!
            cardstyleItemInfo.getHostView().setOnClickListener(null);
            CardInfoExt currentCard =
                    new CardInfoExt(cardstyleItemInfo.getWidgetCardProviderInfo());
            currentCard.setExistItemInfo(cardstyleItemInfo);
            cardPreviewData.setCurrentCard(currentCard);
        }
        mPreviewData = cardPreviewData;
        // Only desk-origin previews keep the tapped icon view, returned by getBubbleTextView;
        // other origins leave any earlier value in place.
        if (mOriginCard == CardPreviewHelper.OriginCard.FROM_DESK_SHORTCUT ||
                mOriginCard == CardPreviewHelper.OriginCard.FROM_DESK_CARD) {
            Object bubbleTextView = data.get("card_app_icon_key");
            if (bubbleTextView instanceof BubbleTextView) {
                mBubbleTextView = (BubbleTextView) bubbleTextView;
            }
        }
    }

    @Override
    public View getChildLayout() {
        return mView;
    }

    /**
     * Looks up the views and wires clicks; the add button starts disabled while the more-card
     * flight runs, and onAnimEnd or onAnimCancel enables it again.
     */
    private void initCardView() {
        mBackView = mView.findViewById(R.id.back);
        mCardLoadingContent = mView.findViewById(R.id.card_loading_content);
        mAppTitle = mView.findViewById(R.id.app_title);
        mAppIconView = mView.findViewById(R.id.app_icon);
        mCardRootView = mView.findViewById(R.id.card_root_view);
        // On a landscape tablet main_content gets a 48dp top margin; the cast requires
        // main_content to sit in a LinearLayout.
        if (RoPropConstant.IS_TABLET && LauncherApplication.isScreenLandscape(mContext)) {
            RelativeLayout rl = mView.findViewById(R.id.main_content);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) rl.getLayoutParams();
            params.topMargin =
                    mContext.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_48dp);
            rl.setLayoutParams(params);
        }
        mCardTitle = mView.findViewById(R.id.card_title);
        mCardDes = mView.findViewById(R.id.card_des);
        mCardDes.setMovementMethod(ScrollingMovementMethod.getInstance());
        mSetSlidingCard = mView.findViewById(R.id.slide_card);
        mAddDesktopCard = mView.findViewById(R.id.add_desktop_card);
        if(MoreCardAnimationHelper.isRunningTransAnim()) {
            mAddDesktopCard.setEnabled(false);
        }
        View bottomSpace = mView.findViewById(R.id.card_show_bottom_space);
        initBottomSpace(bottomSpace);
        mSetSlidingCard.setOnClickListener(this);
        mAddDesktopCard.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCardRootView.setOnClickListener(this);
        mNetworkTip = mView.findViewById(R.id.net_work_tip);
        // Both content descriptions need the active application instance; without one they are not
        // set.
        Context activeInstance = LauncherApplication.getActiveInstance();
        if (activeInstance != null) {
            Utilities.setViewContentDescription(mBackView,
                    ResourceUtil.getStringByName("action_bar_up_description", activeInstance.getResources(), "android"));
            mBackView.setContentDescription(
                    activeInstance.getString(R.string.letters_to_service_back_button));
        }
    }

    /**
     * Sizes the bottom spacer: with the navigation bar gone it takes the theme's safe-area height,
     * with 0 passed as the fallback; otherwise a fixed 8dp.
     */
    private void initBottomSpace(View view) {
        if (view == null || mContext == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (CardPreviewHelper.isNavBarGone()) {
            // theme attribute of the navigation bar safe area height
            int naviHeight =
                    ResUtils.getThemeDimenAttr(mContext, 33620173, 0);
            params.height = naviHeight;
        } else {
            params.height =
                    mContext.getResources().getDimensionPixelSize(R.dimen.yoyo_ui_8dp);
        }
        view.setLayoutParams(params);
    }

    /**
     * The z-effect listener runs onCardTransform on each page as the pager scrolls, and the page
     * change listener keeps the title, buttons and js cards in step with the current page.
     */
    private void initPageView() {
        mIndirationView = mView.findViewById(R.id.indirection_view);
        mPager = mView.findViewById(R.id.card_pager);
        mPager.setOnPageChangeListener(new OnPageChangeListenerImpl());
        setPageAdapter();
        mPager.setZEffectListener((layer, value, alpha, position) ->
                onCardTransform(layer, value, alpha, position));
        mPager.setZEffectParams(mPadding, MIN_SCALE, MAX_SCALE);
    }

    /**
     * Per-page transform called by the pager's z-effect: it scales the card, slides it toward the
     * centre and tilts it about one outer edge. value is the pager's scale for the page, and the
     * sign of alpha chooses the tilt side.
     */
    private void onCardTransform(View page, float value, float alpha, int position) {
        if (!(page instanceof ViewGroup)) {
            Logger.warn(TAG, "view is not viewGroup");
            return;
        }

        ViewGroup pageContainer = (ViewGroup) page;
        View childView = pageContainer.getChildAt(0);
        if (childView == null) {
            Logger.warn(TAG, "child is null");
            return;
        }

        // The style tag comes from createWrapShadowItemView on the shadow layout; a page without
        // it makes parseInt throw. Example: value 0.88 at the centre and a card max scale of 0.9
        // give scale 0.9, so each style keeps a fixed offset at every position.
        String strStyle = String.valueOf(childView.getTag(R.id.style_view));
        int cardStyle = Integer.parseInt(strStyle);
        float cardScale = CardPreviewHelper.getCardMaxScale(mOriginCard, cardStyle);
        float scale = value + (cardScale - MAX_SCALE);
        if (childView.getScaleX() != scale || childView.getScaleY() != scale) {
            childView.setScaleY(scale);
            childView.setScaleX(scale);
        }
        // Before the first layout the measured width is 0, so the layout-param width stands in.
        int measuredWidth = childView.getWidth();
        if (measuredWidth <= 0) {
            measuredWidth = childView.getLayoutParams().width;
        }

        int cardBothSlide = CardPreviewHelper.getCardBothSlide();
        int pagerWidth = mPager.getWidth();
        // hSpace is the empty margin on each side of the scaled card. Example: pager 1000, width
        // 800 and scale 0.9 give (1000 - 720) / 2 = 140, so rtlOffset is -140 and translationX =
        // -alpha * (cardBothSlide + paddingLeft * 0.9 + 140).
        float hSpace = (pagerWidth - measuredWidth * scale) / 2.0f;
        float rtlOffset = mPadding - hSpace;
        float translationX = -alpha * (cardBothSlide
                + childView.getPaddingLeft() * scale - rtlOffset);
        // In a right-to-left layout the slide goes the other way.
        boolean isRtl = CardPreviewHelper.isRtl();
        if (isRtl) {
            translationX = -translationX;
        }

        // Tags are read as strings, so a missing tag becomes "null", which parses to false.
        String playAnimTag = String.valueOf(page.getTag(R.id.play_anim));
        boolean isPlayAnim = Boolean.parseBoolean(playAnimTag);
        // the neighbours of the initial card play their enter animation once
        if ((position == mInitCardIndex - 1 || position == mInitCardIndex + 1) && !isPlayAnim) {
            // cancel_anim stays set after this, so the else branch never sets this page's
            // translation again. The animator receives the computed translation and is stored for
            // onPageScrolled to cancel.
            page.setTag(R.id.play_anim, true);
            page.setTag(R.id.cancel_anim, true);
            Animator downAnim = MoreCardAnimationHelper.playCardAnim(page,
                    childView, translationX);
            mAnimators.add(downAnim);
        } else {
            String cancelTag = String.valueOf(page.getTag(R.id.cancel_anim));
            boolean isCancelAnim = Boolean.parseBoolean(cancelTag);
            if (translationX != page.getTranslationX() && !isCancelAnim) {
                page.setTranslationX(translationX);
            }
        }

        // Depth used for the tilt: four pager widths, or five for style 2 cards on pad-like
        // displays, which gives those cards a smaller angle. Example: pager 1000, translation 0
        // and |alpha| 1 give atan(1000 / 4000), about 14.0 degrees.
        int cardScreenWidth = FoldDeviceManager.isDisplayLikePad() && cardStyle == 2
                ? 5 * pagerWidth : 4 * pagerWidth;
        // When the translation and alpha share a sign, the distance is added before scaling;
        // otherwise it is subtracted.
        boolean isRotateLeft = translationX * alpha > 0;
        float distance2 = Math.abs(translationX);
        float rotateAlpha = (float) Math.toDegrees(Math.atan((
                (isRotateLeft ? distance2 : -distance2) + pagerWidth) *
                Math.abs(alpha) / cardScreenWidth));
        if (isRtl) {
            rotateAlpha = -rotateAlpha;
        }
        float pivotX;
        // A negative alpha turns the angle into 360 minus it, the same tilt mirrored, and pivots
        // on the opposite edge; right-to-left layouts swap the edges again.
        if (alpha < 0) {
            rotateAlpha = 360 - rotateAlpha;
            if (!isRtl) {
                pivotX = pagerWidth - hSpace - childView.getPaddingRight();
            } else {
                pivotX = childView.getPaddingRight() + hSpace;
            }
        } else {
            if (isRtl) {
                pivotX = pagerWidth - hSpace - childView.getPaddingRight();
            } else {
                pivotX = childView.getPaddingRight() + hSpace;
            }
        }
        // The vertical pivot is the page centre; the integer division drops half a pixel on odd
        // heights.
        float pivotY = page.getHeight() / 2;
        page.setPivotX(pivotX);
        page.setPivotY(pivotY);
        page.setRotationY(rotateAlpha);
    }

    /**
     * Keeps five pages on each side of the current one alive, so neighbour transforms and live
     * host views survive scrolling; the adapter is reused across view creations.
     */
    private void setPageAdapter() {
        mPager.setOffscreenPageLimit(5);
        if (mAdapter == null) {
            mAdapter = new CardPageAdapter();
        }
        mPager.setAdapter(mAdapter);
    }

    /**
     * Places the flown card once both it and the adapter exist, and returns false otherwise so the
     * handler retries. Before the list is known the card becomes the single default page;
     * afterwards it replaces the page at mInitCardIndex, animated only for arg1 1. After an
     * intercept it returns true, so retries stop.
     */
    private boolean loadCardDatas(boolean withAnim) {
        boolean isReady = false;
        if (mCardRootViewFromDesk != null && mAdapter != null) {
            isReady = true;
            if (isInterceptAnim()) {
                resetCurrentViewAnim();
                mCardRootViewFromDesk = null;
                return true;
            }
            // Tagged with the initial index for onLongClick; before the list loads this can still
            // be -1, which displayCardList corrects.
            mCardRootViewFromDesk.setTag(R.id.display_card, mInitCardIndex);
            if (mViews == null || mViews.size() == 0) {
                displayDefaultView(mCardRootViewFromDesk);
            } else {
                Logger.info(TAG, "animation.end");
                // mViews.get(mInitCardIndex) requires the initial index to lie within the loaded
                // page list.
                mCardPreviewLayoutMgr.replaceWrappedShadowItemView(mViews.get(mInitCardIndex),
                        mCardRootViewFromDesk, true, mOriginCard,
                        hostView -> true, withAnim);
            }
            mCardRootViewFromDesk = null;
        }
        return isReady;
    }

    /**
     * Records the network state so onChanged reacts only to a change, then registers for updates;
     * onDestroyView unregisters them.
     */
    private void initData() {
        NetWorkHelper netWorkHelper =
                NetWorkHelper.getInstance(LauncherApplication.getActiveInstance());
        mIsNetAvailable = netWorkHelper.isNetworkConnected();
        netWorkHelper.registerReceiver();
        netWorkHelper.setOnNetworkChangeListener(this);
    }

    /**
     * Shows the loading view and hides the tip and the add button, then loads. The callback fills
     * the pager only on result 0 but always refreshes the buttons, title and description.
     * Reconnects, reload taps and protocol agreement call this again.
     */
    private void loadCardListData() {
        if (mPreviewData == null) {
            Logger.err(TAG, "[loadCardListData] mPreviewData is null");
            return;
        }
        mPreviewData.setPreviewViewListener(this);
        mNetworkTip.setVisibility(View.GONE);
        mAddDesktopCard.setVisibility(View.INVISIBLE);
        mCardLoadingContent.setVisibility(View.VISIBLE);
        mPreviewData.loadData(result -> {
            Logger.info(TAG, "loadData result=" + result);
            if (result == 0) {
                displayCardList(mPreviewData.getAppInfo());
            }
            updateCardState(result);
            updateSetSlidingCardState();
            updateCardTitleAndDes();
        });
    }

    /**
     * Builds a one-page list around the flown card for when it lands before the card list; tapping
     * that page retries loading when the last result was 1 or 5.
     */
    private void displayDefaultView(AppCardRootView cardRootView) {
        WidgetCardPreviewData previewData =
                CardstyleHolders.getCardWidgetCustomizeManager().getPreviewData();
        if (previewData == null) {
            Logger.warn(TAG, "previewData=null");
            return;
        }
        CardstyleItemInfo fromCardstyleItemInfo = previewData.getFromCardItem();
        if (fromCardstyleItemInfo == null) {
            Logger.warn(TAG, "fromCardItem=null");
            return;
        }

        if (cardRootView == null) {
            Logger.err(TAG, "displayDefaultView cardRootView is null");
            return;
        }
        // The size comes from the card the preview started from, so the placeholder matches that
        // card.
        mLayout = createWrapShadowItemView(cardRootView, fromCardstyleItemInfo.getCardSize());
        mDefaultViews = new ArrayList<>();
        mDefaultViews.add(mLayout);
        mLayout.setOnClickListener(v -> {
            reLoadData();
        });
        mLayout.setTag(ITEM_CHANGED);
        mAdapter.setViews(mDefaultViews);
    }

    /**
     * Only result codes 1 and 5 allow a retry by tap; these are the codes for which
     * updateCardState makes the root view clickable.
     */
    private void reLoadData() {
        if (mPreviewData != null) {
            int currentLoadResult = mPreviewData.getCurrentLoadResult();
            if (currentLoadResult == 1 || currentLoadResult == 5) {
                loadCardListData();
            }
        }
    }

    /**
     * Builds one shadow page per card. The initial page reuses the default view that already holds
     * the animated desk card, so it is not rebuilt. The adapter is set again so
     * that the pager's first layout jumps to the chosen page once the pages are laid out, and
     * transforms them: the chosen card faces the user at once.
     */
    private void displayCardList(AppInfoExt appInfoExt) {
        if (appInfoExt == null || CollectionUtil.isListEmpty(appInfoExt.getCardList())) {
            Logger.err(TAG, "loadData widgetAppInfo is null");
            return;
        }
        if (mPreviewData == null) {
            Logger.err(TAG, "[displayCardList] mPreviewData is null");
            return;
        }
        // The initial index may be INVALID_PAGE_INDEX; then no page reuses the placeholder and
        // setCurrentItem is skipped.
        mInitCardIndex = mPreviewData.getInitCardIndex();
        mCards = appInfoExt.getCardList();
        List<ViewGroup> list = new ArrayList<>();
        for (int i = 0; i < mCards.size(); i++) {
            // For service apps, or whenever a placeholder exists, the page at mInitCardIndex
            // reuses the placeholder and every other page is built new. Example: three cards,
            // initial index 1 and a placeholder give new pages 0 and 2, with the placeholder as
            // page 1.
            if (appInfoExt.isServiceApp() || mDefaultViews != null) {
                if (i == mInitCardIndex && mDefaultViews != null) {
                    list.addAll(mDefaultViews);
                    // loadCardDatas tagged the flown card before its page was known.
                    View flownCard = ((ViewGroup) mLayout.getChildAt(0)).getChildAt(0);
                    if (flownCard != null) {
                        flownCard.setTag(R.id.display_card, i);
                    }
                } else {
                    addViewToList(i, list);
                }
            } else {
                addViewToList(i, list);
            }
        }
        mIndirationView.setViewPager(mPager);
        // mViews is replaced only here, which keeps it index-aligned with mCards for viewCreated
        // and loadCardDatas.
        mViews = list;
        mAdapter.setViews(list);
        mPager.setAdapter(mAdapter);
        if (mInitCardIndex != INVALID_PAGE_INDEX) {
            mPager.setCurrentItem(mInitCardIndex, false);
        }
    }

    /**
     * Builds the page at position. An existing host view is reused unless the preview came from a
     * desk card or the layout manager reports the view as a window-tool recommendation; then the
     * page holds only its shadow layout.
     */
    private void addViewToList(int position, List<ViewGroup> list) {
        CardInfoExt card = mCards.get(position);
        boolean notFromDeskCard = mOriginCard != CardPreviewHelper.OriginCard.FROM_DESK_CARD;
        AppCardRootView cardRootView = null;
        if (card.getExistItemInfo() != null && notFromDeskCard) {
            cardRootView = card.getExistItemInfo().getHostView();
        }
        if (mCardPreviewLayoutMgr.cardIsFromWindowToolRecommend(cardRootView)) {
            cardRootView = null;
        }
        // A card that flew in before the list came was tagged by loadCardDatas with no page yet.
        if (cardRootView != null) {
            cardRootView.setTag(R.id.display_card, position);
        }
        list.add(createWrapShadowItemView(cardRootView, card.getCardSize()));
    }

    /**
     * Inflates a page sized for the card style and origin, and tags its shadow layout with the
     * style for onCardTransform. A given host view is wrapped without animation. Inflating against
     * mPager with attach false gives the page the pager's layout params without adding it.
     */
    private ViewGroup createWrapShadowItemView(AppCardRootView cardRootView, @CardSize int cardStyle) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mContext);
        }
        ViewGroup outerView = (ViewGroup)
                mInflater.inflate(R.layout.card_shadow_item_view, mPager, false);
        int[] viewSize = CardPreviewHelper.getViewSize(cardStyle, mOriginCard);
        int cardWidth = viewSize[0];
        int cardHeight = viewSize[1];
        HnShadowLayout shadowLayout = outerView.findViewById(R.id.card_inner_view);
        shadowLayout.setTag(R.id.style_view, cardStyle);
        mCardPreviewLayoutMgr.setupShadowLayout(cardWidth, cardHeight, shadowLayout,
                cardStyle, mOriginCard);
        if (cardRootView != null) {
            mCardPreviewLayoutMgr.replaceWrappedShadowItemView(outerView, cardRootView,
                    false, mOriginCard);
        }
        return outerView;
    }

    /**
     * Turns a host view into a preview card: display type 3, swipe state, the item as tag, and
     * removal from its old parent so it can be placed in a page. Its long click then starts the
     * drag in onLongClick.
     */
    private void changeHostViewState2Preview(CardstyleItemInfo stickerItemInfo) {
        AppCardRootView hostView = stickerItemInfo.getHostView();
        if (hostView == null) {
            return;
        }
        hostView.setDisplayType(3);
        hostView.changeCardStateForSwipe();
        hostView.setTag(stickerItemInfo);
        ViewGroup cellLayout = (ViewGroup) hostView.getParent();
        if (cellLayout != null) {
            cellLayout.removeView(hostView);
        }
        hostView.setOnLongClickListener(this);
        hostView.setOnClickListener(null);
    }

    /**
     * Applies only to service cards whose host view has the view_created tag as the string "true":
     * their content is swapped for an image view of the preview drawable. Any other case leaves
     * the view unchanged.
     */
    private void replaceServiceCardPreview(CardInfoExt previewCard,
            CardstyleItemInfo itemInfo) {
        if (previewCard == null || itemInfo == null) {
            Logger.info(TAG, "replaceServiceCardPreview "
                    + "previewCard or itemInfo is null");
            return;
        }
        CardInfoExt cardInfoExt = itemInfo.getCardInfoExt();
        if (cardInfoExt == null || !cardInfoExt.isServiceCard()) {
            Logger.info(TAG, "replaceServiceCardPreview "
                    + "cardInfoExt or is null or not ServiceCard");
            return;
        }
        AppCardRootView appCardRootView = itemInfo.getHostView();
        if (appCardRootView == null) {
            Logger.info(TAG, "replaceServiceCardPreview appCardRootView is null");
            return;
        }
        Object isViewCreated = appCardRootView.getTag(R.id.view_created);
        boolean isPreviewMode = (isViewCreated instanceof String) && "true".equals(isViewCreated);
        if (isPreviewMode) {
            Drawable previewDrawable = previewCard.getPreviewImageDrawable();
            if (previewDrawable != null) {
                View previewImageView = ViewUtils.createPreviewImageView(previewDrawable);
                appCardRootView.replaceCardView(previewImageView);
                Logger.info(TAG, "viewCreated replaceCardView");
            }
        }
    }

    /**
     * Called when a card's host view is ready; card is the page index as an Integer. On the
     * initial page with animations on, desk-card and window-tool-recommend previews only get the
     * preview image and the page's view stays. Otherwise the host view replaces that page's
     * content and the page is marked ITEM_CHANGED.
     */
    @Override
    public void viewCreated(Object card, CardInfoExt preViewCard, CardstyleItemInfo itemInfo) {
        int cardIndex = (Integer) card;
        boolean isExistPreviewDrawable =
                !CardPreviewHelper.isAnimDurationSettingClosed() && cardIndex == mInitCardIndex;

        boolean isNeedDoPreviewDrawableOp =
                (mOriginCard == CardPreviewHelper.OriginCard.FROM_DESK_CARD ||
                        mOriginCard == CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND);
        if (isExistPreviewDrawable && isNeedDoPreviewDrawableOp) {
            replaceServiceCardPreview(preViewCard, itemInfo);
        } else {
            changeHostViewState2Preview(itemInfo);
            // mViews is null until displayCardList runs, and the index must fall inside it.
            ViewGroup oldChildView = mViews.get(cardIndex);
            AppCardRootView appCardView = itemInfo.getHostView();
            appCardView.setTag(R.id.display_card, cardIndex);
            mCardPreviewLayoutMgr.replaceWrappedShadowItemView(oldChildView, appCardView, false,
                    mOriginCard);
            oldChildView.setTag(ITEM_CHANGED);
        }
        // Afterwards the js card is shown if its item belongs to the current page.
        showSpecifiedCardIfNeed(itemInfo);
    }

    /**
     * A js card is shown only when its item is the one on the current page; render results for
     * other pages wait until onPageSelected shows them.
     */
    private void showSpecifiedCardIfNeed(CardstyleItemInfo cardstyleItemInfo) {
        if (cardstyleItemInfo == null) {
            Logger.err(TAG, "showSpecifiedCardIfNeed itemInfo is null");
            return;
        }
        if (isCardInCurrentPage(cardstyleItemInfo)) {
            if (mPager == null) {
                Logger.err(TAG, "showSpecifiedCardIfNeed mPager is null");
                return;
            }
            int currentIndex = mPager.getCurrentItem();
            showPreviewCard(cardstyleItemInfo, currentIndex);
        }
    }

    /**
     * whether the card is in the current page
     *
     * @param cardItemInfo CardstyleItemInfo
     * @return whether the card is in the current page
     */
    private boolean isCardInCurrentPage(CardstyleItemInfo cardItemInfo) {
        if (cardItemInfo == null) {
            Logger.info(TAG, "isCardInCurrentPage cardstyleItemInfo is null");
            return false;
        }
        CardstyleItemInfo currentCardItemInfo = getCurrentCardItem();
        // Identity comparison: the item must be the same object that the preview data holds for
        // the current page.
        if (currentCardItemInfo == cardItemInfo) {
            Logger.info(TAG, "isCardInCurrentPage cardstyleItemInfo="
                    + cardItemInfo.getTitle());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the load result to tips and buttons and does nothing once detached. Result 0 shows the
     * add and slide buttons, with the indicator only for more than one card. Other codes hide the
     * indicator and tag the add button for network settings, and with no network the connection
     * tip applies whatever the code. Codes 1 and 5 make the root clickable for reload, 3 and 6
     * open dialogs, and unlisted codes leave tip and button as they were.
     */
    private void updateCardState(int loadResult) {
        if (getActivity() == null) {
            return;
        }
        mCardLoadingContent.setVisibility(View.GONE);
        boolean isResultSuccess = loadResult == 0;
        if (isResultSuccess) {
            if (mCards.size() > 1) {
                mIndirationView.setVisibility(View.VISIBLE);
            } else {
                mIndirationView.setVisibility(View.INVISIBLE);
            }
            mNetworkTip.setVisibility(View.GONE);
            mAddDesktopCard.setText(getString(R.string.add_desktop_card));
            mAddDesktopCard.setVisibility(View.VISIBLE);
            mAddDesktopCard.setTag(null);
            mSetSlidingCard.setVisibility(View.VISIBLE);
            mCardRootView.setClickable(false);
            return;
        }
        mIndirationView.setVisibility(View.INVISIBLE);
        mAddDesktopCard.setTag(TAG_SET_NETWORK);
        NetWorkHelper netWorkHelper =
                NetWorkHelper.getInstance(LauncherApplication.getActiveInstance());
        if (!netWorkHelper.isNetworkConnected()) {
            mNetworkTip.setText(R.string.network_connection_fail);
            mNetworkTip.setVisibility(View.VISIBLE);
            mAddDesktopCard.setText(getString(R.string.cardstyle_set_network));
            mAddDesktopCard.setVisibility(View.VISIBLE);
        } else if (loadResult == 1) {
            mNetworkTip.setText(R.string.network_request_service_card_error);
            mNetworkTip.setVisibility(View.VISIBLE);
            mAddDesktopCard.setText(getString(R.string.cardstyle_set_network));
            mAddDesktopCard.setVisibility(View.VISIBLE);
            mCardRootView.setClickable(true);
        } else if (loadResult == 5) {
            mNetworkTip.setText(R.string.overlay_service_card_empty_tip);
            mNetworkTip.setVisibility(View.VISIBLE);
            mAddDesktopCard.setVisibility(View.INVISIBLE);
            mCardRootView.setClickable(true);
        } else if (loadResult == 4) {
            mNetworkTip.setText(R.string.service_card_click_tip);
            mNetworkTip.setVisibility(View.VISIBLE);
            mAddDesktopCard.setVisibility(View.INVISIBLE);
        } else if (loadResult == 3) {
            mNetworkTip.setVisibility(View.GONE);
            mAddDesktopCard.setVisibility(View.INVISIBLE);
            showServiceCenterDialog();
        } else if (loadResult == 6) {
            mNetworkTip.setVisibility(View.GONE);
            mAddDesktopCard.setVisibility(View.INVISIBLE);
            showChildModeDialog();
        }
    }

    /**
     * show child mode dialog
     */
    private void showChildModeDialog() {
        // A single dialog instance is kept; a visible one is dismissed and shown again, so
        // repeated results never stack dialogs.
        if (mChildModeDialog != null && mChildModeDialog.isShowing()) {
            mChildModeDialog.dismiss();
        }
        if (mChildModeDialog == null) {
            mChildModeDialog = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.swipe_card_no_support_hint)
                    .setPositiveButton(R.string.permission_already_know_tip_c, null)
                    .create();
        }
        mChildModeDialog.show();
    }

    /**
     * Protocol dialog: cancel closes the bottom sheet and reports refusal, and agree reports
     * acceptance, which reloads if the provider confirms. While the dialog is up, the lifecycle
     * observer is told to skip lifecycle handling, and the dismiss listener lifts that.
     */
    private void showServiceCenterDialog() {
        if (mServiceCenterDialog != null && mServiceCenterDialog.isShowing()) {
            mServiceCenterDialog.dismiss();
        }
        if (mServiceCenterDialog == null) {
            View contentView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_protocol_view, null);
            mServiceCenterDialog = new AlertDialog.Builder(mContext)
                    .setView(contentView)
                    .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                        CardstyleUtils
                                .dismissViewOnTouchHandler(CardstyleUtils.DismissViewType.BOTTOMSHEET, false);
                        updateServiceCenterProtocolState(false);
                    })
                    .setPositiveButton(R.string.dialog_known, (dialog, which) -> {
                        mServiceCenterDialog.dismiss();
                        updateServiceCenterProtocolState(true);
                    })
                    .create();
            setServiceCenterContent(contentView);
        }
        // The dismiss listener is set on every show, so the flag is cleared whenever the dialog
        // goes away.
        mServiceCenterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                CardstyleHolders.getLifecycleObserver().setFlagNotExeLifecycle(false);
            }
        });
        // The flag is raised before show so it covers the whole time the dialog is visible.
        CardstyleHolders.getLifecycleObserver().setFlagNotExeLifecycle(true);
        mServiceCenterDialog.show();
    }

    /**
     * The meta-data text is read on the offload executor and applied through contentView.post, so
     * the view is touched only on the UI thread; the dialog can appear briefly with empty text.
     */
    private void setServiceCenterContent(View contentView) {
        Executors.OFFLOAD_EXECUTOR.execute(() -> {
            final SpannableString content =
                    ResUtils.getMetaDataContentByPackageName(mContext, PACKAGE_NAME_SERVICE_CENTER);
            contentView.post(() -> setProtocolText(contentView, content));
        });
    }

    /**
     * Link movement lets the link spans respond to taps; focus and long click are off, so a long
     * press does not select the text.
     */
    private void setProtocolText(View contentView, SpannableString content) {
        HwTextView contentView1 = contentView.findViewById(R.id.protocol_content);
        contentView1.setText(content);
        contentView1.setMovementMethod(LinkMovementMethod.getInstance());
        contentView1.setFocusable(false);
        contentView1.setLongClickable(false);
    }

    /**
     * Synchronous content-provider call on the caller's thread, here the dialog's click. Data
     * reloads only when the user agreed and the provider returned true; refusal or a null bundle
     * ends here.
     */
    private void updateServiceCenterProtocolState(boolean isAgree) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_UPDATE_PROTOCOL_STATE, isAgree);
        final Bundle result = ContentProviderUtils.call(
                URI_GET_SERVICE_CENTER_AGRRMENTINFO, METHOD_UPDATE_PROTOCOL_STATE, args);
        if (result != null) {
            boolean isReloadData =
                    isAgree && result.getBoolean(KEY_RESULT_UPDATE_PROTOCOL_STATE);
            if (isReloadData) {
                Logger.info(TAG, "Update protocol state and reload data");
                loadCardListData();
            }
        }
    }

    /**
     * Reloads only on a switch from offline to online; a loss of network and repeated reports of
     * the same state are just recorded. Example: false then true reloads once, while true then
     * true does nothing.
     */
    @Override
    public void onChanged(boolean isNetWorkAvailable) {
        if (!isNetWorkAvailable || mIsNetAvailable == isNetWorkAvailable) {
            Logger.err(TAG, "onChanged : " + isNetWorkAvailable);
            mIsNetAvailable = isNetWorkAvailable;
            return;
        }
        mIsNetAvailable = isNetWorkAvailable;
        loadCardListData();
    }

    /**
     * Uses the single-row layout only when the scratch button is shown on a landscape full-fold
     * screen or tablet, and the two-row layout otherwise. The container is emptied first because
     * onCreateView reuses mView and would otherwise add a second set of buttons.
     */
    private void setButtonStyle() {
        boolean isFoldScreenButton = CardstyleHolders
                .getCardWidgetCustomizeManager().isShowScratchButton();
        if (isFoldScreenButton && (Utilities.isFullFoldScreen() || RoPropConstant.IS_TABLET) &&
                LauncherApplication.isScreenLandscape(mContext)) {
            mLayoutId = R.layout.card_add_alone_row;
        } else {
            mLayoutId = R.layout.card_add_2_desktop;
        }
        ViewGroup buttonLayout = mView.findViewById(R.id.card_button_layout_id);
        buttonLayout.removeAllViews();
        LayoutInflater.from(mContext).inflate(mLayoutId, buttonLayout, true);
    }

    /**
     * System UI gets a fixed name and icon. Other apps prefer the flown card's service app name,
     * then the database name by service id, then the app name. Previews opened from tools show the
     * back button with a wider icon margin.
     */
    private void setAppTitleAndIcon() {
        if (mPreviewData == null) {
            Logger.err(TAG, "[setAppTitleAndIcon] mPreviewData is null");
            return;
        }
        AppInfoExt appInfoExt = mPreviewData.getAppInfo();
        if (appInfoExt == null) {
            Logger.ii(TAG, "initCardView appInfo is null");
            return;
        }
        Drawable icon;
        if ("com.android.systemui".equals(appInfoExt.getPackageName())) {
            String appName = getContext().getString(R.string.honor_home_services);
            mAppTitle.setText(appName);
            icon = getContext().getDrawable(R.drawable.ic_magic_ui_home);
        } else {
            String appInfoName = "";
            // mCurrentAnimView is set only while a flight is recorded, so this source counts only
            // when the view is built during one.
            AppCardRootView animView = mCurrentAnimView;
            if (animView != null) {
                CardstyleItemInfo itemInfo = animView.getCardItemInfo();
                if (itemInfo != null) {
                    ServiceCardInfo serviceCardInfo = itemInfo.getServiceCardInfo();
                    if (serviceCardInfo != null) {
                        appInfoName = serviceCardInfo.getAppInfoName();
                        Logger.info(TAG, "setAppTitleAndIcon appInfoName from itemInfo:" + appInfoName);
                    }
                }
            }

            if (TextUtils.isEmpty(appInfoName)) {
                appInfoName = CardDataBaseHelper.getInstance().getAppInfoName(appInfoExt.getServiceId());
                Logger.info(TAG, "setAppTitleAndIcon appInfoName from dataBase :" + appInfoName);
            }

            if (!TextUtils.isEmpty(appInfoName)) {
                mAppTitle.setText(appInfoName);
            } else {
                mAppTitle.setText(appInfoExt.getAppName());
            }
            icon = appInfoExt.getAppImg();
        }
        if (icon != null) {
            mAppIconView.setImageDrawable(icon);
        }
        if (CardstyleHolders.getCardWidgetCustomizeManager().isFromTools()) {
            mBackView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    getLayoutParams(getResources().getDimensionPixelSize(R.dimen.yoyo_ui_16dp));
            mAppIconView.setLayoutParams(layoutParams);
        } else {
            mBackView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams =
                    getLayoutParams(getResources().getDimensionPixelSize(R.dimen.yoyo_ui_4dp));
            mAppIconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Icon params at the fixed icon size, placed beside the back view on the leading side: right
     * margin and LEFT_OF in a right-to-left layout, left margin and RIGHT_OF otherwise.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int value) {
        int card_app_icon_dimen =
                getResources().getDimensionPixelSize(R.dimen.card_app_icon_dimen);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(card_app_icon_dimen, card_app_icon_dimen);
        if (CardPreviewHelper.isRtl()) {
            layoutParams.rightMargin = value;
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.back);
        } else {
            layoutParams.leftMargin = value;
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.back);
        }
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

    /**
     * Shows the current page's card name and description, keeping the old text when a field is
     * empty, then updates the restore hint and button text for that card.
     */
    private void updateCardTitleAndDes() {
        if (getActivity() == null) {
            return;
        }
        if (mCards == null || mCards.size() <= 0) {
            return;
        }
        CardInfoExt card = mCards.get(mPager.getCurrentItem());
        String title = card.getCardName();
        String des = card.getCardDescription();
        if (!TextUtils.isEmpty(title)) {
            mCardTitle.setText(title);
        }
        if (!TextUtils.isEmpty(des)) {
            mCardDes.setText(des);
        }
        ComponentName componentName = card.getComponentName();
        updateInstallState(componentName);
    }

    /**
     * For the immersion weather provider, the add button reads restore-and-add when either special
     * package can be restored, and a hint says what is missing. For the assistant package only the
     * suggestion package is checked, and the hint is hidden. Any other card hides the hint and
     * keeps the button text.
     */
    private void updateInstallState(ComponentName componentName) {
        if (componentName == null || mView == null) {
            Logger.err(TAG, "updateInstallState componentName or mView is null");
            return;
        }
        HwTextView hintText = mView.findViewById(R.id.hint_text);
        if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                .equals(componentName.getClassName())) {
            boolean isYoyoInstall = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
            boolean isWeatherInstall = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.hihonor.android.totemweather");
            if (isShowRestoreText(isWeatherInstall, isYoyoInstall)) {
                setRestoreText(isWeatherInstall, isYoyoInstall, hintText);
                mAddDesktopCard.setText(getString(R.string.restore_and_add_desktop_card));
            } else {
                mAddDesktopCard.setText(getString(R.string.add_desktop_card));
                hintText.setVisibility(View.GONE);
            }
        } else if ("com.hihonor.assistant".equals(componentName.getPackageName())) {
            boolean isYoyoInstall = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.dorbebex.yoyoappsug");
            if (isYoyoInstall) {
                mAddDesktopCard.setText(getString(R.string.restore_and_add_desktop_card));
            } else {
                mAddDesktopCard.setText(getString(R.string.add_desktop_card));
            }
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * Both packages restorable selects the combined tip and the weather package alone its own tip;
     * when only the stack package is restorable the hint is hidden, though the button still reads
     * restore-and-add.
     */
    private void setRestoreText(boolean isWeatherInstall, boolean isYoyoInstall,
            HwTextView hintText) {
        if (isWeatherInstall && isYoyoInstall) {
            hintText.setText(R.string.no_totem_weather_app_and_card_stack_tip);
            hintText.setVisibility(View.VISIBLE);
        } else if (isWeatherInstall) {
            hintText.setText(R.string.no_totem_weather_app_tip);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }
    }

    /**
     * The slide button shows only when the scratch button is enabled and the launcher type is not
     * 4. It is disabled with already-set text when the current card is the default swipe widget or
     * its package is hidden.
     */
    private void updateSetSlidingCardState() {
        if (getActivity() == null) {
            return;
        }
        if (mCards == null || mCards.size() <= 0) {
            return;
        }
        boolean isFoldScreenButton = CardstyleHolders
                .getCardWidgetCustomizeManager().isShowScratchButton();
        if (Settings.getLauncherType() != 4 &&
                isFoldScreenButton) {
            ISwipeCardMgr swipeCardMgr = CardstyleHolders.getSwipeCardMgr();
            CardInfoExt cardInfo = mCards.get(mPager.getCurrentItem());
            ComponentName componentName = cardInfo.getComponentName();
            if (swipeCardMgr.isDefaultWidget(componentName) ||
                    HiddenIconsManager.getInstance().isHiddenIcon(componentName.getPackageName())) {
                mSetSlidingCard.setText(mContext.getText(R.string.card_set_slide_card_has_set));
                mSetSlidingCard.setEnabled(false);
            } else {
                mSetSlidingCard.setText(mContext.getText(R.string.card_set_slide_card));
                mSetSlidingCard.setEnabled(true);
            }
        } else {
            if (mSetSlidingCard.getVisibility() != View.GONE) {
                mSetSlidingCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Add button order: a network tag opens settings; then the count limit (skipped for
     * weather-host cards), the immersion restore and duplicate check, and the version check decide
     * whether the current page is added.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                fixFastBackClickOnPreAnimEnd();
                CardstyleHolders.getCardWidgetCustomizeManager().popBackStack();
                break;
            case R.id.card_root_view:
                reLoadData();
                break;
            case R.id.add_desktop_card:
                Object net_set = v.getTag();
                if (TAG_SET_NETWORK.equals(net_set)) {
                    startSetNetworkActivity();
                    break;
                }
                if (mPreviewData == null) {
                    Logger.err(TAG, "[onClick - desktop_card] mPreviewData is null");
                    break;
                }
                AppInfoExt appInfoExt = mPreviewData.getAppInfo();
                if (appInfoExt == null) {
                    Logger.err(TAG, "appInfo is null");
                    break;
                }
                // A checker returning true means the limit was hit and the add stops; with no
                // checker, orElse(false) lets it go on.
                if (isNotCardStack()) {
                    boolean ret = PluginManager.getChecker()
                            .map(checker ->
                                    checker.checkWidgetCountLimit(appInfoExt.getPackageName(), true))
                            .orElse(false);
                    if (ret) {
                        break;
                    }
                }
                boolean isHasWeather = isImmersionAndHasAdded();
                if (isHasWeather) {
                    Logger.info(TAG, "honorImmersion has added in screen, break the click");
                    break;
                }
                int currentItem =  mPager.getCurrentItem();
                if (FenreRenUtils.isCardVersionHigherThanQuick(appInfoExt, currentItem)) {
                    showQuickAppUpdateDialog();
                } else {
                    // The add is flagged before clickAdd2Screen so a card still in flight is
                    // intercepted instead of placed.
                    fixFastAddClickOnPreAnimEnd();
                    mPreviewData.clickAdd2Screen(currentItem, false);
                }
                break;
            case R.id.slide_card:
                if (mPreviewData == null) {
                    Logger.err(TAG, "[onClick - slidin_card] mPreviewData is null");
                    break;
                }
                // Slide card: the current card becomes the default, the button refreshes to its
                // set state, and the card is added with the sliding flag.
                int currentIndex = mPager.getCurrentItem();
                mPreviewData.setDefaultCard(currentIndex);
                updateSetSlidingCardState();
                mPreviewData.clickAdd2Screen(currentIndex, true);
                break;
            default:
                break;
        }
    }

    /**
     * Only for window-tool recommendations: flags the back tap, cancels both flight animators and
     * hides the flying card; if an end or cancel callback still arrives, isInterceptAnim makes
     * animFinish reset the card.
     */
    public void fixFastBackClickOnPreAnimEnd() {
        if (mOriginCard == CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND) {
            mClickingBackBtn = true;
            if (mTransAnimator != null) {
                mTransAnimator.cancel();
            }
            if (mScaleAnimatorSet != null) {
                mScaleAnimatorSet.cancel();
            }
            if (mCurrentAnimView != null) {
                mCurrentAnimView.clearAnimation();
                mCurrentAnimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Desk-card and window-tool-recommend origins: flags the add and clears the flying view's
     * animation; the intercept applies only while the manager's hide animation runs.
     */
    private void fixFastAddClickOnPreAnimEnd() {
        if (mOriginCard == CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND ||
                mOriginCard == CardPreviewHelper.OriginCard.FROM_DESK_CARD) {
            mClickingAddToDeskBtn = true;
            if (mCurrentAnimView != null) {
                mCurrentAnimView.clearAnimation();
            }
        }
    }

    /**
     * Built once and reused, and shown only if not already visible; the positive button opens the
     * market page for an update.
     */
    private void showQuickAppUpdateDialog() {
        if (mFenreRenUpdateDialog == null) {
            mFenreRenUpdateDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.app_version_higher_tip_title)
                    .setMessage(R.string.app_version_higher_tip_detail)
                    .setNegativeButton(R.string.dialog_cancel,
                            ((dialog, which) -> mFenreRenUpdateDialog.dismiss()))
                    .setPositiveButton(R.string.app_version_go_to_update,
                            ((dialog, which) -> startAppMarketActivity()))
                    .create();
        }
        if (!mFenreRenUpdateDialog.isShowing()) {
            mFenreRenUpdateDialog.show();
        }
    }

    /**
     * Prefers the named market package and falls back to the one in GtaPkgNameConstant when it is
     * absent; a failure to start is caught and logged. After starting, the exit-animation record
     * for that package is cleared.
     */
    private void startAppMarketActivity() {
        try {
            String packageName = "com.hihonor.appmarket";
            if (!PackageManagerHelper.isAppExist(LauncherApplication.getActiveInstance(),
                    "com.hihonor.appmarket")) {
                packageName = GtaPkgNameConstant.GTA_PACKAGE_NAME_APPMARKET;
            }
            Logger.info(TAG, "startAppMarket packageName:" + packageName);
            Uri uri = Uri.parse(MARKET_AGREEMENT);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg(packageName);
        } catch (Exception e) {
            Logger.err(TAG, "start market error");
        }
    }

    /**
     * Opens the wireless settings screen by explicit class and action with the use_magic_ui extra,
     * then clears the exit-animation record for the settings package.
     */
    private void startSetNetworkActivity() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings",
                "com.android.settings.wirelessandnetwork.WirelessNetworkSettingsActivity");
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        intent.putExtra("use_magic_ui", true);
        CardPreviewFragment.this.startActivity(intent);
        ExitAppAnimationMananger.getInstance().clearCardAnimationAppPkg("com.android.settings");
    }

    /**
     * Starts dragging the current card to the desktop. Returns false, so no drag happens, when the
     * count limit, version, js-card, or restore checks fail. The view must carry an integer
     * display_card tag, set in loadCardDatas, addViewToList or viewCreated, or parseInt throws.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mPreviewData == null) {
            Logger.err(TAG, "mPreviewData is null");
            return false;
        }
        AppInfoExt appInfoExt = mPreviewData.getAppInfo();
        if (appInfoExt == null) {
            Logger.err(TAG, "appInfo is null");
            return false;
        }
        // Same count-limit check as the add button; weather-host cards skip it.
        if (isNotCardStack()) {
            boolean ret = PluginManager.getChecker()
                    .map(checker ->
                            checker.checkWidgetCountLimit(appInfoExt.getPackageName(), true))
                    .orElse(false);
            if (ret) {
                return false;
            }
        }
        Logger.info(TAG, " onLongClick view = " + v);
        // The long-pressed view must be on the current page, so a neighbour visible at the edge is
        // ignored. Example: pager at 2 and a view tagged 1 return false.
        int viewIndex = Integer.parseInt(String.valueOf(v.getTag(R.id.display_card)));
        int currentIndex = mPager.getCurrentItem();
        if (viewIndex != currentIndex) {
            Logger.warn(TAG, " onLongClick viewIndex = " + viewIndex
                    + " , currentIndex = " + currentIndex);
            return false;
        }
        // Checks run in order, and any false return means no drag; the restore checks also show a
        // toast and set the long-running flag.
        if (FenreRenUtils.isCardVersionHigherThanQuick(appInfoExt, currentIndex)) {
            showQuickAppUpdateDialog();
            return false;
        }
        ItemInfo dragTarget = mPreviewData.getDragTarget(currentIndex);
        if (dragTarget == null) {
            return false;
        }
        boolean isNotSupport = isJsCardAdded(dragTarget);
        if (isNotSupport) {
            return false;
        }
        boolean isInstallHonorImmersion = isInstallYoyoStack();
        if (isInstallHonorImmersion) {
            return false;
        }
        if (isInstallYoyoSug()) {
            return false;
        }
        // The view's default tag now holds the drag target for handLongClickWithAnim.
        v.setTag(dragTarget);
        return handLongClickWithAnim(v);
    }

    /**
     * Returns true, with a toast naming the card, when the current card comes from the assistant
     * package and the suggestion package can be restored; the drag is refused and the restore is
     * left to the add button.
     */
    private boolean isInstallYoyoSug() {
        CardInfoExt curCardInfo = mCards.get(mPager.getCurrentItem());
        if (curCardInfo != null) {
            ComponentName componentName = curCardInfo.getComponentName();
            if (componentName != null) {
                boolean isAssistantCard =
                        "com.hihonor.assistant".equals(componentName.getPackageName());
                if (isAssistantCard && CardRecoverManager.getInstance()
                        .canPkgRecoverForSpecial("com.dorbebex.yoyoappsug")) {
                    String toastContent;
                    Resources stringResource = mContext.getResources();
                    toastContent = stringResource.getString(R.string.restore_app_failed_card_stack_dialog_text,
                            curCardInfo.getCardName());
                    CardPreviewHelper.setPerformLongRunning(true);
                    ToastUtil.showToast(mContext, toastContent, Toast.LENGTH_SHORT);
                    return true;
                }
            } else {
                Logger.info(TAG, "componentName is null");
            }
        }
        return false;
    }

    /**
     * Same refusal for the immersion weather card: the toast names the card stack when that
     * package can be restored, and otherwise points to the restore-and-add button.
     */
    private boolean isInstallYoyoStack() {
        CardInfoExt curCardInfo = mCards.get(mPager.getCurrentItem());
        if (curCardInfo != null) {
            ComponentName componentName = curCardInfo.getComponentName();
            if (componentName != null) {
                boolean isWeatherCard =
                        "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                                .equals(componentName.getClassName());
                if (isWeatherCard) {
                    boolean isYoyoInstall = CardRecoverManager.getInstance()
                            .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
                    boolean isWeatherInstall = CardRecoverManager.getInstance()
                            .canPkgRecoverForSpecial("com.hihonor.android.totemweather");
                    if (isWeatherInstall || isYoyoInstall) {
                        String toastContent;
                        Resources stringResource = mContext.getResources();
                        if (isYoyoInstall) {
                            toastContent = stringResource.getString(R.string.restore_app_failed_card_stack_dialog_text,
                                    stringResource
                                            .getString(R.string.restore_tip_weather));
                        } else {
                            toastContent = stringResource.getString(R.string.no_totem_weather_app_toast,
                                    stringResource.getString(R.string.restore_and_add_desktop_card));
                        }
                        CardPreviewHelper.setPerformLongRunning(true);
                        ToastUtil.showToast(mContext, toastContent, Toast.LENGTH_SHORT);
                        return true;
                    }
                }
            } else {
                Logger.info(TAG, "componentName is null");
            }
        }
        return false;
    }

    /**
     * Only card items are checked: a js card whose deep link JsCardUtils rejects is refused, and
     * other item types pass.
     */
    private boolean isJsCardAdded(ItemInfo dragTarget) {
        if (dragTarget instanceof CardstyleItemInfo) {
            CardstyleItemInfo cardItemInfo = (CardstyleItemInfo) dragTarget;
            CardInfoExt cardInfoExt = cardItemInfo.getCardInfoExt();
            String cardDeepLink = JsCardUtils.getCardDeepLink(cardInfoExt);
            boolean canAddCard2Desk = JsCardUtils.isCanAddCard2Desk(cardDeepLink);
            if (!canAddCard2Desk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by the add button. For the immersion weather card it restores each special package that
     * can be restored: reported under 0018 first, run on the thread pool, finished on the main
     * thread, and true is returned to stop the normal add. With nothing to restore, it blocks only
     * when that widget is already on the desktop. Assistant cards restore the suggestion package
     * the same way. curCardInfo is captured before the background work, so a later page change
     * does not change which card gets added.
     */
    private boolean isImmersionAndHasAdded() {
        // An index past the card list leaves nothing to check.
        if (mPager == null || mCards.size() <= mPager.getCurrentItem()) {
            return false;
        }
        CardInfoExt curCardInfo = mCards.get(mPager.getCurrentItem());
        if (curCardInfo == null) {
            return false;
        }
        ComponentName componentName = curCardInfo.getComponentName();
        if (componentName == null) {
            return false;
        }
        boolean isWeatherCard = "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                .equals(componentName.getClassName());
        if (isWeatherCard) {
            boolean isWeatherInstall = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.hihonor.android.totemweather");
            boolean isYoyoInstall = CardRecoverManager.getInstance()
                    .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
            if (isWeatherInstall && isYoyoInstall) {
                JsonArray canRecoverPkgArr = new JsonArray();
                canRecoverPkgArr.add("com.dorbebex.yoyocards");
                canRecoverPkgArr.add("com.hihonor.android.totemweather");
                LauncherHiAnalytics.getInstance().reportByHa("0018",
                        CardUtils.getHaReportRestoreAppParams(false, true, canRecoverPkgArr.toString()));
                Runnable runnable = () -> {
                    final boolean isInstallWeather =
                            CardUtils.recoveryAppByPackageName("com.hihonor.android.totemweather");
                    final boolean isInstallYoyo =
                            CardUtils.recoveryAppByPackageName("com.dorbebex.yoyocards");
                    executeRestoreTwoAppsInMainThread(isInstallWeather, isInstallYoyo, curCardInfo);
                };
                ThreadPoolManager.getInstance().executeRunnable(runnable);
                return true;
            } else if (isWeatherInstall) {
                JsonArray canRecoverPkgArr = new JsonArray();
                canRecoverPkgArr.add("com.hihonor.android.totemweather");
                LauncherHiAnalytics.getInstance().reportByHa("0018",
                        CardUtils.getHaReportRestoreAppParams(false, true, canRecoverPkgArr.toString()));
                Runnable runnable = () -> {
                    final boolean isInstall =
                            CardUtils.recoveryAppByPackageName("com.hihonor.android.totemweather");
                    executeRestoreAppInMainThread(isInstall, curCardInfo, "com.hihonor.android.totemweather");
                };
                ThreadPoolManager.getInstance().executeRunnable(runnable);
                return true;
            } else if (isYoyoInstall) {
                JsonArray canRecoverPkgArr = new JsonArray();
                canRecoverPkgArr.add("com.dorbebex.yoyocards");
                LauncherHiAnalytics.getInstance().reportByHa("0018",
                        CardUtils.getHaReportRestoreAppParams(false, true, canRecoverPkgArr.toString()));
                Runnable runnable = () -> {
                    final boolean isInstall =
                            CardUtils.recoveryAppByPackageName("com.dorbebex.yoyocards");
                    executeRestoreAppInMainThread(isInstall, curCardInfo, "com.dorbebex.yoyocards");
                };
                ThreadPoolManager.getInstance().executeRunnable(runnable);
                return true;
            } else {
                final ComponentName component = new ComponentName(
                        "com.hihonor.android.totemweather",
                        "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider");
                final boolean isAdded = CardUtils.isAlreadyAddCard(component);
                if (isAdded) {
                    LauncherApplication.showToast(R.string.weather_app_has_installed, Toast.LENGTH_SHORT);
                    return true;
                }
            }
        }

        boolean isAssistantCard = "com.hihonor.assistant".equals(componentName.getPackageName());
        if (isAssistantCard && CardRecoverManager.getInstance()
                .canPkgRecoverForSpecial("com.dorbebex.yoyoappsug")) {
            JsonArray canRecoverPkgArr = new JsonArray();
            canRecoverPkgArr.add("com.dorbebex.yoyoappsug");
            LauncherHiAnalytics.getInstance().reportByHa("0018",
                    CardUtils.getHaReportRestoreAppParams(false, false, canRecoverPkgArr.toString()));
            Runnable runnable = () -> {
                final boolean isInstall =
                        CardUtils.recoveryAppByPackageName("com.dorbebex.yoyoappsug");
                executeRestoreAppInMainThread(isInstall, curCardInfo, "com.dorbebex.yoyoappsug");
            };
            ThreadPoolManager.getInstance().executeRunnable(runnable);
            return true;
        }
        return false;
    }

    /**
     * Restore callbacks finish on the main thread: from the pool the work is posted, and on the
     * main thread it runs directly.
     */
    private void executeRestoreAppInMainThread(
            final boolean isInstall, CardInfoExt curCardInfo, String restoreAppPkgName) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Executors.MAIN_EXECUTOR
                    .execute(() -> restoreOneApps(isInstall, curCardInfo, restoreAppPkgName));
        } else {
            restoreOneApps(isInstall, curCardInfo, restoreAppPkgName);
        }
    }

    /**
     * A restored weather or stack package goes through addCardStackToLauncher, 300 ms later for
     * the weather package and at once for the stack package; any other package adds its card item
     * directly. A failed restore shows the toast and closes the preview. Each path reports the
     * package and its result as a one-entry JSON map under 0019.
     */
    private void restoreOneApps(
            final boolean isInstall, CardInfoExt curCardInfo, String restoreAppPkgName) {
        if (restoreAppPkgName.equals("com.dorbebex.yoyocards") ||
                restoreAppPkgName.equals("com.hihonor.android.totemweather")) {
            if (isInstall) {
                long delayTime = 300;
                if (restoreAppPkgName.equals("com.dorbebex.yoyocards")) {
                    delayTime = 0;
                }
                addCardStackToLauncher(curCardInfo, delayTime);
            } else {
                showRestoreAppfailedToast();
            }
            Map<String, Boolean> recoverPkgResultMap = new HashMap<>();
            recoverPkgResultMap.put(restoreAppPkgName, isInstall);
            LauncherHiAnalytics.getInstance().reportByHa("0019",
                    CardUtils.getHaReportRestoreAppParams(true, true, JsonUtil.mapToJson(recoverPkgResultMap)));
        } else {
            if (isInstall) {
                CardstyleHolders.getCardWidgetCustomizeManager()
                        .clickCardToAddDesk(curCardInfo.getExistItemInfo());
            } else {
                showRestoreAppfailedToast();
            }
            Map<String, Boolean> recoverPkgResultMap = new HashMap<>();
            recoverPkgResultMap.put(restoreAppPkgName, isInstall);
            LauncherHiAnalytics.getInstance().reportByHa("0019",
                    CardUtils.getHaReportRestoreAppParams(true, false, JsonUtil.mapToJson(recoverPkgResultMap)));
        }
    }

    /**
     * Same thread hop for the two-package restore.
     */
    private void executeRestoreTwoAppsInMainThread(final boolean isInstallWeather,
                                                   final boolean isInstallYoyo, CardInfoExt curCardInfo) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            Executors.MAIN_EXECUTOR
                    .execute(() -> restoreTwoApps(isInstallWeather, isInstallYoyo, curCardInfo));
        } else {
            restoreTwoApps(isInstallWeather, isInstallYoyo, curCardInfo);
        }
    }

    /**
     * The stack is added only if both restores succeeded; otherwise the failure toast shows and
     * the preview closes. The report always carries both results, for example one true and one
     * false.
     */
    private void restoreTwoApps(final boolean isInstallWeather,
                                final boolean isInstallYoyo, CardInfoExt curCardInfo) {
        if (isInstallWeather && isInstallYoyo) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                addCardStackToLauncher(curCardInfo, RESTORE_WEATHER_ADD_CARD_STACK_DELAY_TIME);
            } else {
                Executors.MAIN_EXECUTOR.execute(() ->
                        addCardStackToLauncher(curCardInfo, RESTORE_WEATHER_ADD_CARD_STACK_DELAY_TIME));
            }
        } else {
            showRestoreAppfailedToast();
        }
        Map<String, Boolean> recoverPkgResultMap = new HashMap<>();
        recoverPkgResultMap.put("com.dorbebex.yoyocards", isInstallYoyo);
        recoverPkgResultMap.put("com.hihonor.android.totemweather", isInstallWeather);
        LauncherHiAnalytics.getInstance().reportByHa("0019",
                CardUtils.getHaReportRestoreAppParams(true, true, JsonUtil.mapToJson(recoverPkgResultMap)));
    }

    /**
     * The toast is shown on the main thread, but closeFragment runs at once on the calling thread.
     */
    private void showRestoreAppfailedToast() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LauncherApplication.showToast(mContext.getResources().getString(
                    R.string.restore_app_failed_toast_text), Toast.LENGTH_SHORT);
        } else {
            Executors.MAIN_EXECUTOR.execute(() ->
                    LauncherApplication.showToast(mContext.getResources().getString(
                            R.string.restore_app_failed_toast_text), Toast.LENGTH_SHORT));
        }
        closeFragment();
    }

    /**
     * Adds the immersion weather widget unless it is already on the desktop, in which case it
     * shows a toast and closes. The card's provider is rewritten to that component before
     * clickCardToAddDesk, which runs on the main executor with delayMills passed along.
     */
    private void addCardStackToLauncher(CardInfoExt curCardInfo, long delayMills) {
        ComponentName componentName = new ComponentName(
                "com.hihonor.android.totemweather",
                "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider");
        final boolean isAdded = CardUtils.isAlreadyAddCard(componentName);
        if (isAdded) {
            LauncherApplication.showToast(R.string.weather_app_has_installed,
                    Toast.LENGTH_SHORT);
            closeFragment();
        } else {
            Logger.info(TAG, "restore weather and yoyo success add card to launcher");
            Executors.MAIN_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    CardstyleItemInfo existItemInfo = curCardInfo.getExistItemInfo();
                    existItemInfo.providerName = new ComponentName(
                            "com.hihonor.android.totemweather",
                            "com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider");
                    CardstyleHolders.getCardWidgetCustomizeManager().clickCardToAddDesk(existItemInfo);
                }
            }, delayMills);
        }
    }

    /**
     * Hides the whole card customize screen through the shared manager.
     */
    private void closeFragment() {
        CardstyleHolders.getCardWidgetCustomizeManager().hidden();
    }

    private void remainingOperations(final boolean isInstall, final String pkgName, CardstyleItemInfo cardstyleItemInfo) {
        if (!isInstall) {
            LauncherApplication.showToast(mContext.getResources().getString(
                    R.string.restore_app_failed_toast_text), Toast.LENGTH_SHORT);
        } else {
            CardstyleHolders.getCardWidgetCustomizeManager().clickCardToAddDesk(cardstyleItemInfo);
            Logger.info(TAG, pkgName + " application restore succeeded.");
        }
    }

    /**
     * True unless the current card is a weather-host widget; a missing pager or card list, a bad
     * index or a null card also return true, so the count-limit check runs in those cases.
     */
    private boolean isNotCardStack() {
        if (mPager == null || mCards == null) {
            Logger.err(TAG, "isNotCardStack, The key field may be null");
            return true;
        }
        int currentItem = mPager.getCurrentItem();
        if (currentItem < 0 || currentItem >= mCards.size()) {
            Logger.err(TAG, "isNotCardStack, Index is wrong");
            return true;
        }
        CardInfoExt curCardInfo = mCards.get(currentItem);
        if (curCardInfo == null) {
            Logger.err(TAG, "isNotCardStack, CardInfoExt is null");
            return true;
        }
        ComponentName componentName = curCardInfo.getComponentName();
        return !CardUtils.isHostWeatherWidget(componentName);
    }

    /**
     * Removes every listener that refers to this fragment, empties the pager and unregisters the
     * network receiver before the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (mPager != null) {
            mPager.setOnPageChangeListener(null);
        }
        if (mBackView != null) {
            mBackView.setOnClickListener(null);
        }
        if (mSetSlidingCard != null) {
            mSetSlidingCard.setOnClickListener(null);
        }
        if (mAddDesktopCard != null) {
            mAddDesktopCard.setOnClickListener(null);
        }
        if (mNetworkTip != null) {
            mNetworkTip.setOnClickListener(null);
        }
        if (mPreviewData != null) {
            mPreviewData.setPreviewViewListener(null);
        }
        if (mLayout != null) {
            mLayout.setOnClickListener(null);
        }
        if (mCardRootView != null) {
            mCardRootView.setOnClickListener(null);
        }
        unRegisterHostViewLongClickListener();
        preItemClickHandler();
        NetWorkHelper.getInstance(LauncherApplication.getActiveInstance()).setOnNetworkChangeListener(null);
        NetWorkHelper.getInstance(LauncherApplication.getActiveInstance()).unRegisterReceiver();
        super.onDestroyView();
    }

    /**
     * Page structure: page, then HnShadowLayout, then AppCardRootView; only host views found in
     * that slot lose their long click.
     */
    private void unRegisterHostViewLongClickListener() {
        if (mViews == null || mViews.size() == 0) {
            return;
        }
        for (ViewGroup viewGroup : mViews) {
            View v = viewGroup.getChildAt(0);
            if (!(v instanceof HnShadowLayout)) {
                continue;
            }
            HnShadowLayout shadowLayout = (HnShadowLayout) v;
            View shadowLayoutChild = shadowLayout.getChildAt(0);
            if (shadowLayoutChild instanceof AppCardRootView) {
                ((AppCardRootView) shadowLayoutChild).setOnLongClickListener(null);
            }
        }
    }

    /**
     * Empties the pager, so the host views held in its pages no longer sit under it.
     */
    private void preItemClickHandler() {
        mPager.removeAllViews();
    }

    /**
     * Clears click and long click on the first child of each page's first child, the host view
     * slot.
     */
    private void clearAllListener() {
        if (mViews == null || mViews.size() <= 0) {
            return;
        }
        for (ViewGroup vg : mViews) {
            if (vg.getChildAt(0) instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) vg.getChildAt(0);
                if (viewGroup.getChildAt(0) != null) {
                    viewGroup.getChildAt(0).setOnClickListener(null);
                    viewGroup.getChildAt(0).setOnLongClickListener(null);
                }
            }
        }
    }

    private void dismissAllDialog() {
        if (mServiceCenterDialog != null && mServiceCenterDialog.isShowing()) {
            mServiceCenterDialog.dismiss();
        }
        if (mChildModeDialog != null && mChildModeDialog.isShowing()) {
            mChildModeDialog.dismiss();
        }
        if (mFenreRenUpdateDialog != null && mFenreRenUpdateDialog.isShowing()) {
            mFenreRenUpdateDialog.dismiss();
        }
    }

    /**
     * Drops page and animator references and restores the scratch-button flag on the shared
     * manager, which setButtonStyle and setFoldScreenButton read on the next creation.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mViews != null) {
            mViews.clear();
        }
        if (mAnimators != null) {
            mAnimators.clear();
        }
        CardstyleHolders.getCardWidgetCustomizeManager().setShowScratchButton(true);
    }

    /**
     * Dialogs are dismissed here so none outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAllListener();
        CardstyleHolders.getCardPreviewViewMgr().resetListener();
        dismissAllDialog();
    }

    @Override
    public String getFragmentTag() {
        return "fragment_card_show_key";
    }

    /**
     * INVISIBLE keeps the pager laid out while it is hidden.
     */
    public void setPagerVisible(boolean isVisible) {
        if (mPager == null) {
            return;
        }
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        mPager.setVisibility(visibility);
    }

    public OnAnimEnterListener getOnAnimEnterListener() {
        return mOnAnimEnterListener;
    }

    /**
     * Start and end scale return the same value, so the scale does not change between them.
     */
    @Override
    public float getStartScale() {
        return getScale();
    }

    @Override
    public float getEndScale() {
        return getScale();
    }

    /**
     * Releases the preview when hidden: restores the navigation animation unless opened from
     * tools, and drops cards, pages and the root view. It stops the handler, so animFinish ignores
     * later animation ends, and removes a card still flying in the DragLayer.
     */
    @Override
    public void onHiddenRelease() {
        if (!CardstyleHolders.getCardWidgetCustomizeManager().isFromTools()) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher != null) {
                launcher.callBackShowNavigationAnim();
            }
        }
        if (mCards != null) {
            mCards.clear();
            mCards = null;
        }
        if (mViews != null) {
            clearAllListener();
            mViews.clear();
            mViews = null;
        }
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mCurrentAnimView != null) {
            ViewParent parent = mCurrentAnimView.getParent();
            Object isTriggerAnim = mCurrentAnimView.getTag(R.id.card_anim_end);
            // card_anim_end false means onAnimStart ran and no end was recorded, so the card is
            // still in the DragLayer and would stay there.
            boolean isParentViewAnimOft = (parent instanceof DragLayer)
                    && (isTriggerAnim instanceof Boolean) && !(Boolean) isTriggerAnim;
            if (isParentViewAnimOft) {
                ((DragLayer) parent).removeView(mCurrentAnimView);
                mCurrentAnimView.setTag(R.id.card_anim_end, null);
                Logger.info(TAG, "[onHiddenRelease] delete appCardView from draglayer");
            }
            mCurrentAnimView = null;
        }
    }

    public BubbleTextView getBubbleTextView() {
        return mBubbleTextView;
    }

    /**
     * When the display completes, the current page's js card is shown.
     */
    @Override
    public void onDisplayCompleted() {
        super.onDisplayCompleted();
        showCurrentCardIfNeed();
    }

    private void showCurrentCardIfNeed() {
        if (mPager == null) {
            Logger.err(TAG, "showCurrentJsCard mPager is null");
            return;
        }
        int currentItem = mPager.getCurrentItem();
        CardstyleItemInfo currentCardItem = getCardItemInfo(currentItem);
        if (currentCardItem == null) {
            Logger.err(TAG, "showCurrentJsCard currentCardItem is null");
            return;
        }
        showPreviewCard(currentCardItem, currentItem);
    }

    /**
     * Only item type 13 is treated as a js card. The index is recorded even when the card is
     * already showing, so hideShowingCard hides the right one.
     */
    private void showPreviewCard(CardstyleItemInfo itemInfo, int index) {
        if (itemInfo == null) {
            Logger.err(TAG, "showPreviewCard error itemInfo is null");
            return;
        }
        if (itemInfo.getItemType() != 13) {
            Logger.err(TAG, "not js card");
            return;
        }
        mShowingCardIndex = index;
        if (itemInfo.isJsCardShowState()) {
            Logger.warn(TAG, "showPreviewCard is already showing info=" + itemInfo);
            return;
        }
        itemInfo.showJsCard();
    }

    /**
     * mShowingCardIndex starts at 0, so a hide before any show looks at page 0.
     */
    public void hideShowingCard() {
        CardstyleItemInfo showingCardItemInfo = getCardItemInfo(mShowingCardIndex);
        if (showingCardItemInfo == null) {
            Logger.err(TAG, "hideShowingCard showing card is null");
            return;
        }
        if (showingCardItemInfo.getItemType() != 13) {
            Logger.err(TAG, "hideShowingCard not js card");
            return;
        }
        if (showingCardItemInfo.isJsCardShowState()) {
            showingCardItemInfo.hideJsCard();
        }
        mShowingCardIndex = INVALID_PAGE_INDEX;
    }

    public void onJsRenderSuccess(CardstyleItemInfo itemInfo) {
        showSpecifiedCardIfNeed(itemInfo);
    }

    private CardstyleItemInfo getCurrentCardItem() {
        if (mPager == null) {
            return null;
        }
        return getCardItemInfo(mPager.getCurrentItem());
    }

    /**
     * Reads through the preview data's card list rather than mCards, so it still works after
     * onHiddenRelease cleared mCards; any missing step returns null.
     */
    private CardstyleItemInfo getCardItemInfo(int index) {
        if (index < 0) {
            Logger.err(TAG, "getCardItemInfo invalid index");
            return null;
        }
        if (mPreviewData == null) {
            Logger.err(TAG, "getCurrentCardItem mPreviewData is null");
            return null;
        }

        AppInfoExt appInfoExt = mPreviewData.getAppInfo();
        if (appInfoExt == null) {
            Logger.err(TAG, "getCurrentCardItem appInfoExt is null ");
            return null;
        }
        List<CardInfoExt> cardInfoExtList = appInfoExt.getCardList();
        if (cardInfoExtList == null
                || cardInfoExtList.isEmpty()
                || cardInfoExtList.size() <= index) {
            Logger.err(TAG, "getCurrentCardItem cardInfoExtList is invalid "
                    + "cardList=" + cardInfoExtList);
            return null;
        }
        CardInfoExt cardInfoExt = cardInfoExtList.get(index);
        if (cardInfoExt == null) {
            Logger.err(TAG, "getCurrentCardItem cardInfoExt is invalid ");
            return null;
        }
        return cardInfoExt.getExistItemInfo();
    }

    private boolean isShowRestoreText(boolean isWeatherInstall, boolean isYoyoInstall) {
        return isYoyoInstall || isWeatherInstall;
    }

    /**
     * Callbacks of the card flight in order: onPreAnim, onAnimStart, then onAnimEnd or
     * onAnimCancel.
     */
    public interface OnAnimEnterListener {
        void onPreAnim(WidgetCardPreviewData previewData);

        void onAnimStart(ObjectAnimator animator, AnimatorSet animatorSet, AppCardRootView cardRootView);

        void onAnimEnd(AppCardRootView appCardRootView);

        void onAnimCancel(AppCardRootView appCardRootView);
    }

    /**
     * Keeps the helpers in step with the pager: any real scroll stops the neighbour enter
     * animations, each selection refreshes the buttons, texts and js card, and the first drag
     * stops the shared enter animations.
     */
    public class OnPageChangeListenerImpl implements HwViewPager.OnPageChangeListener {
        private OnPageChangeListenerImpl() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A zero offset is a settled page, not movement, so the animations continue.
            if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                return;
            }
            if (mAnimators != null || mAnimators.size() != 0) {
                // Running animators are cancelled and ones not yet started get duration 0, so they
                // end at once if started; the list is then emptied.
                for (Animator animator : mAnimators) {
                    if (animator != null && animator.isRunning()) {
                        animator.cancel();
                        animator = null;
                    }
                    if (animator != null && !animator.isStarted()) {
                        animator.setDuration(0);
                    }
                }
                mAnimators.clear();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Buttons and texts for the new card come first; then the old js card is hidden before
            // the new one is shown.
            updateSetSlidingCardState();
            updateCardTitleAndDes();
            showAndHideJsCardIfNeed();
        }

        private void showAndHideJsCardIfNeed() {
            hideShowingCard();
            showCurrentCardIfNeed();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 1: the user started dragging the pager
            if (!mHasScrolled && state == 1) {
                mHasScrolled = true;
                MoreCardAnimationHelper.cancelAnim();
                CardCustomizeHelper.stopAlphaAnim();
            }
        }
    }
}
