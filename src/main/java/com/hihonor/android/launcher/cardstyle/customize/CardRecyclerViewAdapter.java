/*
 * Backs a RecyclerView card list for the card picker. Each CardItemModel's style picks a layout
 * and holder type, and the holder fills titles with the search key highlighted. Holders that have
 * live AppCardRootView instances move them into shadow containers over placeholder images with a
 * cross-fade. Clicks and long presses are routed to the owning CardListFragment for preview or
 * drag. The constructor computes card sizes once for the foldable, tablet or phone case, and bind
 * code reads those sizes together with mDatas and mSearchText. onViewRecycled releases every
 * holder created so far and drops the fragment, after which the layout helpers return early.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PendingAddItemInfo;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.card.CardReporterData;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardstyle.CardBaseFragment;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewFragment;
import com.hihonor.android.launcher.cardstyle.cardpreview.CardPreviewHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.MoreCardAnimationHelper;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.servicecenterguild.ServiceCenterGuildManager;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.MathUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.interact.ToastUtil;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The base adapter is typed to its own ViewHolder and to CardItemModel. Every holder created here
 * is also kept in holders, so onViewRecycled can release all of them, including holders that are
 * not currently attached.
 */
public class CardRecyclerViewAdapter
        extends CardCustomizeBaseAdapter<CardCustomizeBaseAdapter.ViewHolder, CardItemModel> {
    public static final String TAG = "CardRecyclerViewAdapter";
    /**
     * These layout resource ids also serve as view types. getItemViewType returns one of them and
     * onCreateViewHolder passes the same value straight to inflate, so a view type must always be
     * a valid layout id.
     */
    private static final int ITEM_TYPE_LAYOUT_1 = R.layout.card_list_item_layout_1;
    private static final int ITEM_TYPE_LAYOUT_2 = R.layout.card_list_item_layout_2;
    private static final int ITEM_TYPE_LAYOUT_3 = R.layout.card_list_item_layout_3;
    private static final int ITEM_TYPE_LAYOUT_4 = R.layout.card_list_item_layout_4;
    private static final int ITEM_TYPE_LAYOUT_5 = R.layout.card_list_item_layout_5;
    private static final int ITEM_TYPE_LAYOUT_ADAPTIVE = R.layout.card_list_item_layout_adaptive;
    private static final int ITEM_TYPE_LAYOUT_SEARCH_RESULT_WIDGET =
            R.layout.card_list_item_layout_search_result_widget;
    // 自适应布局中子卡片所在位置的标志
    private static final int FIRST_ITEM_STATE = 1;
    /**
     * These values are passed on as the textSide argument of resetShadowLayoutParams and
     * setHwTextViewMargin. 1 puts the extra space on the start side, any other positive value puts
     * it on the end side, and 0 adds nothing.
     */
    private static final int LAST_ITEM_STATE = 2;
    private static final int DEFAULT_ITEM_STATE = 0;

    /**
     * Set only in the phone branch of the constructor and left at 0 on full foldables and tablets.
     * ViewHolder1 uses it directly as the image height, and ViewHolder2 derives its square image
     * size from it.
     */
    private int mCardHeight;
    private final int mHighLightColor;
    private final String mSubText;
    private final LayoutInflater mInflater;
    private boolean mIsFullFoldable;
    /**
     * Twice the side padding dimension, so it holds the total horizontal padding. Bind code halves
     * it again wherever a single side is needed.
     */
    private int paddingScreenBoth;
    /**
     * Set only in the foldable and tablet branches. A small card is square (width equals height),
     * and a medium card spans two small cards plus one gutter.
     */
    private int mAdaptiveCardHeight;
    private int mAdaptiveScardWidth;
    private int mAdaptiveMcardWidth;
    private int mGutterValue;
    /**
     * The gap between the two cards of a two-card row. It is read only on phones, where the
     * constructor sets it.
     */
    private int itemTypeLayout2Space;
    /**
     * -1 means not computed yet. addSubLayout fills it on its first use and then reuses it for
     * later rows, so the value is shared across all adaptive rows bound by this adapter.
     */
    private int mCorrectCardsPadding = -1;
    /**
     * Created lazily by onCreateViewHolder and grows with each holder created. It is emptied only
     * in onViewRecycled.
     */
    private List<ViewHolder> holders;
    private String mSearchText;
    private List<CardItemModel> mDatas = new ArrayList<>();
    private CardListFragment mCardFragment;
    private View.OnClickListener mClickListener;
    /**
     * These are the fade defaults for swapping an image for a card. The AnimScene lookup in the
     * constructor may replace each one.
     */
    private float duration = 200f;
    private int interpolatorId = 34078724;
    private float fromAlpha = 0f;
    private float toAlpha = 1f;
    private Interpolator interpolator = CardConst.SHARP_CURVE_INTERPOLATOR;
    /**
     * On a full foldable the constructor replaces this with 85% of the display width. Every later
     * use, including ViewHolder1's child width, then sees the reduced value.
     */
    private int mScreenWidth;

    /**
     * The fragment must already be attached, because its context is dereferenced at once. The
     * branch taken here decides which size fields are filled: full foldable and tablet fill the
     * adaptive fields, and phones fill mCardHeight and itemTypeLayout2Space.
     */
    public CardRecyclerViewAdapter(CardListFragment cardFragment) {
        mCardFragment = cardFragment;
        Context context = cardFragment.getContext();
        Resources resources = context.getResources();
        mInflater = LayoutInflater.from(context);
        mScreenWidth = LauncherLayoutManager.getInstance().getCurrentConfig(context, false).getDisplayInfo()
                .getScreenWidth();
        mIsFullFoldable = CardstyleUtils.isFoldableFullState();
        // Three small cards per row with two gutters. For example, with a scaled width of 1700,
        // doubled padding of 80 and a gutter of 20, cardWidth = (1700 - 80 - 40) / 3 = 526, and a
        // medium card is 526 * 2 + 20 = 1072.
        if (mIsFullFoldable) {
            mGutterValue = resources.getDimensionPixelSize(2131165377);
            mScreenWidth = MathUtils.parseToInt(mScreenWidth * 0.85f);
            paddingScreenBoth = resources.getDimensionPixelSize(2131165379) * 2;
            int cardWidth = (mScreenWidth - paddingScreenBoth - mGutterValue * 2) / 3;
            mAdaptiveCardHeight = cardWidth;
            mAdaptiveScardWidth = cardWidth;
            mAdaptiveMcardWidth = cardWidth * 2 + mGutterValue;
        } else if (RoPropConstant.IS_TABLET) {
            mGutterValue = resources.getDimensionPixelSize(2131165619);
            paddingScreenBoth = resources.getDimensionPixelSize(2131165620) * 2;
            // Landscape fits five cards with four gutters and portrait fits three cards with two
            // gutters. The 0.85 factor is applied inline here because mScreenWidth is not scaled
            // on tablets, and the rounded result is then divided as an integer.
            if (LauncherApplication.isScreenLandscape(context)) {
                mAdaptiveCardHeight = Math.round(mScreenWidth * 0.85f - paddingScreenBoth - mGutterValue * 4) / 5;
            } else {
                mAdaptiveCardHeight = Math.round(mScreenWidth * 0.85f - paddingScreenBoth - mGutterValue * 2) / 3;
            }
            mAdaptiveScardWidth = mAdaptiveCardHeight;
            mAdaptiveMcardWidth = mAdaptiveScardWidth * 2 + mGutterValue;
        } else {
            // Two cards per row with one gap between them. For example, a width of 1080 with
            // doubled padding of 96 and a gap of 24 gives (1080 - 120) / 2 = 480.
            itemTypeLayout2Space = resources.getDimensionPixelSize(2131165371);
            paddingScreenBoth = resources.getDimensionPixelSize(2131165373) * 2;
            mCardHeight = (mScreenWidth - (paddingScreenBoth + itemTypeLayout2Space)) / 2;
        }
        mHighLightColor = resources.getColor(2131101529);
        mSubText = context.getResources().getString(2131820893);
        // Each parameter overrides its default only when the scene returns non-null, through the
        // Optional fallback. If a lookup throws, the values already assigned stay and the rest
        // keep their defaults; in particular the interpolator stays at the field's default,
        // because it is only reloaded after all four lookups succeed.
        try {
            AnimScene scene = new AnimScene(context, "anim_launcher_card_list_fragment_loading");
            AnimScene.TypeValue floatType = AnimScene.TypeValue.TYPE_FLOAT;
            duration = Optional.ofNullable((Float) scene.getParameter("cardListFragment", "loading", "duration",
                    floatType)).orElse(duration);
            fromAlpha = Optional.ofNullable((Float) scene.getParameter("cardListFragment", "loading",
                    "fromAlpha", floatType)).orElse(fromAlpha);
            toAlpha = Optional.ofNullable((Float) scene.getParameter("cardListFragment", "loading", "toAlpha",
                    floatType)).orElse(toAlpha);
            interpolatorId = Optional.ofNullable((Integer) scene.getParameter("cardListFragment", "loading",
                    "interpolator", AnimScene.TypeValue.TYPE_INT)).orElse(interpolatorId);
            // The interpolator is loaded from whichever id survived the lookups, either the scene
            // value or the field default.
            interpolator = AnimationUtils.loadInterpolator(LauncherApplication.getActiveInstance(), interpolatorId);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getParameter exception:", e);
        }
    }

    @Override
    public void setDatas(List<CardItemModel> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not reach getItemCount or binding. Each model's position field is rewritten when it is
        // bound.
        mDatas.clear();
        mDatas.addAll(list);
    }

    /**
     * Read only when a search-result holder is created. Setting a new listener later does not
     * change rows that were already inflated.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    @NonNull
    public CardCustomizeBaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id chosen by getItemViewType, so it is inflated directly. The
        // parent is not attached, so RecyclerView can add the view itself.
        View view = mInflater.inflate(viewType, parent, false);
        ViewHolder holder;
        if (viewType == ITEM_TYPE_LAYOUT_1) {
            holder = new ViewHolder1(view);
        } else if (viewType == ITEM_TYPE_LAYOUT_2) {
            holder = new ViewHolder2(view);
        } else if (viewType == ITEM_TYPE_LAYOUT_3) {
            holder = new ViewHolder3(view);
        } else if (viewType == ITEM_TYPE_LAYOUT_4) {
            holder = new ViewHolder4(view);
        } else if (viewType == ITEM_TYPE_LAYOUT_5) {
            holder = new ViewHolder5(view);
        } else if (viewType == ITEM_TYPE_LAYOUT_SEARCH_RESULT_WIDGET) {
            holder = new ViewHolderSearchResultWidget(view);
            view.setOnClickListener(mClickListener);
        } else if (viewType == ITEM_TYPE_LAYOUT_ADAPTIVE) {
            holder = new AdaptiveViewHolder(view);
        } else {
            // Any unknown view type falls back to the single-card holder.
            holder = new ViewHolder1(view);
        }
        if (holders == null) {
            holders = new ArrayList<>();
        }
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CardCustomizeBaseAdapter.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        // Stores the adapter position in the model before binding. AdaptiveViewHolder later reads
        // it back through itemModel.position to decide whether a row is first.
        CardItemModel itemModel = mDatas.get(position);
        itemModel.position = position;
        holder.setupView(itemModel, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        CardItemModel itemModel = mDatas.get(position);
        if (itemModel == null) {
            Logger.err(TAG, "get itemView type item is null");
            return 0;
        }
        int style = itemModel.style;
        if (style == 7) {
            return ITEM_TYPE_LAYOUT_ADAPTIVE;
        }
        if (style == 1) {
            return ITEM_TYPE_LAYOUT_1;
        }
        if (style == 2) {
            return ITEM_TYPE_LAYOUT_2;
        }
        if (style == 3) {
            return ITEM_TYPE_LAYOUT_3;
        }
        if (style == 4) {
            return ITEM_TYPE_LAYOUT_4;
        }
        if (style == 5) {
            return ITEM_TYPE_LAYOUT_5;
        }
        if (style == 6) {
            return ITEM_TYPE_LAYOUT_SEARCH_RESULT_WIDGET;
        }
        return super.getItemViewType(position);
    }

    /**
     * Starts from the screen width minus two slide widths and scales it by the sheet width percent
     * when the fragment's outer container exists. For example, 1080 - 2 * 24 = 1032, and with a
     * percent of 0.5 the result is 516.
     */
    private int getFragmentWidth() {
        int width = ViewUtils.getScreenWidth() - CardPreviewHelper.getSlideWidth() * 2;
        return mCardFragment != null && mCardFragment.getOutLayoutContainer() != null
                ? (int) (width * mCardFragment.getOutLayoutContainer().getSheetWidthPercent()) : width;
    }

    /**
     * Does nothing for a null view or an empty class name. For the one provider class compared
     * below, the normal drag listener is used only when neither special package can be recovered.
     * Otherwise a long press shows a toast, marks the long press as running and consumes the event
     * without starting a drag.
     */
    private void setItemOnLongClick(View parentItemView, String itemName) {
        if ((parentItemView == null) || TextUtils.isEmpty(itemName)) {
            return;
        }

        if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                .equals(itemName)) {
            boolean yoyocardsInstall =
                    CardRecoverManager.getInstance()
                            .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
            boolean totemweatherInstall =
                    CardRecoverManager.getInstance()
                            .canPkgRecoverForSpecial("com.hihonor.android.totemweather");
            if (!yoyocardsInstall && !totemweatherInstall) {
                parentItemView.setOnLongClickListener(getOnLongClickListener());
                return;
            }

            parentItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final String toastText = getToastText(yoyocardsInstall);
                    CardPreviewHelper.setPerformLongRunning(true);
                    ToastUtil.showToast(mCardFragment.getContext(), toastText, Toast.LENGTH_SHORT);
                    return true;
                }
            });
        } else {
            parentItemView.setOnLongClickListener(getOnLongClickListener());
        }
    }

    /**
     * The first flag selects the first format string, filled with its app-name resource; otherwise
     * a second format string is filled with a different name resource. Both are resolved through
     * the fragment's context, so the fragment must still be attached when the long press fires.
     */
    private String getToastText(final boolean yoyocardsInstall) {
        Resources resources = mCardFragment.getContext().getResources();
        String toast;
        if (yoyocardsInstall) {
            String yoyocards = resources.getString(R.string.yoyocards);
            toast = resources.getString(R.string.totemweather_can_not_top, yoyocards);
        } else {
            String totemWeather =
                    resources.getString(R.string.honor_totem_weather_dynamic_name);
            toast = resources.getString(R.string.not_support_top, totemWeather);
        }

        return toast;
    }

    /**
     * A single full-width card row. mView keeps the live card view placed by the last bind, so
     * recycle can clear it.
     */
    public class ViewHolder1 extends ViewHolder {
        View mView;
        HwImageView imageView;
        HwTextView titleTextView;
        HnShadowLayout mShadowLayout;

        public ViewHolder1(@NonNull View itemView) {
            super(itemView);
            imageView = (HwImageView) itemView.findViewById(2131297012);
            titleTextView = (HwTextView) itemView.findViewById(2131297014);
            mShadowLayout = (HnShadowLayout) itemView.findViewById(2131297013);
            CardstyleUtils.setupShadowLayout(mShadowLayout);
            // The image keeps the row height computed in the constructor, so the placeholder has
            // its final size before any live card arrives.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.height = mCardHeight;
            imageView.setLayoutParams(layoutParams);
            // The row starts hidden, and each return path in setupView makes it visible again.
            itemView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void setupView(Object itemModelObj, int position) {
            CardItemModel itemModel = (CardItemModel) itemModelObj;
            itemView.setTag(R.id.recommend_position_key, position);
            // The card spans the screen width minus the padding and two slide widths. For example,
            // 1080 - (96 + 48) = 936, with sideMargin = 48 on each side.
            int childWidth = mScreenWidth - (paddingScreenBoth + CardPreviewHelper.getSlideWidth() * 2);
            boolean isFirst = (position == 0);
            int sideMargin = paddingScreenBoth / 2;
            CardItemModel.Sub sub = itemModel.mSub1;
            AppWidgetProviderInfo providerInfo = sub.providerInfo;
            // Without providerInfo the card is shown as a plugin card built from
            // widgetProviderInfo. The pending item stored as the image tag is what the long-press
            // handler drags.
            if (providerInfo == null) {
                AppWidgetProviderInfo wpi = sub.widgetProviderInfo;
                imageView.setBackground(
                        Launcher.getLauncher().getResources().getDrawable(R.drawable.card_yoyo_icon_card_background));
                PendingAddItemInfo info = CardCustomizeUtils.getPendingAddItemInfo(wpi);
                String yoYoCardTitle = CardCustomizeUtils.getYoYoCardTitle(wpi);
                titleTextView.setText(
                        CardCustomizeUtils.swapTextHighLight(yoYoCardTitle, mSearchText, mHighLightColor));
                imageView.setTag(info);
                imageView.setOnLongClickListener(getOnLongClickListener());
                resetShadowLayoutParams(mShadowLayout, childWidth, mCardHeight, sideMargin, sideMargin, isFirst, 0, 0);
                itemView.setVisibility(View.VISIBLE);
                return;
            }

            // This one provider class always gets a fixed title resource instead of its own title,
            // and the search key is not highlighted in it.
            if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                    .equals(providerInfo.provider.getClassName())) {
                titleTextView.setText(2131821809);
            } else {
                titleTextView.setText(
                        CardCustomizeUtils.swapTextHighLight(sub.title, mSearchText, mHighLightColor));
            }
            AppCardRootView appCardRootView = sub.appCardRootView;
            // Without a live view, only the shadow container is sized, and the placeholder image
            // stays.
            if (appCardRootView == null) {
                resetShadowLayoutParams(mShadowLayout, childWidth, mCardHeight, sideMargin, sideMargin, isFirst, 0, 0);
                itemView.setVisibility(View.VISIBLE);
                return;
            }
            // While the card is in the list its round view is not drawn. Both the click and the
            // long-press listeners turn drawing back on.
            appCardRootView.setRoundViewNotDraw(true);
            // When the same card is already child 0 of the shadow layout, the replacement,
            // listener wiring and resizing are all skipped, so rebinding an unchanged row costs
            // nothing.
            if (mShadowLayout.getChildAt(0) != appCardRootView) {
                mView = replaceAppCardRootView(appCardRootView, sub.providerInfo.provider, imageView, childWidth,
                        mCardHeight);
                // replaceAppCardRootView can return the image itself, so listeners and tags are
                // set only when a live card actually came back.
                if (mView instanceof AppCardRootView) {
                    mView.setTag(R.id.app_card_item_key, sub);
                    mView.setTag(R.id.app_card_position_key, position);
                    mView.setOnClickListener(getWidgetOnClickListener());
                    // Repeats the special-provider rule of setItemOnLongClick: a toast instead of
                    // a drag when either special package can be recovered.
                    if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                            .equals(sub.providerInfo.provider.getClassName())) {
                        boolean yoyocardsInstall = CardRecoverManager.getInstance()
                                .canPkgRecoverForSpecial("com.dorbebex.yoyocards");
                        boolean totemweatherInstall = CardRecoverManager.getInstance()
                                .canPkgRecoverForSpecial("com.hihonor.android.totemweather");
                        if (!yoyocardsInstall && !totemweatherInstall) {
                            mView.setOnLongClickListener(getOnLongClickListener());
                        } else {
                            mView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    final String toastText = getToastText(yoyocardsInstall);
                                    CardPreviewHelper.setPerformLongRunning(true);
                                    ToastUtil.showToast(mCardFragment.getContext(), toastText,
                                            Toast.LENGTH_SHORT);
                                    return true;
                                }
                            });
                        }
                    } else {
                        mView.setOnLongClickListener(getOnLongClickListener());
                    }
                }
                resetShadowLayoutParams(mShadowLayout, childWidth, mCardHeight, sideMargin, sideMargin, isFirst, 0, 0);
            }
            itemView.setVisibility(View.VISIBLE);
        }

        @Override
        public void recycle() {
            // Detaches the listeners that bind attached and nulls the shadow layout, so this
            // holder must not be bound again. It is only called from onViewRecycled, which then
            // empties holders.
            if (imageView != null) {
                imageView.setOnLongClickListener(null);
            }
            if (mShadowLayout != null) {
                View animateView = mShadowLayout.getChildAt(0);
                if (animateView instanceof AppCardRootView) {
                    animateView.setOnClickListener(null);
                    animateView.setOnLongClickListener(null);
                }
                if (mView != null) {
                    mView = null;
                }
                mShadowLayout = null;
            }
        }
    }

    /**
     * A row of two square cards. view1 and view2 keep whichever views replaceAppCardRootView
     * returned, so recycle can clear them.
     */
    public class ViewHolder2 extends ViewHolder {
        HnShadowLayout mShadowLayout1;
        HnShadowLayout mShadowLayout2;
        HwImageView imageView1;
        HwImageView imageView2;
        HwTextView titleTextView1;
        HwTextView titleTextView2;
        View view1;
        View view2;

        public ViewHolder2(@NonNull View view) {
            super(view);
            // 初始化widget
            imageView1 = (HwImageView) view.findViewById(R.id.iv_recommend_list_item_imageView1);
            imageView2 = (HwImageView) view.findViewById(R.id.iv_recommend_list_item_imageView2);
            titleTextView1 = (HwTextView) view.findViewById(R.id.tv_recommend_list_item_titleTextView1);
            titleTextView2 = (HwTextView) view.findViewById(R.id.tv_recommend_list_item_titleTextView2);
            mShadowLayout1 = (HnShadowLayout) view.findViewById(R.id.recommend_list_item_cardview1);
            mShadowLayout2 = (HnShadowLayout) view.findViewById(R.id.recommend_list_item_cardview2);

            // 初始化参数
            CardstyleUtils.setupShadowLayout(mShadowLayout1);
            CardstyleUtils.setupShadowLayout(mShadowLayout2);

            // The square image side is the phone card height minus one slide width. setupView
            // recomputes the same value for its card size.
            int mImageViewHeight = mCardHeight - CardPreviewHelper.getSlideWidth();
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) imageView1.getLayoutParams();
            layoutParams1.height = mImageViewHeight;
            imageView1.setLayoutParams(layoutParams1);

            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) imageView2.getLayoutParams();
            layoutParams2.height = mImageViewHeight;
            imageView2.setLayoutParams(layoutParams2);
        }

        @Override
        public void setupView(Object itemModelObj, int position) {
            CardItemModel itemModel = (CardItemModel) itemModelObj;
            // This requires mSub1 to have non-null providerInfo. Cards from the compared package
            // get a fixed title, with separate overseas and domestic strings.
            boolean isYoYoCardVoice = "com.hihonor.assistant"
                    .equals(itemModel.mSub1.providerInfo.provider.getPackageName());
            if (isYoYoCardVoice) {
                titleTextView1.setText(VersionUtil.isOversea()
                        ? R.string.yoyo_light_search_avoice_widget_title_oversea
                        : R.string.yoyo_light_search_avoice_widget_title);
            } else {
                titleTextView1.setText(
                        CardCustomizeUtils.swapTextHighLight(itemModel.mSub1.title, mSearchText,
                                mHighLightColor));
            }
            titleTextView2.setText(
                    CardCustomizeUtils.swapTextHighLight(itemModel.mSub2.title, mSearchText, mHighLightColor));

            int imageWidth = mCardHeight - CardPreviewHelper.getSlideWidth();
            int imageHeight = imageWidth;

            AppCardRootView appCardRootView = itemModel.mSub1.appCardRootView;
            AppCardRootView appCardRootView2 = itemModel.mSub2.appCardRootView;
            // Live cards are swapped in only when both subs have one. If either is missing, both
            // keep their images and only the shadow sizes are reset.
            if (appCardRootView == null || appCardRootView2 == null) {
                resetShadowLayout(position, imageWidth);
            } else {
                view1 = replaceAppCardRootView(appCardRootView, itemModel.mSub1.providerInfo.provider, imageView1,
                        imageWidth, imageHeight);
                view2 = replaceAppCardRootView(appCardRootView2, itemModel.mSub2.providerInfo.provider, imageView2,
                        imageWidth, imageHeight);

                if (view1 instanceof AppCardRootView) {
                    view1.setTag(R.id.app_card_item_key, itemModel.mSub1);
                    view1.setTag(R.id.app_card_position_key, position);
                    view1.setOnClickListener(getWidgetOnClickListener());
                    view1.setOnLongClickListener(getOnLongClickListener());
                }
                if (view2 instanceof AppCardRootView) {
                    view2.setTag(R.id.app_card_item_key, itemModel.mSub2);
                    view2.setTag(R.id.app_card_position_key, position);
                    view2.setOnClickListener(getWidgetOnClickListener());
                    view2.setOnLongClickListener(getOnLongClickListener());
                }
                resetShadowLayout(position, imageWidth);
            }
        }

        /**
         * Splits the fragment width into two equal halves, each with one gap. For example, with a
         * fragment width of 1032, a gap of 24 and an image of 456: childWidth = 528, leftSpace =
         * 48, rightSpace = 24. The two shadows get mirrored margins (48|24 and 24|48), and the
         * titles get 528 + 24 = 552. In RTL the two spaces swap.
         */
        private void resetShadowLayout(int position, int imageWidth) {
            int childWidth = (getFragmentWidth() + itemTypeLayout2Space) / 2;
            int leftSpace = childWidth - imageWidth - itemTypeLayout2Space;
            int rightSpace = itemTypeLayout2Space;
            if (CardPreviewHelper.isRtl()) {
                int tmpSpace = leftSpace;
                leftSpace = rightSpace;
                rightSpace = tmpSpace;
            }
            boolean isFirst = (position == 0);
            resetShadowLayoutParams(mShadowLayout1, imageWidth, imageWidth, leftSpace, rightSpace, isFirst, 0, 0);
            resetShadowLayoutParams(mShadowLayout2, imageWidth, imageWidth, rightSpace, leftSpace, isFirst, 0, 0);
            // Both titles get the wider width, so their text can use the extra space next to each
            // card.
            int maxWidth = childWidth + Math.abs(leftSpace - rightSpace);
            titleTextView1.setWidth(maxWidth);
            titleTextView2.setWidth(maxWidth);
        }

        /**
         * Clears the listeners on whatever live card is child 0 of each shadow layout, then nulls
         * the layouts. After this the holder cannot be bound again.
         */
        @Override
        public void recycle() {
            if (mShadowLayout1 != null) {
                View animateView = mShadowLayout1.getChildAt(0);
                if (animateView instanceof AppCardRootView) {
                    animateView.setOnClickListener(null);
                    animateView.setOnLongClickListener(null);
                }
                if (view1 != null) {
                    view1 = null;
                }
            }

            if (mShadowLayout2 != null) {
                View animateView = mShadowLayout2.getChildAt(0);
                if (animateView instanceof AppCardRootView) {
                    animateView.setOnClickListener(null);
                    animateView.setOnLongClickListener(null);
                }
                if (view2 != null) {
                    view2 = null;
                }
            }
            mShadowLayout1 = null;
            mShadowLayout2 = null;
        }
    }

    /**
     * A holder for style 3 rows. It binds nothing and holds nothing to release.
     */
    public class ViewHolder3 extends ViewHolder {
        public ViewHolder3(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void recycle() {

        }

        @Override
        public void setupView(Object itemModel, int position) {

        }
    }

    /**
     * An app row with an icon, a highlighted name and a separator line. Tapping it opens the card
     * preview for that app.
     */
    public class ViewHolder4 extends ViewHolder {
        HwImageView imageView;
        HwTextView nameTextView;
        View lineView;

        public ViewHolder4(@NonNull View itemView) {
            super(itemView);

            imageView = (HwImageView) itemView.findViewById(R.id.iv_recommend_list_app_imageview);
            nameTextView = (HwTextView) itemView.findViewById(R.id.tv_recommend_list_app_nametextview);
            lineView = itemView.findViewById(2131297024);
        }

        @Override
        public void setupView(Object itemModel, int position) {
            CardItemModel cardItemModel = (CardItemModel) itemModel;
            String appName;
            // The system UI package is shown with a fixed tips name and icon instead of its own
            // title and shortcut icon.
            if ("com.android.systemui".equals(cardItemModel.mSub1.packageName)) {
                appName = mCardFragment.getContext().getString(R.string.app_tips_info_name);
                imageView.setImageDrawable(
                        mCardFragment.getContext().getDrawable(R.drawable.ic_card_data_tip));
            } else {
                appName = cardItemModel.mSub1.title;
                imageView.setImageDrawable(cardItemModel.mSub1.widgetShortCut);
            }
            nameTextView.setText(CardCustomizeUtils.swapTextHighLight(appName, mSearchText, mHighLightColor));

            // The last row hides its separator. Any other row shows it only when the next row is
            // another app row (style 4) or a search result (style 6), so it never sits above a
            // card block.
            if (getItemCount() == position + 1) {
                lineView.setVisibility(View.GONE);
            } else if (getItemCount() > position + 1) {
                CardItemModel nextItemModel = mDatas.get(position + 1);
                if (nextItemModel.style == 4
                        || nextItemModel.style == 6) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            // Marks the request as coming from tools and hides the scratch button before opening
            // the card show fragment with the app info. Only then is the click reported.
            itemView.setOnClickListener(v -> {
                CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(true);
                CardstyleHolders.getCardWidgetCustomizeManager().setShowScratchButton(false);
                Map<String, Object> args = new HashMap<>();
                args.put("key_app_info", cardItemModel.mSub1.appInfo);
                args.put("card_from_key",
                        CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_APP);
                CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_card_show_key",
                        args);
                CardReporterData.getInstance().reportCardmodelPackageAndClass(cardItemModel, 4, 4021);
            });
        }

        @Override
        public void recycle() {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * The footer row with a classic-list button and a more-services button. The constructor
     * adjusts their layout once, and setupView wires the clicks.
     */
    public class ViewHolder5 extends ViewHolder {
        LinearLayout mClassicBtn;
        HwButton mMoreServiceBtn;

        public ViewHolder5(@NonNull View itemView) {
            super(itemView);
            mClassicBtn = (LinearLayout) itemView.findViewById(R.id.classic_btn);
            mMoreServiceBtn = (HwButton) itemView.findViewById(R.id.more_service_btn);
            // Layout adjustments are skipped when either button is missing from the inflated view.
            if (mClassicBtn == null || mMoreServiceBtn == null) {
                return;
            }
            // Overseas builds hide the more-services button, so its bottom margin moves onto the
            // classic button instead.
            if (VersionUtil.isOversea()) {
                mMoreServiceBtn.setVisibility(View.GONE);
                if (mClassicBtn.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mClassicBtn.getLayoutParams();
                    lp.bottomMargin = getBottomMargin();
                    mClassicBtn.setLayoutParams(lp);
                }
            } else {
                if (mMoreServiceBtn.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMoreServiceBtn.getLayoutParams();
                    // On full foldables and tablets the button is as wide as the first element
                    // returned by getViewSize for size 2 from the tool-app origin, and it is
                    // centred horizontally.
                    if (mIsFullFoldable || RoPropConstant.IS_TABLET) {
                        int cardWidth = CardPreviewHelper.getViewSize(2,
                                CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_APP)[0];
                        lp.width = cardWidth;
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                    lp.bottomMargin = getBottomMargin();
                    mMoreServiceBtn.setLayoutParams(lp);
                }
            }
        }

        /**
         * One dimension is used when the navigation bar is gone and another when it is present. 0
         * is returned when no application context is available.
         */
        private int getBottomMargin() {
            Context context = LauncherApplication.getActiveInstance().getApplicationContext();
            if (context == null) {
                return 0;
            }
            return CardPreviewHelper.isNavBarGone()
                    ? context.getResources().getDimensionPixelSize(R.dimen.customize_bottomtextview_margin)
                    : context.getResources().getDimensionPixelSize(
                            com.hihonor.android.launcher.pdk.R.dimen.yoyo_ui_8dp);
        }

        @Override
        public void setupView(Object itemModel, int position) {
            // Opens the classic list fragment with no arguments, after the same tools flags the
            // app row sets.
            mClassicBtn.setOnClickListener(v -> {
                CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(true);
                CardstyleHolders.getCardWidgetCustomizeManager().setShowScratchButton(false);
                CardstyleHolders.getCardWidgetCustomizeManager().show("fragment_classic_list_key", null);
                CardReporterData.getInstance().reportButtonPackageAndClass(4024);
            });
            mMoreServiceBtn.setOnClickListener(v -> {
                // If the service center is installed, its activity is started and the click is
                // reported. Otherwise a recovery is requested with empty package and class and the
                // FROM_MORE trigger.
                if (ServiceCenterGuildManager.isInstall()) {
                    CardstyleUtils.startActivityToService(false);
                    CardReporterData.getInstance().reportOriginPackageAndClass(2, 4020);
                } else {
                    CardRecoverManager.getInstance().recoverServiceCenter("", "",
                            ICardRecoverManager.TriggerFrom.FROM_MORE);
                }
            });
        }

        @Override
        public void recycle() {
            mClassicBtn.setOnClickListener(null);
            mMoreServiceBtn.setOnClickListener(null);
        }
    }

    /**
     * Turns round-view drawing back on for live cards, then asks the plugin checker whether the
     * widget count limit applies. If it does, the press is consumed without a drag. With no
     * checker present the result defaults to false, and the fragment starts the drag animation.
     * The event is reported as handled in every case.
     */
    private View.OnLongClickListener getOnLongClickListener() {
        return view -> {
            if (view instanceof AppCardRootView) {
                ((AppCardRootView) view).setRoundViewNotDraw(false);
            }
            Optional<Boolean> checkWidgetCountResult = PluginManager.getChecker()
                    .map(checker -> checker.checkWidgetCountLimit(view, true));
            if (checkWidgetCountResult.orElse(false)) {
                return true;
            }
            mCardFragment.handLongClickWithAnim(view);
            return true;
        };
    }

    /**
     * Reads the sub and the position stored as tags at bind time. Views without a sub tag do
     * nothing except reset the perform-click flag, and the listener returns at once once
     * onViewRecycled has dropped the fragment.
     */
    private View.OnClickListener getWidgetOnClickListener() {
        return view -> {
            if (mCardFragment == null) {
                return;
            }
            Object appItemClickItem = view.getTag(R.id.app_card_item_key);
            Object tagPosition = view.getTag(R.id.app_card_position_key);
            if (appItemClickItem instanceof CardItemModel.Sub) {
                CardItemModel.Sub sub = (CardItemModel.Sub) appItemClickItem;
                final AppCardRootView appCardRootView = (AppCardRootView) view;
                appCardRootView.setRoundViewNotDraw(false);

                // The item info comes from the sub's own appCardRootView, which is the same object
                // that bind placed and tagged on this view.
                CardstyleItemInfo itemInfo = sub.appCardRootView.getCardItemInfo();
                WidgetAppInfo info = sub.appInfo;
                Map<String, Object> args = new HashMap<>();
                args.put("key_app_info", info);
                args.put("key_app_card_item_info", itemInfo);
                args.put("card_from_key",
                        CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND);
                CardstyleHolders.getCardWidgetCustomizeManager().setFromTools(true);
                CardstyleHolders.getCardWidgetCustomizeManager().setShowScratchButton(false);
                CardBaseFragment fragment = CardstyleHolders
                        .getCardWidgetCustomizeManager()
                        .buildFragment("fragment_card_show_key", args);
                // The preview entry animation is set up before show, so it can record the card's
                // screen position while the card is still in the list.
                if (!CardPreviewHelper.isAnimDurationSettingClosed()) {
                    enterToPreViewAnim(appCardRootView, fragment);
                }
                // The position tag holds an Integer. It is converted through its string form back
                // to an Integer for the fragment.
                mCardFragment.preItemClickHandler(Integer.valueOf(String.valueOf(tagPosition)));
                CardstyleHolders.getCardWidgetCustomizeManager().show(fragment, args);
                CardReporterData.getInstance().reportPackClassOrgin(itemInfo, 5, 4021);
            }
            // Reset after every handled click, whether or not a sub was found.
            CardPreviewHelper.setPerformClick(false);
        };
    }

    /**
     * Only a CardPreviewFragment has an enter listener to animate into, so other fragment types
     * are skipped. The round view's on-screen location is captured here and becomes the
     * animation's start point.
     */
    private void enterToPreViewAnim(final AppCardRootView appCardRootView,
            final CardBaseFragment fragment) {
        if (!(fragment instanceof CardPreviewFragment)) {
            return;
        }
        appCardRootView.setTag(R.id.is_first_refresh, true);
        int[] startLocations = new int[2];
        appCardRootView.getAppCardRoundView().getLocationOnScreen(startLocations);

        appCardRootView.setTag(R.id.weather_hit,
                CardPreviewHelper.OriginCard.FROM_WINDOW_TOOL_RECOMMEND);
        final CardstyleItemInfo itemInfo = appCardRootView.getCardItemInfo();
        MoreCardAnimationHelper.enterToPreViewAnim(itemInfo, appCardRootView,
                startLocations, ((CardPreviewFragment) fragment).getOnAnimEnterListener(), null);
    }

    /**
     * Sizes the shadow container so that its padding holds the margins and, optionally, extra text
     * space. Negative top and bottom margins cancel the vertical padding in the layout. For
     * example, childHeight 480 with padding 16/16 gives a height of 512 and margins of -16/-16.
     * The first row uses a fixed top padding instead.
     */
    private void resetShadowLayoutParams(HnShadowLayout shadowLayout, int childWidth,
            int childHeight, int startMarginValue, int endMarginValue,
            boolean isFirst, final int moreSubTextViewWidth, final int textSide) {
        // mCardFragment 在 onViewRecycled 之后为 null
        if (mCardFragment == null) {
            return;
        }
        shadowLayout.setVisibility(View.VISIBLE);
        int[] padding =
                new int[] {
                    shadowLayout.getPaddingLeft(),
                    shadowLayout.getPaddingTop(),
                    shadowLayout.getPaddingRight(),
                    shadowLayout.getPaddingBottom()
                };

        // Only the top and bottom padding are kept. The left and right padding are rebuilt below
        // from the margin arguments.
        int paddingTop = padding[1];
        if (isFirst) {
            paddingTop = shadowLayout.getResources().getDimensionPixelSize(R.dimen.layout_4_padding4card);
        }
        int paddingBottom = padding[3];

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
        layoutParams.height = childHeight + paddingTop + paddingBottom;
        layoutParams.width = childWidth + startMarginValue + endMarginValue;

        // Extra width is added only when both values are positive. Adaptive rows pass the row
        // padding as moreSubTextViewWidth and the item position state as textSide, so only first
        // and last cards grow.
        boolean isAdjustWidth = moreSubTextViewWidth > 0 && textSide > 0;
        if (isAdjustWidth) {
            layoutParams.width += moreSubTextViewWidth;
        }

        layoutParams.bottomMargin = -paddingBottom;
        layoutParams.topMargin = -paddingTop;
        shadowLayout.setLayoutParams(layoutParams);
        if (isAdjustWidth) {
            // In both directions, textSide 1 puts the extra padding on the start side and any
            // other value puts it on the end side. In RTL the start side is the right, hence the
            // swapped tests.
            if (CardPreviewHelper.isRtl()) {
                if (textSide == 2) {
                    shadowLayout.setPadding(startMarginValue + moreSubTextViewWidth, paddingTop, endMarginValue, paddingBottom);
                } else {
                    shadowLayout.setPadding(startMarginValue, paddingTop, endMarginValue + moreSubTextViewWidth, paddingBottom);
                }
            } else {
                if (textSide == 1) {
                    shadowLayout.setPadding(startMarginValue + moreSubTextViewWidth, paddingTop, endMarginValue, paddingBottom);
                } else {
                    shadowLayout.setPadding(startMarginValue, paddingTop, endMarginValue + moreSubTextViewWidth, paddingBottom);
                }
            }
        } else {
            shadowLayout.setPadding(startMarginValue, paddingTop, endMarginValue, paddingBottom);
        }
    }

    @Override
    public void onViewRecycled() {
        if (holders != null) {
            for (ViewHolder holder : holders) {
                holder.recycle();
            }
            holders.clear();
        }
        mClickListener = null;
        mCardFragment = null;
    }

    /**
     * Moves a live card into a container inflated fresh for it. The card is detached from its old
     * parent first, because a view can have only one parent. It is then appended, its item type is
     * set to 11, and it is resized to the child size.
     */
    private void addAppCardRootView(AppCardRootView appCardRootView, ViewGroup viewGroup,
            int childWidth, int childHeight) {
        if (appCardRootView == null) {
            return;
        }

        ViewParent parent = appCardRootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(appCardRootView);
        }
        appCardRootView.setDisplayType(2);
        // Offsets are cleared before adding only in RTL. resetView clears them again after adding
        // in both directions.
        if (CardPreviewHelper.isRtl()) {
            appCardRootView.setTranslationX(0.0f);
            appCardRootView.setTranslationY(0.0f);
        }
        viewGroup.addView(appCardRootView);
        Object item = appCardRootView.getTag();
        if (item instanceof CardstyleItemInfo) {
            ((CardstyleItemInfo) item).setItemType(11);
        }
        appCardRootView.setVisibility(View.VISIBLE);
        appCardRootView.resetSizeForWindowTools(childWidth, childHeight);
    }

    /**
     * Puts a live card into the image's parent container and returns the view that now represents
     * the card. With a null card, the image is shown, a card left at child 0 is hidden, child 0
     * gets fresh item info for the provider, and the image itself is returned.
     */
    private View replaceAppCardRootView(AppCardRootView appCardRootView,
            ComponentName providerName, View realView, int childWidth, int childHeight) {
        // realView对应的是每个小卡片下面的那个ImageView
        ViewGroup realViewGroup = (ViewGroup) realView.getParent();
        if (appCardRootView == null) {
            realView.setVisibility(View.VISIBLE);
            View v = realViewGroup.getChildAt(0);
            if (v instanceof AppCardRootView) {
                v.setVisibility(View.GONE);
            }
            v.setTag(CardstyleHolders.getCardStyleMgr()
                    .createCardItemInfo(providerName, 11));
            return realView;
        }

        appCardRootView.setRoundViewNotDraw(true);
        // The passed card is reused and shown when it is already at child 0 of the container. Any
        // other card there is removed, so rebinding never stacks a second card in front of the image.
        View lastAppCardRootView = realViewGroup.getChildAt(0);
        if (lastAppCardRootView == appCardRootView) {
            lastAppCardRootView.setVisibility(View.VISIBLE);
            appCardRootView = (AppCardRootView) lastAppCardRootView;
            appCardRootView.setDisplayType(2);
        } else {
            if (lastAppCardRootView instanceof AppCardRootView) {
                realViewGroup.removeView(lastAppCardRootView);
            }
            ViewParent parent = appCardRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(appCardRootView);
            }
            appCardRootView.setDisplayType(2);
            realViewGroup.addView(appCardRootView, 0);
        }
        // The moved card's item info is set to type 11, which is the same type the null branch
        // assigns to new item info.
        Object item = appCardRootView.getTag();
        if (item instanceof CardstyleItemInfo) {
            ((CardstyleItemInfo) item).setItemType(11);
        }
        appCardRootView.setVisibility(View.VISIBLE);
        appCardRootView.resetSizeForWindowTools(childWidth, childHeight);
        // Clears offsets left from where the card was placed before, so it lines up with the image
        // it replaces.
        appCardRootView.setTranslationY(0);
        appCardRootView.setTranslationX(0);
        // The image and the card cross-fade, and the image ends up invisible while the card stays.
        showChangeAnimation(realView, appCardRootView); // 加动画，让使用者有新旧View替换的感觉
        return appCardRootView;
    }

    private void showChangeAnimation(final View realView, final View appCardRootView) {
        // The image and the card run opposite alpha ranges from the scene parameters. With the
        // defaults 0 and 1, the image goes 1 to 0 and the card goes 0 to 1.
        ObjectAnimator imageAlpha = ObjectAnimator.ofFloat(realView, View.ALPHA, toAlpha, fromAlpha);
        ObjectAnimator appCardRootViewAlpha =
                ObjectAnimator.ofFloat(appCardRootView, View.ALPHA, fromAlpha, toAlpha);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(imageAlpha).with(appCardRootViewAlpha);
        // The duration is truncated to whole milliseconds. For example, 200.7 becomes 200.
        animatorSet.setDuration((long) duration);
        animatorSet.setInterpolator(interpolator);
        // The image is hidden on both cancel and end, so it never stays partly visible over the
        // card.
        animatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        realView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        realView.setVisibility(View.INVISIBLE);
                    }
                });
        animatorSet.start();
    }

    @Override
    public void setSearchKey(String searchKey) {
        mSearchText = searchKey;
    }

    /**
     * A search hit row with the title and a fixed subtitle, both highlighted with the search key.
     * The adapter's click listener on itemView reads the model back from the tag.
     */
    public class ViewHolderSearchResultWidget extends ViewHolder {
        HwTextView nameTextView;
        HwTextView nameSubTextView;
        View lineView;

        public ViewHolderSearchResultWidget(@NonNull View itemView) {
            super(itemView);
            nameTextView = (HwTextView) itemView.findViewById(R.id.tv_tools_item_nametextview);
            nameSubTextView =
                    (HwTextView) itemView.findViewById(R.id.tv_tools_item_namesubtextview);
            lineView = itemView.findViewById(2131296567);
        }

        @Override
        public void setupView(Object itemModel, int position) {
            CardItemModel cardItemModel = (CardItemModel) itemModel;
            nameTextView.setText(
                    CardCustomizeUtils.swapTextHighLight(cardItemModel.mSub1.title, mSearchText,
                            mHighLightColor));
            nameSubTextView.setText(
                    CardCustomizeUtils.swapTextHighLight(mSubText, mSearchText, mHighLightColor));
            itemView.setTag(itemModel);
            // The separator is hidden only on the last row of the whole list.
            if (getItemCount() == position + 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void recycle() {
            if (itemView != null) {
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * A row of mixed small and medium cards that is rebuilt from scratch on every bind. The holder
     * keeps no per-row state, so recycle has nothing to release.
     */
    public class AdaptiveViewHolder extends ViewHolder {
        public AdaptiveViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void setupView(Object itemModelObj, int position) {
            CardItemModel itemModel = (CardItemModel) itemModelObj;
            itemView.setVisibility(View.VISIBLE);
            itemView.setTag(R.id.recommend_position_key, position);
            addSubLayout(itemModel);
        }

        @Override
        public void recycle() {}

        /**
         * Sums the card widths, counting size 2 as medium and anything else as small. For example,
         * small, medium, small with a small width of 526 and a gutter of 20 gives 526 + 1072 + 526
         * = 2124. A null list counts as 0.
         */
        private int getCardsWidthTotal(List<CardItemModel.Sub> foldAndPadSubModels) {
            int cardsWidthTotal = 0;
            List<CardItemModel.Sub> list = foldAndPadSubModels;
            if (list == null) {
                return cardsWidthTotal;
            }
            for (int j = 0; j < list.size(); j++) {
                CardItemModel.Sub sub = list.get(j);
                int childWidth = mAdaptiveScardWidth;
                if (sub.cardSize == 2) {
                    childWidth = mAdaptiveMcardWidth;
                }
                cardsWidthTotal += childWidth;
            }
            return cardsWidthTotal;
        }

        /**
         * foldAndPadSubModels must be non-null here, since its size is read before any check. The
         * leftover width is spread over length + 1 gaps. For example: fragment 1400, padding 80
         * and gutter 20 give paddingStartAndEnd = 30; two cards of 400 give (1400 - 60 - 800) / 3
         * = 180.
         */
        private void addSubLayout(CardItemModel itemModel) {
            final List<CardItemModel.Sub> list = itemModel.foldAndPadSubModels;
            ((ViewGroup) itemView).removeAllViews();
            final int length = list.size();
            int paddingStartAndEnd = paddingScreenBoth / 2 - mGutterValue / 2;

            int cardsWidthTotal = getCardsWidthTotal(list);
            int fragmentWidth = getFragmentWidth();
            int spaceWidth = (fragmentWidth - paddingStartAndEnd * 2 - cardsWidthTotal) / (length + 1);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = fragmentWidth;
            itemView.setLayoutParams(params);

            // A gap wider than two gutters is replaced by the cached padding. In the example the
            // first such row computes (40 - 30) / 2 = 5, and later wide rows reuse it. A narrow
            // row instead overwrites the cache with its own gap.
            if (spaceWidth > mGutterValue * 2) {
                if (mCorrectCardsPadding == -1) {
                    mCorrectCardsPadding = (mGutterValue * 2 - paddingStartAndEnd) / 2;
                }
                spaceWidth = mCorrectCardsPadding;
            } else {
                mCorrectCardsPadding = spaceWidth;
            }
            View cardView;
            HnShadowLayout cardViewRoot;
            HwImageView imageView;
            int childWidth;
            int childHeight;
            int accumulateWidth = 0; // 累积的宽度
            int index;
            for (index = 0; index < length; index++) {
                CardItemModel.Sub sub = list.get(index);

                childWidth = mAdaptiveScardWidth;
                childHeight = mAdaptiveCardHeight;
                if (sub.cardSize == 2) {
                    childWidth = mAdaptiveMcardWidth;
                }

                // A new card view is inflated for every sub on every bind, so no margins,
                // translations or cards carry over from an earlier bind.
                cardView =
                        mInflater.inflate(
                                2131493011, (ViewGroup) itemView, false);
                cardViewRoot = (HnShadowLayout) cardView.findViewById(R.id.adaptive_subticket_root_view);
                imageView = (HwImageView) cardView.findViewById(R.id.iv_adaptive_subticket_listitem_imageView);

                CardstyleUtils.setupShadowLayout(cardViewRoot);

                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                params2.height = childHeight;
                params2.width = childWidth;
                imageView.setLayoutParams(params2);
                resetView(list.get(index), cardView, childWidth, childHeight,
                        itemModel.position, spaceWidth, paddingStartAndEnd,
                        getItemPositionState(length, index));

                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (!(itemView instanceof ViewGroup)) {
                    return;
                }

                // Every card is aligned at the start. Cards after the first are shifted by the
                // gaps before them, the widths of the earlier cards and the row padding. For
                // example, the second card moves 5 * 1 + 400 + 30 = 435, and the shift is negative
                // in RTL.
                if (index == 0) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    com.hihonor.android.launcher.cardstyle.utils.ViewUtils.addViewSafe((ViewGroup) itemView,
                            cardView, lp);
                } else {
                    com.hihonor.android.launcher.cardstyle.utils.ViewUtils.addViewSafe((ViewGroup) itemView,
                            cardView, lp);
                    if (CardPreviewHelper.isRtl()) {
                        cardView.setTranslationX(
                                -(spaceWidth * index + accumulateWidth + paddingStartAndEnd));
                    } else {
                        cardView.setTranslationX(
                                spaceWidth * index + accumulateWidth + paddingStartAndEnd);
                    }
                }
                accumulateWidth += childWidth;
            }
        }

        /**
         * Fills one card of an adaptive row. itertval becomes both side margins, padding becomes
         * the extra text space, and state picks the side that space goes on, both for the title
         * margin and for the shadow padding.
         */
        private void resetView(
                CardItemModel.Sub sub,
                View cardView,
                int childWidth,
                int childHeight,
                int position,
                int itertval,
                int padding,
                int state) { // 当前的ITEM所在位置的标志
            HnShadowLayout cardViewRoot = (HnShadowLayout) cardView.findViewById(R.id.adaptive_subticket_root_view);
            HwImageView imageView = (HwImageView) cardView.findViewById(R.id.iv_adaptive_subticket_listitem_imageView);
            HwTextView titleTextView = (HwTextView) cardView.findViewById(R.id.tv_adaptive_subticket_item_titleTextView);
            setHwTextViewMargin(titleTextView, padding, state);
            boolean isFirst = (position == 0);
            // Plugin-card path: the placeholder shows a background drawable, and its tag holds the
            // pending item that the long press drags.
            if (sub.providerInfo == null) {
                AppWidgetProviderInfo wpi = sub.widgetProviderInfo;
                // 展示插件卡片模式
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackground(
                        Launcher.getLauncher()
                                .getResources()
                                .getDrawable(R.drawable.card_yoyo_icon_card_background));

                PendingAddItemInfo info = CardCustomizeUtils.getPendingAddItemInfo(wpi);
                titleTextView.setText(
                        CardCustomizeUtils.swapTextHighLight(
                                CardCustomizeUtils.getYoYoCardTitle(wpi),
                                mSearchText,
                                mHighLightColor));
                imageView.setTag(info);
                setItemOnLongClick(imageView, wpi.provider.getClassName());
                resetShadowLayoutParams(
                        cardViewRoot, childWidth, childHeight, itertval, itertval, isFirst, padding, state);
            } else {
                // One provider class gets a fixed title. The two compared recommend providers get
                // the overseas or domestic voice title. Every other provider shows its own
                // highlighted title.
                if (sub.providerInfo.provider.getClassName()
                        .equals("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider")) {
                    titleTextView.setText(2131821809);
                } else if (!"com.hihonor.assistant.recommend.provider.RecommendWidgetProvider"
                        .equals(sub.providerInfo.provider.getClassName())
                        && !"com.hihonor.assistant.recommend.provider.Recommend22WidgetProvider"
                        .equals(sub.providerInfo.provider.getClassName())) {
                    titleTextView.setText(
                            CardCustomizeUtils.swapTextHighLight(sub.title, mSearchText, mHighLightColor));
                } else {
                    titleTextView.setText(VersionUtil.isOversea()
                            ? R.string.yoyo_light_search_avoice_widget_title_oversea
                            : R.string.yoyo_light_search_avoice_widget_title);
                }

                AppCardRootView appCardRootView = sub.appCardRootView;
                if (appCardRootView != null) {
                    // The live card is added to the fresh container, then fades in over the image.
                    // Its tags and listeners follow the same scheme as the other holders, so the
                    // shared click listener can find the sub and position.
                    appCardRootView.setRoundViewNotDraw(true);
                    addAppCardRootView(appCardRootView, cardViewRoot, childWidth, childHeight);
                    showChangeAnimation(imageView, appCardRootView);
                    appCardRootView.setTag(R.id.app_card_item_key, sub);
                    appCardRootView.setTag(R.id.app_card_position_key, position);
                    appCardRootView.setOnClickListener(getWidgetOnClickListener());
                    setItemOnLongClick(appCardRootView, sub.providerInfo.provider.getClassName());
                    appCardRootView.setTranslationX(0.0f);
                    appCardRootView.setTranslationY(0.0f);
                }
                resetShadowLayoutParams(
                        cardViewRoot, childWidth, childHeight, itertval, itertval, isFirst, padding, state);
                itemView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Applies a margin only when both the margin and the side are positive. Side 1 sets the
         * start margin and any other positive side sets the end margin, matching the side where
         * resetShadowLayoutParams adds its extra padding.
         */
        private void setHwTextViewMargin(HwTextView textView, int margin, int textSide) {
            if ((textView == null) || (mCardFragment == null)) {
                return;
            }

            ViewGroup.LayoutParams params = textView.getLayoutParams();
            boolean addMargin = (margin > 0) && (textSide > 0);
            if (addMargin && params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) params;
                if (textSide == 1) {
                    marginLayoutParams.setMarginStart(margin);
                } else {
                    marginLayoutParams.setMarginEnd(margin);
                }
                textView.setLayoutParams(marginLayoutParams);
            }
        }

        /**
         * A one-card row reports FIRST, because index 0 is tested first. For a size of 3 the
         * states are 1, 0 and 2.
         */
        private int getItemPositionState(final int size, final int position) {
            if (position == 0) {
                return FIRST_ITEM_STATE;
            } else if (position == size - 1) {
                return LAST_ITEM_STATE;
            }
            return DEFAULT_ITEM_STATE;
        }
    }
}
