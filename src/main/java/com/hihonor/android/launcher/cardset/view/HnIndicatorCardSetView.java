/*
 * Hosts a stack of launcher cards with a page indicator and a title row, all sized from the
 * launcher's cell grid. initView inflates the children and connects the stack view's indicator
 * callbacks to showTitleLayout and hideTitleLayout, and those two drive a pair of value animators
 * that share the alpha fields. intCardLayout then sizes the container, places the indicator with
 * margins and stores the card size. Touch input passes through dispatchTouchEvent, which refuses
 * presses outside the cards, and then through onInterceptTouchEvent and onTouchEvent, which run a
 * long-press check with CheckLongPressHelper. Size changes go through resetOnSizeChanged, which
 * recomputes the card size, lays the view out again and later refreshes the card point and
 * background.
 */
package com.hihonor.android.launcher.cardset.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.CheckLongPressHelper;
import com.hihonor.android.launcher.DimensResource;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.card.CardEventMgr;
import com.hihonor.android.launcher.cardset.CardSetStackInfo;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.BaseCardItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.layout.LauncherLayoutManager;
import com.hihonor.android.launcher.layout.LayoutConfig;
import com.hihonor.android.launcher.layout.model.CellLayoutInfo;
import com.hihonor.android.launcher.layout.model.RectSize;
import com.hihonor.android.launcher.pdk.R;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.ViewUtils;
import com.hihonor.android.launcher.utils.system.RtlUtil;
import com.hihonor.android.launcher.utils.ui.UiUtil;
import com.hihonor.android.launcher.wallpaper.WallpaperResolver;
import com.hihonor.android.view.ViewEx;
import com.hihonor.uikit.hnmultistackview.widget.HnInterpolatorBuilder;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewAdapter;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewIndicator;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewIndicatorListener;
import com.hihonor.uikit.hnmultistackview.widget.StackInfo;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * CardSet View
 */
public class HnIndicatorCardSetView extends RelativeLayout {
    private static final String TAG = "HnIndicatorCardSetView";
    /**
     * Host widget record. It is also set as this view's tag, and it supplies the span, cell and
     * screen values for every size and position calculation.
     */
    public final LauncherAppWidgetInfo mHostWidgetInfo;
    public final CheckLongPressHelper mLongPressHelper;
    /**
     * Written and read only through setLastMomentTopStackItem and getLastMomentTopStackItem.
     */
    public StackItem mLastMomentTopStackItem = null;
    /**
     * Chooses where refreshCardItemPoint takes the CellLayout top from. The constructor sets it
     * once, from whether the dock is vertical.
     */
    public boolean mIsLayoutDataDirty;
    public boolean mIsLastMomentCardStackVisible = false;
    public float mLongClickTouchRawX;
    public float mLongClickTouchRawY;
    /**
     * Touch slop in pixels, read in onAttachedToWindow. Until then it stays 0.
     */
    public int mSlop;
    /**
     * Alpha bookkeeping shared by both title animators. mCurrentAlpha follows the running
     * animation, mStartAlpha is where a show begins, mEndAlpha is where a hide begins, and the two
     * offsets are the signed distances each run covers.
     */
    public float mCurrentAlpha = 0;
    public float mStartAlpha = 0;
    public float mEndAlpha = 1;
    public float mAppearOffset = 1;
    public float mDisAppearOffset = -1;
    /**
     * True while the title counts as shown. It is set when a show run starts and cleared when a
     * hide ends or is cancelled, so it decides which of showTitleLayout and hideTitleLayout does
     * anything.
     */
    public boolean mIsShowAnimator = true;
    /**
     * Each of these two flags is true only while its animator runs; both its end callback and its
     * cancel callback clear it.
     */
    public boolean mIsCardTitleAnimatorShowing = false;
    public boolean mIsCardTitleAnimatorHiding = false;
    /**
     * Replaced on every show or hide by the init methods, and set to null by
     * setTitleVisibility(INVISIBLE). That is why the callers check these for null.
     */
    public ValueAnimator mHideTitleLayoutAnimator;
    public ValueAnimator mShowTitleLayoutAnimator;
    public View mTitleLayout;
    public RelativeLayout mRelativeLayout;
    public HwTextView mTextView;
    public HwTextView mSubTextView;
    /**
     * Card stack child looked up in initView. The padding getters and the hit test read from it,
     * so most methods depend on initView having run.
     */
    public HnCardSetStackView mHnCardStackView;
    public HnStackViewIndicator mHnStackViewIndicator;
    /**
     * Card size, filled by updateCardItemSize. It keeps its old value when no size can be
     * computed.
     */
    public int mCardItemWidth;
    public int mCardItemHeight;
    /**
     * Read only by the log line in updateCardItemViewInformation.
     */
    public int mWallpaperOffset;
    /**
     * Card position in workspace coordinates, recomputed by refreshCardItemPoint.
     */
    public int mCardItemPointX;
    public int mCardItemPointY;
    /**
     * Cell layout horizontal padding cached as an int. A value of 0 means it has not been read
     * yet, and intCardLayout then fetches it.
     */
    public int mCellLayoutHorPadding;

    public HnIndicatorCardSetView(@NonNull Context context, LauncherAppWidgetInfo hostInfo) {
        this(context, null, hostInfo);
    }

    public HnIndicatorCardSetView(@NonNull Context context, @Nullable AttributeSet attrs,
            LauncherAppWidgetInfo hostInfo) {
        this(context, attrs, 0, hostInfo);
    }

