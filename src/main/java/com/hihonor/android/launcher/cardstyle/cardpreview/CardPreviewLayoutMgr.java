/*
 * Sizes and fills the shadow container that frames a preview card. setupShadowLayout sizes the
 * shadow layout to the card plus its paddings. For size-3 cards on fold screens or tablets, it
 * first shrinks the vertical padding so the scaled card fits the pager.
 * replaceWrappedShadowItemView empties the container's first child and moves the card root view
 * into it, either at once or after a fade-in. The fade-in callback checks the fragment's interrupt
 * flag first. The fragment given to the constructor also serves as the card's long-click listener.
 */
package com.hihonor.android.launcher.cardstyle.cardpreview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.MathUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ExtInfConstant.CardInfo.CardSize;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

/**
 * layout handle of card preview
 */
public class CardPreviewLayoutMgr {
    /**
     * Fade-in duration passed to the alpha animator when the alpha step is requested; 0 is passed
     * otherwise.
     */
    private static final long VALUE_NUM_DURATION = 200;
    private CardPreviewFragment mFragment;

    public CardPreviewLayoutMgr(CardPreviewFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * setup shadow layout
     */
    public void setupShadowLayout(int cardWidth, int cardHeight,
                                  HnShadowLayout shadowLayout,
                                  @CardSize int cardSize,
                                  CardPreviewHelper.OriginCard originCard) {
        // Runs before the padding reads below, so they see the state this shared setup leaves.
        CardstyleUtils.setupShadowLayout(shadowLayout);

        int left = shadowLayout.getPaddingLeft();
        int top = shadowLayout.getPaddingTop();
        int right = shadowLayout.getPaddingRight();
        int bottom = shadowLayout.getPaddingBottom();
        if ((Utilities.isFullFoldScreen() || RoPropConstant.IS_TABLET)
                && cardSize == 3) {
            // 多窗/折叠屏大卡片预览的容错处理，为了防止卡片被显示不下，导致超出屏幕
            float maxScale = CardPreviewHelper.getCardMaxScale(originCard, cardSize);
            // Example: pager height 1000, card height 400, max scale 2 gives (1000 - 800) / 2 =
            // 100. If the top or bottom padding is above 100, both become 100.
            int topAndBottom = MathUtils.parseToInt((CardPreviewHelper.getPagerHeight()
                    - cardHeight * maxScale) / 2f);
            if (topAndBottom < top || topAndBottom < bottom) {
                shadowLayout.setPadding(left, topAndBottom,
                        right, topAndBottom);
                top = topAndBottom;
                bottom = topAndBottom;
            }
        }

        // Uses the paddings actually in effect. For example, a 300x400 card with 20 on each side
        // gives 340x440.
        int width = cardWidth + left + right;
        int height = cardHeight + top + bottom;
        // The shadow layout must already have layout params, or the field writes below throw.
        ViewGroup.LayoutParams lp = shadowLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        shadowLayout.setLayoutParams(lp);
    }

    /**
     * 卡片添加到shadowLayout中
     *
     * @param shadowLayout     container holding the HnShadowLayout
     * @param cardRootView     card root view
     * @param isLoadNewCard    if load new card
     * @param originCardOrigin origin card preview entrance
     */
    public void replaceWrappedShadowItemView(ViewGroup shadowLayout,
                                             AppCardRootView cardRootView,
                                             boolean isLoadNewCard,
                                             CardPreviewHelper.OriginCard originCardOrigin) {
        // Convenience form that passes no end callback and keeps the fade enabled.
        replaceWrappedShadowItemView(shadowLayout, cardRootView, isLoadNewCard,
                originCardOrigin, null, true);
    }

    /**
     * 卡片添加到shadowLayout中
     *
     * @param container          HnShadowLayout
     * @param cardRootView       card root view
     * @param isLoadNewCard      if load new card
     * @param originCardOrigin   origin card preview entrance
     * @param endCallback        callback of after animation
     * @param isNeedAlphaOperate alpha animation from [0,1]
     */
    public void replaceWrappedShadowItemView(ViewGroup container, AppCardRootView cardRootView,
                                             boolean isLoadNewCard,
                                             CardPreviewHelper.OriginCard originCardOrigin,
                                             Handler.Callback endCallback,
                                             boolean isNeedAlphaOperate) {
        // Made visible before the early return, so even a skipped card is shown.
        cardRootView.setVisibility(View.VISIBLE);
        // 多窗预览卡片不需要复用，直接覆盖。
        if (!isLoadNewCard && cardIsFromWindowToolRecommend(cardRootView)) {
            return;
        }
        // The container's first child must be an HnShadowLayout, or the cast fails. It is emptied
        // so only the new card remains.
        final HnShadowLayout shadowLayout = (HnShadowLayout) container.getChildAt(0);
        shadowLayout.removeAllViews();

        // required measure size
        int[] requiredSize = CardPreviewHelper.getViewSize(cardRootView.getCardItemInfo().getCardSize(),
                originCardOrigin);

        shadowLayout.setVisibility(View.VISIBLE);
        if (isLoadNewCard) {
            // alpha animation from [0,1]
            shadowLayout.setAlpha(0f);
            // Even with a zero duration, the card is added only from this callback.
            CardCustomizeHelper.alphaAnimatorHandler(shadowLayout, 0.0f, 1.0f,
                    isNeedAlphaOperate ? VALUE_NUM_DURATION : 0, msg -> {
                        // On an interrupted switch, the card is not added, and false is returned
                        // instead of true.
                        if (mFragment.isInterceptAnim()) {
                            // 当处于预览卡片动画被中断或者取消状态时，不添加到容器。
                            // 在切换卡片动画过程中，需要手动清理预览卡片和占位图控件。
                            mFragment.resetCurrentViewAnim();
                            return false;
                        }
                        addAndResetCardView(shadowLayout, cardRootView, requiredSize);
                        // The recommend tag is cleared only after a new card is added, so later
                        // reuse calls no longer take the early return.
                        clearTag(cardRootView);
                        if (endCallback != null) {
                            endCallback.handleMessage(new Message());
                        }
                        return true;
                    });
        } else {
            // The reuse path adds the card at once, with no fade, no tag clearing and no end
            // callback.
            addAndResetCardView(shadowLayout, cardRootView, requiredSize);
        }
    }

    /**
     * if the preview card is from window tools recommend card.
     *
     * @param cardRootView v
     * @return boolean
     */
    public boolean cardIsFromWindowToolRecommend(AppCardRootView cardRootView) {
        if (cardRootView == null) {
            return false;
        }
        Object isRecommendCardTag = cardRootView.getTag(
                R.id.is_window_recommend_card_tag);
        // The tag must hold a Boolean, since the cast unboxes it.
        if (isRecommendCardTag != null && (boolean) isRecommendCardTag) {
            return true;
        }
        return false;
    }

    /**
     * Clears the window tools recommend card tag of the view.
     */
    private void clearTag(AppCardRootView view) {
        if (view != null) {
            view.setTag(R.id.is_window_recommend_card_tag,
                    null);
        }
    }

    private void addAndResetCardView(HnShadowLayout shadowLayout, AppCardRootView cardRootView,
                                     int[] requiredSize) {
        // A view can have only one parent, so it is detached first. The wrap tag records that it
        // was moved here.
        ViewGroup parent = (ViewGroup) cardRootView.getParent();
        if (parent != null) {
            parent.removeView(cardRootView);
            cardRootView.setTag(R.id.is_wrap_inner_shadow_layout_tag,
                    true);
        }
        shadowLayout.addView(cardRootView);
        // 重置指定的尺寸
        cardRootView.resetSizeForWindowTools(requiredSize[0], requiredSize[1]);
        // 重置translation和pivot
        cardRootView.setTranslationX(0.0f);
        cardRootView.setTranslationY(0.0f);
        cardRootView.setPivotX(0.0f);
        cardRootView.setPivotY(0.0f);
        // 添加长按监听
        cardRootView.setOnLongClickListener(mFragment);
        // Accessibility focus is requested only for a moved card and only while TalkBack is on.
        if (parent != null && TalkBackUtils.isTalkbackEnabled()) {
            TalkBackUtils.handleAccessibilityFocusedEvent(cardRootView, null);
        }
    }
}