    public HnIndicatorCardSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle,
            LauncherAppWidgetInfo hostInfo) {
        super(context, attrs, defStyle);
        mHostWidgetInfo = hostInfo;
        // Tagging the view with the host info makes getTag return it, and each getTag call also
        // syncs the info's minimum span.
        setTag(mHostWidgetInfo);
        mLongPressHelper = new CheckLongPressHelper(this);
        // With a vertical dock, refreshCardItemPoint derives the CellLayout top from the workspace
        // padding instead of the layout's own top.
        mIsLayoutDataDirty = Utilities.isVerticalDock(getContext());
        ViewEx.setIsRootNamespace(this, true);
        // initView must run first, because intCardLayout reads mRelativeLayout and
        // mHnStackViewIndicator, which initView looks up.
        initView(context);
        // Passing a null size makes the card size come from the current workspace cell grid, and
        // the padding cache is read because it still holds 0.
        intCardLayout(context, null);
    }

    public final void initView(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the card set layout into this view; every findViewById below depends on it.
        inflater.inflate(2131492945, this);
        mRelativeLayout = findViewById(R.id.layout);
        mHnStackViewIndicator = findViewById(R.id.hn_stack_view_indicator);
        mHnCardStackView = findViewById(R.id.hn_card_stack_view);
        // An adapter is created only when the stack view has none, and it is built on the host's
        // card set stack info.
        if (mHnCardStackView.getAdapter() == null) {
            HnCardSetStackAdapter adapter = new HnCardSetStackAdapter(mHostWidgetInfo.getCardSetStackInfo());
            mHnCardStackView.setAdapter(adapter);
        }
        CellNumCalculator calculator = CellNumCalculator.getInstance(getContext());
        int padding = calculator.getCardPaddingBottom();
        int titleLayoutPadding = (int) (calculator.getCardHorizonPadding() + calculator.getCellLayoutHorizonPadding());
        float indicatorMarginTop = getResources().getDimension(2131165411);
        // Each title row is as tall as the card's bottom padding minus the size of the indicator's
        // top margin. For example, padding 60 and margin -12 give a height of 48.
        padding = (int) (padding - Math.abs(indicatorMarginTop));
        mTitleLayout = findViewById(R.id.title_view_layout);
        // Forced to left-to-right so the title row keeps its order in right-to-left locales.
        mTitleLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        mTextView = findViewById(R.id.tv_card_title);
        mSubTextView = findViewById(R.id.tv_card_sub_title);
        CellNumCalculator.getInstance(context).setAppCardRootViewSize(mTextView);
        CellNumCalculator.getInstance(context).setAppCardRootViewSize(mSubTextView);
        mTextView.setHeight(padding);
        mSubTextView.setHeight(padding);
        // Tablets drop the side padding. Phones inset the title on both sides by the card padding
        // plus the cell layout horizontal padding.
        if (RoPropConstant.IS_TABLET) {
            mTitleLayout.setPadding(0, 0, 0, 0);
        } else {
            mTitleLayout.setPadding(titleLayoutPadding, 0, titleLayoutPadding, 0);
        }
        mHnCardStackView.setHostWidgetInfo(mHostWidgetInfo);
        mHnCardStackView.setStackViewIndicator(mHnStackViewIndicator);
        mHnCardStackView.setForbiddenMoveHorizontal(true);
        mHnCardStackView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // The indicator's show and hide events drive the title fade. The timeout flag is ignored,
        // so a timed-out hide fades the same way as any other hide.
        mHnCardStackView.setIndicatorListener(new HnStackViewIndicatorListener() {
            @Override
            public void onShowIndicator() {
                showTitleLayout();
            }

            @Override
            public void onHideIndicator(boolean hideIndicatorTimeout) {
                hideTitleLayout();
            }
        });
        // Shows this stack's indicator once setup has finished.
        CardSetViewHelper.showIndicator(mHostWidgetInfo.getCardSetStackInfo());
    }

    /**
     * initShowTitleLayoutAnimator runs whenever a new show starts, cancelling any earlier show run
     * and replacing it. If the title already counts as shown, a new show starts only while a hide is
     * running. The duration then scales with the alpha still to cover: with mStartAlpha 0.4,
     * mAppearOffset is 0.6 and the run lasts 90 of the full 150 ms.
     */
    public final void showTitleLayout() {
        // When the title already counts as shown, only a hide that is still running gets reversed.
        // Otherwise a new full show starts.
        if (mIsShowAnimator) {
            if (mIsCardTitleAnimatorHiding && mHideTitleLayoutAnimator != null) {
                // The replacement show animator is built first. The offset below is read only
                // after the hide's cancel callbacks have run, so it reflects whatever those
                // callbacks left in mStartAlpha.
                initShowTitleLayoutAnimator();
                mHideTitleLayoutAnimator.cancel();
                mAppearOffset = 1.0f - mStartAlpha;
                mShowTitleLayoutAnimator.setDuration((long) ((mAppearOffset / 1.0f) * 150));
                mShowTitleLayoutAnimator.start();
            }
        } else {
            // Not shown yet: build and start a full 150 ms show from mStartAlpha. Its
            // onAnimationStart then sets mIsShowAnimator.
            initShowTitleLayoutAnimator();
            mShowTitleLayoutAnimator.start();
        }
    }

    /**
     * Fades the title out, unless it already counts as hidden or a hide is already running. If a
     * show is still running, it is cancelled first and the hide lasts 300 ms times the size of
     * mDisAppearOffset. Otherwise the hide starts with its default 300 ms and the current
     * mDisAppearOffset.
     */
    public final void hideTitleLayout() {
        if (!mIsShowAnimator || mIsCardTitleAnimatorHiding) {
            return;
        }

        initHideTitleLayoutAnimator();
        if (mIsCardTitleAnimatorShowing && mShowTitleLayoutAnimator != null) {
            mShowTitleLayoutAnimator.cancel();
            // Order matters here. cancel runs the show's listeners, which rewrite mEndAlpha,
            // before the offset is taken from it.
            mDisAppearOffset = 0.0f - mEndAlpha;
            mHideTitleLayoutAnimator.setDuration((long) ((-mDisAppearOffset / 1.0f) * 300));
            mHideTitleLayoutAnimator.start();
        } else {
            mHideTitleLayoutAnimator.start();
        }
    }

    /**
     * Replaces the show animator, cancelling any earlier one first so that two show runs never
     * write the alpha fields at the same time. ValueAnimator.cancel calls onAnimationCancel and
     * then onAnimationEnd on a started animator, so the end callback's values are the ones that
     * remain after a cancel.
     */
    public final void initShowTitleLayoutAnimator() {
        if (mShowTitleLayoutAnimator != null) {
            mShowTitleLayoutAnimator.cancel();
        }

        mShowTitleLayoutAnimator = createCardTitleValueAnimationSet(true, 150);
        mShowTitleLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsShowAnimator = true;
                mIsCardTitleAnimatorShowing = true;
                mCurrentAlpha = mStartAlpha;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAlpha = 1;
                mEndAlpha = 1;
                mIsCardTitleAnimatorShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCardTitleAnimatorShowing = false;
                mEndAlpha = mCurrentAlpha;
            }
        });
    }

    /**
     * Replaces the hide animator in the same way. Start copies mEndAlpha into mCurrentAlpha and
     * marks hiding. End drops all alpha state to 0 and marks the title hidden. Cancel also marks
     * the title hidden and records the reached alpha in mStartAlpha.
     */
    public final void initHideTitleLayoutAnimator() {
        if (mHideTitleLayoutAnimator != null) {
            mHideTitleLayoutAnimator.cancel();
        }

        mHideTitleLayoutAnimator = createCardTitleValueAnimationSet(false, 300);
        mHideTitleLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCurrentAlpha = mEndAlpha;
                mIsCardTitleAnimatorHiding = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCurrentAlpha = 0;
                mStartAlpha = 0;
                mIsShowAnimator = false;
                mIsCardTitleAnimatorHiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCardTitleAnimatorHiding = false;
                mIsShowAnimator = false;
                mStartAlpha = mCurrentAlpha;
            }
        });
    }

    /**
     * The animator always runs a fraction from 0 to 1. Show maps it to mStartAlpha +
     * (1 - mStartAlpha) * fraction, ending at 1. Hide maps
     * it to mEndAlpha + mDisAppearOffset * fraction, so with mEndAlpha 1 and offset -1 a fraction
     * of 0.25 gives 0.75, ending at 0.
     */
    public final ValueAnimator createCardTitleValueAnimationSet(boolean isShow, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.addUpdateListener(animation -> {
            if (animation == null) {
                return;
            }
            float value = (float) animation.getAnimatedValue();
            if (isShow) {
                mCurrentAlpha = mStartAlpha + ((1.0f - mStartAlpha) * value);
            } else {
                mCurrentAlpha = mEndAlpha + (mDisAppearOffset * value);
            }
        });
        animator.setDuration(duration);
        // The sharp curve reshapes the fraction before the update listener sees it, so alpha moves
        // along that curve rather than in a straight line.
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());

        return animator;
    }

    /**
     * getTitleLayout
     *
     * @return titleLayout
     */
    public View getTitleLayout() {
        return mTitleLayout;
    }

    /**
     * 设置title的可见性
     *
     * @param visibility 设置可见性
     */
    public void setTitleVisibility(int visibility) {
        // Making the title invisible cancels both animators and drops them. A null animator makes
        // the cancel-and-reverse branches in showTitleLayout and hideTitleLayout skip. If the hide
        // was running, its cancel callback also clears mIsShowAnimator.
        if (visibility == View.INVISIBLE) {
            if (mShowTitleLayoutAnimator != null) {
                mShowTitleLayoutAnimator.cancel();
                mShowTitleLayoutAnimator = null;
            }

            if (mHideTitleLayoutAnimator != null) {
                mHideTitleLayoutAnimator.cancel();
                mHideTitleLayoutAnimator = null;
            }
        } else {
            // Any other value, such as VISIBLE or GONE, shows the stack's indicator again before
            // the title's visibility is applied.
            CardSetViewHelper.showIndicator(mHostWidgetInfo.getCardSetStackInfo());
        }
        mTitleLayout.setVisibility(visibility);
    }

    /**
     * setTitleTextColorWithTheme
     */
    public final void setTitleTextColorWithTheme() {
        final Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            // Returns without any change if the launcher or either title view is missing.
            return;
        }

        if (mTextView == null || mSubTextView == null) {
            return;
        }

        // When the theme does not supply its own text colour, both titles follow the wallpaper:
        // black when WallpaperResolver reports black text, white otherwise. Each colour is written
        // only when it differs from the current one.
        if (!ResUtils.isThemeSetTextColor(launcher)) {
            int color = WallpaperResolver.isTextBlack() ? Color.BLACK : Color.WHITE;
            if (mTextView.getCurrentTextColor() != color) {
                mTextView.setTextColor(color);
            }

            if (mSubTextView.getCurrentTextColor() != color) {
                mSubTextView.setTextColor(color);
            }
        }
    }

    /**
     * Sizes the container and the indicator, then stores the card size. A non-null size is used as
     * given and also refreshes the cached cell layout padding. A null size is computed from the
     * workspace, and the padding is refreshed only while it is still 0.
     */
    public final void intCardLayout(Context context, final RectSize cardItemSize) {
        CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        float width = calculator.getCellWidth();
        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        LayoutConfig layoutConfig = LauncherLayoutManager.getInstance().getCurrentConfig(Launcher.getLauncher(),
                false);
        if (RoPropConstant.IS_TABLET) {
            // Tablets size the container to the spanned cells. For example, a span of 4 with 200
            // px cells gives 800 px, widened by twice a fixed dimension in the portrait 7 by 5
            // grid. Phones use the full screen width.
            int layoutWidth = (int) (width * mHostWidgetInfo.getSpanX());
            layoutParams.width = layoutWidth;
            int numX = calculator.getCellNumX();
            int numY = calculator.getCellNumY();
            if (numX == 7 && numY == 5 && !LauncherApplication.isScreenLandscape(context)) {
                layoutParams.width += context.getResources().getDimensionPixelSize(2131167557) * 2;
            }
        } else {
            layoutParams.width = layoutConfig.getDisplayInfo().getScreenWidth();
        }
        mRelativeLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) mHnStackViewIndicator
                .getLayoutParams();
        // The indicator height comes from the shared card set stack height.
        indicatorParams.height = CardSetUtils.getCardSetStackHeight();
        if (cardItemSize != null || mCellLayoutHorPadding == 0) {
            // 用于获取cardSetStack的宽度
            mCellLayoutHorPadding = (int) calculator.getCellLayoutHorizonPadding();
        }

        // 判断是否是折叠屏全屏状态
        if (Utilities.isFullFoldScreen()) {
            // A fully unfolded screen uses setFolderScreenMargin and other screens use
            // setIndicatorMargin. Both write into the same params, which are applied just below.
            setFolderScreenMargin(calculator, indicatorParams);
        } else {
            setIndicatorMargin(calculator, indicatorParams);
        }

        mHnStackViewIndicator.setLayoutParams(indicatorParams);
        // The indicator's own right-to-left mirroring is turned off; the margin helpers swap the
        // sides themselves.
        mHnStackViewIndicator.setRtlEnable(false);
        // Runs last so that calcCardItemSize sees the padding cached above.
        updateCardItemSize(cardItemSize);
    }

    /**
     * Places the indicator by its margins. On phones the side space is half of (cell layout
     * padding + card padding − indicator width − curved-screen safety distance); for example, 40 +
     * 16 − 8 − 0 = 48 gives 24. That space goes on both sides, and the safety distance is added on
     * the right, or on the left in right-to-left. If the space is 0 or less, a fixed dimension
     * replaces the safety distance. Nothing is set when the launcher or its resources are missing.
     */
    public final void setIndicatorMargin(CellNumCalculator calculator, RelativeLayout.LayoutParams indicatorParams) {
        int paddingTop = calculator.getCardPaddingTop();
        int paddingBottom = calculator.getCardPaddingBottom();
        int paddingHorizon = calculator.getCardHorizonPadding();
        int indicatorWidth = calculator.getCardIndicatorWidth();
        int curvedScreenSafeDist = calculator.getCurvedScreenSafetyDist();
        int indicatorSpaceWidth = (mCellLayoutHorPadding + paddingHorizon - indicatorWidth - curvedScreenSafeDist)
                / 2;
        int spaceWidth = getResources().getDimensionPixelSize(2131165530);
        int marginLarge = setLargePadIndicatorMargin();
        if (!RoPropConstant.IS_TABLET && indicatorSpaceWidth <= 0) {
            curvedScreenSafeDist = getResources().getDimensionPixelSize(2131165613);
        }

        if (Launcher.getLauncher() != null && Launcher.getLauncher().getResources() != null) {
            if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
                if (RoPropConstant.IS_TABLET) {
                    // On tablets one side gets card padding − indicator width − spacing + the
                    // large-pad margin, and the indicator also keeps a bottom margin.
                    indicatorParams.setMargins(
                            paddingHorizon - indicatorWidth - spaceWidth + marginLarge, paddingTop, 0, paddingBottom);
                } else {
                    indicatorParams.setMargins(
                            curvedScreenSafeDist + indicatorSpaceWidth, paddingTop, indicatorSpaceWidth, 0);
                }
            } else {
                if (RoPropConstant.IS_TABLET) {
                    indicatorParams.setMargins(0, paddingTop,
                            paddingHorizon - indicatorWidth - spaceWidth + marginLarge, paddingBottom);
                } else {
                    indicatorParams.setMargins(
                            indicatorSpaceWidth, paddingTop, curvedScreenSafeDist + indicatorSpaceWidth, 0);
                }
            }
        }
    }

    /**
     * Extra indicator margin for tablets in portrait with a 7 by 5 grid, using a dimension chosen
     * by layout direction. It is 0 in every other case, including when the launcher or its
     * resources are missing.
     */
    public final int setLargePadIndicatorMargin() {
        int marginLarge = 0;
        // 大屏竖屏7x5布局下Indicator额外的边距
        if (RoPropConstant.IS_TABLET && !LauncherApplication.isScreenLandscape(getContext())) {
            int numX = CellNumCalculator.getInstance(getContext()).getCellNumX();
            int numY = CellNumCalculator.getInstance(getContext()).getCellNumY();
            if (numX == 7 && numY == 5) {
                if (Launcher.getLauncher() == null || Launcher.getLauncher().getResources() == null) {
                    return marginLarge;
                }

                if (RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
                    marginLarge = getResources().getDimensionPixelSize(
                            com.hihonor.uikit.hnbubble.R.dimen.magic_dimens_element_horizontal_small);
                } else {
                    marginLarge = getResources().getDimensionPixelSize(2131167558);
                }
            }
        }

        return marginLarge;
    }

    /**
     * Margins for a fully unfolded screen. In left-to-right only a right margin is set, taken from
     * the calculator. In right-to-left that value moves to the left, and the right margin becomes
     * cell layout padding + card padding − indicator width. Null arguments leave the params
     * unchanged.
     */
    public final void setFolderScreenMargin(CellNumCalculator calculator,
            RelativeLayout.LayoutParams indicatorParams) {
        if (calculator == null || indicatorParams == null) {
            return;
        }

        int margin = calculator.getCardIndicatorPaddingRight();
        int paddingTop = calculator.getCardPaddingTop();
        calculator.getCardPaddingBottom();
        if (Launcher.getLauncher() != null && RtlUtil.isRtl(Launcher.getLauncher().getResources())) {
            int paddingHorizon = calculator.getCardHorizonPadding();
            int indicatorWidth = calculator.getCardIndicatorWidth();
            indicatorParams.setMargins(
                    margin, paddingTop, (mCellLayoutHorPadding + paddingHorizon - indicatorWidth), 0);
        } else {
            indicatorParams.setMargins(0, paddingTop, margin, 0);
        }
    }

    public final void updateCardItemSize(final RectSize cardItemSize) {
        RectSize finalSize = cardItemSize;
        // A null argument falls back to calcCardItemSize. If that also gives null, the previous
        // size stays.
        if (finalSize == null) {
            finalSize = calcCardItemSize();
        }

        if (finalSize != null) {
            mCardItemWidth = finalSize.getWidth();
            mCardItemHeight = finalSize.getHeight();
        }
    }

    // 根据CellLayout中的Cell信息计算卡片的宽高
    public final RectSize calcCardItemSize() {
        // Returns null when the workspace or the host's screen is missing. The width spans the
        // cells, drops the stack view's side padding and adds back the cell layout padding on both
        // sides: 250 × 4 − 16 − 16 + 2 × 20 = 1008. The height spans the cells minus the top
        // padding from the calculator and the stack view's bottom padding.
        GridPagedWorkspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace == null) {
            return null;
        }
        CellLayout cellLayout = workspace.getScreenById(mHostWidgetInfo.getScreenId());
        if (cellLayout == null) {
            return null;
        }
        CellLayoutInfo cellLayoutInfo = cellLayout.getLayoutInfo();
        int cardItemWidth = Math.round((cellLayoutInfo.getCellWidthWithGap() * mHostWidgetInfo.getSpanX())
                - getPaddingLeft() - getPaddingRight() + 2 * mCellLayoutHorPadding);
        int cardItemHeight = Math.round((cellLayoutInfo.getCellHeightWithGap() * mHostWidgetInfo.getSpanY())
                - getPaddingTop() - getPaddingBottom());
        Logger.info(TAG, "cardItemWidth = " + cardItemWidth + " cardItemHeight = " + cardItemHeight
                + " pLeft = " + getPaddingLeft() + " pRight = " + getPaddingRight() + " pTop = "
                + getPaddingTop() + " pBottom = " + getPaddingBottom());

        return new RectSize(cardItemWidth, cardItemHeight);
    }

    /**
     * 获取CardSetStackView
     *
     * @return mHnCardStackView
     */
    public HnCardSetStackView getCardSetStackView() {
        return mHnCardStackView;
    }

    /**
     * 获取HnStackViewIndicator
     *
     * @return mHnStackViewIndicator
     */
    public HnStackViewIndicator getHnStackViewIndicator() {
        return mHnStackViewIndicator;
    }

    @Override
    public void onAttachedToWindow() {
        Logger.info(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // The slop is read on attach; the move handlers use it to tolerate small moves just
        // outside the view.
        mSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public int getCardItemHeight() {
        return mCardItemHeight;
    }

    public int getCardItemWidth() {
        return mCardItemWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new press first drops any long press left over from an earlier gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLongPressHelper.cancelLongPress();
        }
        // Once the long press has fired, the gesture is taken away from the children, so they
        // receive a cancel instead of completing a tap.
        if (mLongPressHelper.hasPerformedLongPress()) {
            mLongPressHelper.cancelLongPress();
            return true;
        }
        Launcher launcher = Launcher.getLauncher();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doActionDown(launcher, ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mLongPressHelper.cancelLongPress();
                // when workspace on EditMode, intercept TouchEvent.
                if (launcher != null) {
                    if (launcher.getWorkspace().getState() == GridPagedWorkspace.State.EDIT_MODE) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving beyond the view bounds plus the touch slop ends the long-press wait.
                if (!ViewUtils.isPointInView(HnIndicatorCardSetView.this, ev.getRawX(), ev.getRawY(), mSlop)) {
                    mLongPressHelper.cancelLongPress();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Starts a long-press wait for a new press. It stores the raw touch point for the getters
     * below, clears earlier long presses and flags the press as inside a widget area on
     * HnLauncher. It then shows the indicator and posts the check with the UI long-press timeout.
     */
    public final void doActionDown(Launcher launcher, float touchRawX, float touchRawY) {
        longClickTouchRaw(touchRawX, touchRawY);
        cancelLongPress();

        if (launcher instanceof HnLauncher) {
            ((HnLauncher) launcher).setMotionEventInWidgetArea(true);
        }
        CardSetViewHelper.showIndicator(mHostWidgetInfo.getCardSetStackInfo());
        // start a longPress in predetermined amount of time, if touch didn't move
        // or forgotten up, it will be counted as a longPress
        final int longPressTimeOut = UiUtil.getLongPressTimeout();
        mLongPressHelper.postCheckForLongPress(longPressTimeOut);
    }

    public final void longClickTouchRaw(float touchRawX, float touchRawY) {
        mLongClickTouchRawX = touchRawX;
        mLongClickTouchRawY = touchRawY;
    }

    /**
     * 获取长按时RawX
     *
     * @return mLongClickTouchRawX
     */
    public float getLongClickTouchRawX() {
        return mLongClickTouchRawX;
    }

    /**
     * 获取长按时的RawY
     *
     * @return mLongClickTouchRawY
     */
    public float getLongClickTouchRawY() {
        return mLongClickTouchRawY;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In double-screen mode every event is refused, so this view takes no part in the gesture.
        if (FoldDeviceManager.isDoubleScreenMode()) {
            Logger.info(TAG, "current display mode is DISPLAY_DOUBLE_SCREEN, return.");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HnStackViewAdapter adapter = CardSetUtils.getCardStackAdapter(HnIndicatorCardSetView.this);
                // A press is refused when the stack has no adapter or no items, or when it lands
                // outside the cards. Refusing ACTION_DOWN means the rest of that gesture is not
                // delivered here.
                if (adapter == null || adapter.getItemCount() <= 0 || !isInCard(event)) {
                    return false;
                }
                // An accepted press records the time and marks the card set as pressed in the
                // shared card set state.
                CardSetUtils.setSlidingTime(System.currentTimeMillis());
                CardSetUtils.setPressesCardSet(true);
                CardEventMgr.setIsTouchInCardSet(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // fall through
            case MotionEvent.ACTION_UP:
                // The pressed flag stays set while the card set's long-press popup is showing.
                if (!CardSetUtils.isShowLongPressCardSetPopup()) {
                    CardSetUtils.setPressesCardSet(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hit-tests the stack view with y moved down by half its bottom padding. For example, rawY 500
     * with padding 40 gives 500 − (−20) = 520. Negative padding-based values are passed as the
     * last two arguments.
     */
    public final boolean isInCard(MotionEvent event) {
        return ViewUtils.isPointInView(mHnCardStackView, event.getRawX(), event.getRawY() -
                        -mHnCardStackView.getPaddingBottom() / 2, -mHnCardStackView.getPaddingLeft(),
                -(mHnCardStackView.getPaddingTop() + mHnCardStackView.getPaddingBottom()) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Cancels the long press on up, on cancel, and on a move beyond the slop, for events this
        // view handles itself.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mLongPressHelper.cancelLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ViewUtils.isPointInView(HnIndicatorCardSetView.this, ev.getRawX(), ev.getRawY(), mSlop)) {
                    mLongPressHelper.cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mLongPressHelper.cancelLongPress();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * updateCardStackBackground
     *
     * @param mustUpdate   mustUpdate
     * @param isUpdateData isUpdateData
     */
    public void updateCardStackBackground(boolean mustUpdate, boolean isUpdateData) {
        updateCardStackBackground(mustUpdate, isUpdateData, false);
    }

    /**
     * updateCardStackBackground
     *
     * @param mustUpdate   mustUpdate
     * @param isUpdateData isUpdateData
     * @param clipCorners  clipCorners
     */
    public void updateCardStackBackground(boolean mustUpdate, boolean isUpdateData, boolean clipCorners) {
        // mustUpdate recomputes the card point. Either flag logs the position. The background
        // update always runs.
        if (mustUpdate) {
            refreshCardItemPoint();
        }

        if (mustUpdate || isUpdateData) {
            updateCardItemViewInformation();
        }

        updateCardViewBackground(clipCorners, false, false);
    }

    /**
     * 刷新卡片位置并更新HnStackView的背景
     */
    public void updateHnStackViewBackground() {
        refreshCardItemPoint();

        updateCardItemViewInformation();

        updateCardViewBackground(false, false, false);
    }

    public void updateHnStackViewGradientBackground() {
        refreshCardItemPoint();

        updateCardItemViewInformation();

        // Same steps as updateHnStackViewBackground, except that it asks for a gradient
        // background.
        updateCardViewBackground(false, true, false);
    }

    /**
     * clip Card Corners
     */
    public void clipCardCorners() {
        updateCardViewBackground(true, false, false);
    }

    /**
     * updateCardViewBackground
     *
     * @param clipCorners clipCorners
     * @param isGradient isGradient
     * @param forceUpdate forceUpdate
     */
    public void updateCardViewBackground(boolean clipCorners, boolean isGradient, boolean forceUpdate) {
        // The stack view's forbidden flag is cleared on every call, before the stack view is asked
        // to update.
        mHnCardStackView.setForBiddenUpdateBackground(false);
        mHnCardStackView.updateCardViewBackground(clipCorners, isGradient, forceUpdate);
    }

    // 根据所在CellLayout的缩放和位置计算卡片的坐标
    public final void refreshCardItemPoint() {
        // Returns without any change when the workspace or the host's screen is missing. The
        // CellLayout is scaled around its centre, so its left edge moves right by width × (1 −
        // scale) / 2: 1080 × 0.2 / 2 = 108.
        Workspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace == null) {
            return;
        }

        CellLayout cellLayout = workspace.getScreenById(mHostWidgetInfo.getScreenId());
        if (cellLayout == null) {
            return;
        }
        float scaleX = cellLayout.getScaleX();
        float scaleY = cellLayout.getScaleY();
        float centerOffsetX = cellLayout.getWidth() * (1.0f - scaleX) / 2.0f;
        // 获取CellLayout上部坐标
        float cellLayoutTop;
        // With the dirty flag, the top comes from the workspace padding minus the edit-mode icon
        // height; otherwise it is the layout's own top. Both cases add the layout's vertical
        // translation.
        if (mIsLayoutDataDirty) {
            cellLayoutTop = workspace.getPaddingTop() - DimensResource.getHomeIconHeightInEditMode()
                    + cellLayout.getTranslationY();
        } else {
            cellLayoutTop = cellLayout.getTop() + cellLayout.getTranslationY();
        }
        float centerOffsetY = cellLayoutTop;

        // cellToPoint在CellLayout里,所以直接使用的话需要加上CardView距离
        // CellLayout左边的padding
        int[] cellLocation = new int[2];
        cellLayout.cellToPoint(mHostWidgetInfo.getCellX(), mHostWidgetInfo.getCellY(),
                mHostWidgetInfo.getSpanX(), cellLocation);

        // The cell position plus the card padding, minus the cell layout padding, is scaled and
        // then offset. For example, cell x 40 with paddings 16 and 20 at scale 0.8 gives 108 + 0.8
        // × 36 = 136.8, rounded to 137.
        mCardItemPointX = Math.round(centerOffsetX
                + scaleX * (cellLocation[0] + getPaddingLeft() - mCellLayoutHorPadding));
        mCardItemPointY = Math.round(centerOffsetY + scaleY * (cellLocation[1] + getPaddingTop()));
    }

    // 打印卡片位置信息
    public final void updateCardItemViewInformation() {
        Logger.info(TAG, "updateCardItemViewInformation: mCardItemPointX=" + mCardItemPointX + ", mCardItemPointY="
                + mCardItemPointY + ", mWallpaperOffset=" + mWallpaperOffset);
    }

    /**
     * Returns false when the workspace, the size or the host's screen is missing. Otherwise it
     * returns true if either dimension differs from the stored card size.
     */
    public final boolean isCardSizeChanged(RectSize cardSize) {
        GridPagedWorkspace workspace = Launcher.getLauncher().getWorkspace();
        if (workspace == null) {
            return false;
        }

        if (cardSize == null) {
            return false;
        }

        CellLayout screen = workspace.getScreenById(mHostWidgetInfo.getScreenId());
        if (screen == null) {
            return false;
        }
        boolean isCardHeightChanged = (cardSize.getHeight() != mCardItemHeight);
        boolean isCardWidthChanged = (cardSize.getWidth() != mCardItemWidth);
        return isCardHeightChanged || isCardWidthChanged;
    }

    public void resetOnSizeChanged() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final CellNumCalculator calculator = CellNumCalculator.getInstance(context);
        if (calculator == null) {
            return;
        }

        // The stack layout is set up again on every call, even when the size then turns out
        // unchanged.
        mHnCardStackView.initCardStackLayout();

        // The padding is refreshed before calcCardItemSize, which adds it to the width.
        mCellLayoutHorPadding = (int) calculator.getCellLayoutHorizonPadding();
        // 用于获取CellLayout中的Cell信息
        final RectSize cardItemSize = calcCardItemSize();
        // 宽高未发生变化不需要更新
        if (!isCardSizeChanged(cardItemSize)) {
            return;
        }
        Logger.info(TAG, "resetOnSizeChanged hostId:" + mHostWidgetInfo.appWidgetId);
        // Applies the new size and padding. Then, 100 ms later, it refreshes the card point and
        // the background, skipping this if the stack view is gone.
        intCardLayout(context, cardItemSize);
        requestLayout();
        postDelayed(() -> {
            if (mHnCardStackView == null) {
                return;
            }
            updateCardStackBackground(true, false);
        }, 100);
    }

    /**
     * 设置Title Width
     *
     * @param isMasterTitle 是否主标题
     */
    private void setTitleWidth(boolean isMasterTitle) {
        // For the master title: full width in its LinearLayout on tablets, screen width on phones.
        // Otherwise the widths come from the stack's StackInfo: the sub-title gets the parallel
        // width and the right margin, and the master title gets the master width. Does nothing
        // without a stack view or StackInfo.
        if (mHnCardStackView == null) {
            return;
        }
        final StackInfo stackInfo = mHnCardStackView.getStackInfo();
        if (stackInfo == null) {
            return;
        }
        if (isMasterTitle) {
            if (RoPropConstant.IS_TABLET) {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                mParams.width = LayoutParams.MATCH_PARENT;
                mTextView.setLayoutParams(mParams);
            } else {
                final LayoutConfig layoutConfig = LauncherLayoutManager.getInstance()
                        .getCurrentConfig(getContext(), false);
                final int mRealTextViewWidth = layoutConfig.getDisplayInfo().getScreenWidth();
                mTextView.setWidth(mRealTextViewWidth);
            }
        } else {
            final int realSubMargin = stackInfo.getMargin();
            final int realSubWidth = stackInfo.getParallelWidth();
            final int textWidth = stackInfo.getMasterWidth();

            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mSubTextView.getLayoutParams();
            mParams.rightMargin = realSubMargin;
            mSubTextView.setLayoutParams(mParams);
            mSubTextView.setWidth(realSubWidth);
            mTextView.setWidth(textWidth);
        }
    }

    /**
     * Empty or null titles become empty text. An empty sub-title is made GONE when hideSubTitle is
     * set, which frees its space, and INVISIBLE otherwise, which keeps it. The text views are then
     * resized and recoloured, and the shadow layer is applied.
     */
    public final void setTitle(boolean hideSubTitle, String masterCardTitle, String relevanceCardTitle) {
        Logger.info(TAG, "masterCardTitle is " + masterCardTitle + " - relevanceCardTitle is " + relevanceCardTitle);
        boolean isMasterEmpty = TextUtils.isEmpty(masterCardTitle);
        boolean isRelevanceEmpty = TextUtils.isEmpty(relevanceCardTitle);
        if (isMasterEmpty) {
            mTextView.setText("");
        } else {
            mTextView.setText(masterCardTitle);
        }
        if (isRelevanceEmpty) {
            mSubTextView.setText("");
            int visibility = hideSubTitle ? GONE : INVISIBLE;
            mSubTextView.setVisibility(visibility);
        } else {
            mSubTextView.setText(relevanceCardTitle);
            mSubTextView.setVisibility(VISIBLE);
        }
        if (Launcher.getLauncher() != null) {
            CellNumCalculator.getInstance(Launcher.getLauncher()).setAppCardRootViewSize(mTextView);
            CellNumCalculator.getInstance(Launcher.getLauncher()).setAppCardRootViewSize(mSubTextView);
        }
        setTitleTextColorWithTheme();
        CardSetUtils.setTitleShadowLayer(Launcher.getLauncher(), mHostWidgetInfo, mTextView, mSubTextView);
    }

    /**
     * 设置MultiCardTitle
     *
     * @param top top
     */
    public void setMultiCardTitle(StackItem top) {
        // Uses only the top item's master card. The null sub-title and the true flag make the
        // sub-title GONE.
        if (top != null && top.getMasterCardView() != null) {
            CardSetStackItemView master = (CardSetStackItemView) top.getMasterCardView();
            if (master == null) {
                return;
            }
            String masterCardTitle = getCardTitleByInfo(master.getCardInfo());
            setTitleWidth(true);
            setTitle(true, masterCardTitle, null);
        }
    }

    /**
     * Builds a title from a card item, or returns empty text when the item, the launcher or its
     * resources are missing. Card items use a fixed string resource for one calendar package and
     * their service name otherwise. Any other item is treated as a banner, using a string resource
     * for local pictures or else the banner name. An empty result falls back to another string
     * resource, and the result is inserted into a format resource using Locale.ROOT.
     */
    public final String getCardTitleByInfo(IBaseCardSetItem cardBaseInfo) {
        if (cardBaseInfo == null) {
            return "";
        }

        Context context = Launcher.getLauncher();
        if (context == null) {
            return "";
        }

        if (context.getResources() == null) {
            return "";
        }
        String cardTitle;
        if (cardBaseInfo instanceof BaseCardItem) {
            if ("com.hihonor.calendar".equals(cardBaseInfo.getShowPackageName())) {
                cardTitle = context.getResources().getString(2131820819);
            } else {
                cardTitle = ((BaseCardItem) cardBaseInfo).getServiceName();
            }
        } else {
            BaseBannerItem bannerItem = (BaseBannerItem) cardBaseInfo;
            if ("local_picture".equals(bannerItem.getFromType())) {
                cardTitle = context.getResources().getString(2131820869);
            } else if (bannerItem.getBannerBaseInfo() != null) {
                cardTitle = bannerItem.getBannerBaseInfo().getBannerName();
            } else {
                cardTitle = "";
            }
        }
        if (TextUtils.isEmpty(cardTitle)) {
            cardTitle = context.getResources().getString(2131820866);
        }
        cardTitle = String.format(Locale.ROOT,
                context.getResources().getString(2131820870),
                cardTitle);
        return cardTitle;
    }

    /**
     * setStackViewIndicatorColor
     */
    public void setStackViewIndicatorColor() {
        if (mHnCardStackView == null) {
            return;
        }

        // The indicator's selected and background colours are chosen to match the wallpaper text
        // colour, and the indicator is then redrawn.
        Resources res = getContext().getResources();
        if (WallpaperResolver.isTextBlack()) {
            int selectColor = res.getColor(2131101469, null);
            int background = res.getColor(2131101470, null);
            mHnCardStackView.setHnStackViewIndicatorColor(selectColor, background);
        } else {
            int selectColor = res.getColor(2131101471, null);
            int background = res.getColor(2131101473, null);
            mHnCardStackView.setHnStackViewIndicatorColor(selectColor, background);
        }
        if (mHnCardStackView.getStackViewIndicator() != null) {
            mHnCardStackView.getStackViewIndicator().invalidate();
        }
    }

    /**
     * updateIndicatorAndTextColor
     */
    public void updateIndicatorAndTextColor() {
        setTitleTextColorWithTheme();
        CardSetUtils.setTitleShadowLayer(Launcher.getLauncher(), mHostWidgetInfo, mTextView, mSubTextView);
        setStackViewIndicatorColor();
    }

    /**
     * 获取CardStackInfo
     *
     * @return mHnCardStackView.getCardSetStackInfo()
     */
    public CardSetStackInfo getCardStackInfo() {
        return mHnCardStackView.getCardSetStackInfo();
    }

    @Override
    public int getPaddingLeft() {
        // The padding getters report the stack view's padding, with the top taken from the
        // calculator, rather than this layout's own padding. calcCardItemSize,
        // refreshCardItemPoint and getItemWidth read these values.
        return mHnCardStackView.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return mHnCardStackView.getPaddingRight();
    }

    @Override
    public int getPaddingBottom() {
        return mHnCardStackView.getPaddingBottom();
    }

    @Override
    public int getPaddingTop() {
        return CellNumCalculator.getInstance(getContext()).getCardPaddingTop();
    }

    @Override
    public Object getTag() {
        // Every read overwrites the tag's minimum span with its current span, so callers always
        // see the minimum equal to the current span.
        final Object tag = super.getTag();
        if (tag instanceof ItemInfo) {
            // 更新最小的宽高
            ItemInfo info = (ItemInfo) tag;
            int spanX = info.getSpanX();
            int spanY = info.getSpanY();
            info.setMinSpanX(spanX);
            info.setMinSpanY(spanY);
        }
        return tag;
    }

    /**
     * 获取CardSetView的显示范围
     *
     * @param bounds 高和宽
     */
    public void getContentBounds(Rect bounds) {
        // The left edge is the card padding plus the cell layout padding, which is 0 on tablets.
        // For example, 16 + 20 = 36 and an item width of 1000 give 36 to 1036, with top 0 and
        // bottom at the view height.
        final CellNumCalculator cellNumCalculator = CellNumCalculator.getInstance(getContext());
        int cellLayoutHPadding;
        // 平板Indicator左右不缩进
        if (RoPropConstant.IS_TABLET) {
            cellLayoutHPadding = 0;
        } else {
            cellLayoutHPadding = (int) cellNumCalculator.getCellLayoutHorizonPadding();
        }
        int horizontalPadding = cellLayoutHPadding + cellNumCalculator.getCardHorizonPadding();
        bounds.set(horizontalPadding, 0,
                horizontalPadding + getItemWidth(), 0 + getHeight());
    }

    /**
     * 获取ItemView的宽
     *
     * @return Item View's Width
     */
    public int getItemWidth() {
        // The view width minus the stack view's side padding, read through the overridden getters.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public void setLastMomentTopStackItem(StackItem mLastMomentTopStackItem) {
        this.mLastMomentTopStackItem = mLastMomentTopStackItem;
    }

    public StackItem getLastMomentTopStackItem() {
        return mLastMomentTopStackItem;
    }

    public void setLastMomentCardStackVisible(boolean mIsLastMomentCardStackVisible) {
        this.mIsLastMomentCardStackVisible = mIsLastMomentCardStackVisible;
    }

    public boolean getLastMomentCardStackVisible() {
        return mIsLastMomentCardStackVisible;
    }

    /**
     * 长按卡包View后事件的类型
     */
    public enum LongClickTouchSpace {
        /**
         * 左侧
         */
        LEFT,
        /**
         * 中间
         */
        CENTER,
        /**
         * 右侧
         */
        RIGHT
    }
}
