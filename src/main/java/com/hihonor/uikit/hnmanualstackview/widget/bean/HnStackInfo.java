/*
 * Holds the size, scale, gap, threshold and layer settings for stacked cards, using the defaults
 * below until a setter changes them. Card sizes come as a closed pair and an open pair. The open
 * pair starts equal to the closed pair, and setStackViewScale can derive it again from the closed
 * pair. The open-state container size is cached and recomputed by updateOpenStateContainerSize
 * after each change to the open sizes or the margin, so it stays in step with them. The scale
 * getters and rate getters keep their results in (0, 1] and fall back to a default outside that
 * range.
 */
package com.hihonor.uikit.hnmanualstackview.widget.bean;

/**
 * 卡片相关的各类信息数据类和伴生常量类
 *
 */
public class HnStackInfo {
    /**
     * Size-type codes kept in cardSizeType; the shorter constructors pass 1, which is
     * CARD_SIZE_TYPE_MIDDLE.
     */
    public static final int CARD_SIZE_TYPE_BIG = 0;

    public static final int CARD_SIZE_TYPE_MIDDLE = 1;

    public static final int CARD_SIZE_TYPE_SMALL = 2;

    private static final String TAG = "HnStackInfo";

    /**
     * 缩放比例最小为（0，1】-- 合法范围
     */
    private static final float DEFAULT_STACK_VIEW_SCALE = 1f;

    private static final float DEFAULT_STACK_VIEW_SECONDARY_SCALE = 0.8f;

    /**
     * 堆叠的卡片叠加dp设置
     */
    private static final float DEFAULT_LAYER_PADDING_DP = 12.0f;

    private static final float DEFAULT_MAX_DEGREE = 15f;

    private static final float DEFAULT_MIN_DEGREE = 0f;

    /**
     * 默认屏幕内最多显示的卡片数
     */
    private static final int DEFAULT_MAX_ITEM_COUNT = 6;

    /**
     * 默认透明度值
     */
    private static final float DEFAULT_STACK_VIEW_ALPHA = 0.5f;

    /**
     * Derived, not set directly: the open card width plus the margin on both sides, and the open
     * card height plus the margin once.
     */
    private int openStateContainerWidth;

    private int openStateContainerHeight;

    private float stackViewScale = DEFAULT_STACK_VIEW_SCALE;

    private float stackViewSecondaryScale = DEFAULT_STACK_VIEW_SECONDARY_SCALE;

    private float layerPaddingDp = DEFAULT_LAYER_PADDING_DP;

    private float stackViewAlpha = DEFAULT_STACK_VIEW_ALPHA;

    /**
     * 默认按下卡片区域超过视图90%就松手会长转短
     */
    private float longSlideUpThreshold = 0.9f;

    /**
     * 默认按下卡片区域不足1/3就松手会短转长
     */
    private float longSlideDownThreshold = 1f / 3;

    private float maxDegree = DEFAULT_MAX_DEGREE;

    private float minDegree = DEFAULT_MIN_DEGREE;

    private int maxItemCountInScreen = DEFAULT_MAX_ITEM_COUNT;

    /**
     * The closed sizes are what setStackViewScale multiplies, and they are the denominators of the
     * two rate getters.
     */
    private int closeStateCardWidth;

    private int closeStateCardHeight;

    private int openStateCardWidth;

    private int openStateCardHeight;

    private int cardSizeType;

    private int spacing;

    private int cardGap;

    private int recommendMargin;

    /**
     * The shorter constructors pass 0 for spacing, card gap and margin, and 1 for the size type.
     */
    public HnStackInfo(int cardWidth, int cardHeight) {
        this(cardWidth, cardHeight, 0);
    }

    public HnStackInfo(int cardWidth, int cardHeight, int spacing) {
        this(cardWidth, cardHeight, spacing, 0);
    }

    public HnStackInfo(int cardWidth, int cardHeight, int spacing, int cardGap) {
        this(cardWidth, cardHeight, spacing, cardGap, 0);
    }

    public HnStackInfo(int cardWidth, int cardHeight, int spacing, int cardGap, int recommendMargin) {
        this(cardWidth, cardHeight, spacing, cardGap, recommendMargin, 1);
    }

    /**
     * The open sizes start equal to the closed sizes, so both rate getters return 1 until one of
     * the pairs changes.
     */
    public HnStackInfo(int cardWidth, int cardHeight, int spacing, int cardGap,
        int recommendMargin, int cardSizeType) {
        closeStateCardWidth = cardWidth;
        closeStateCardHeight = cardHeight;

        openStateCardWidth = cardWidth;
        openStateCardHeight = cardHeight;

        this.cardSizeType = cardSizeType;

        this.spacing = spacing;
        this.cardGap = cardGap;
        this.recommendMargin = recommendMargin;

        updateOpenStateContainerSize();
    }

    private void updateOpenStateContainerSize() {
        // Width takes the margin on both sides and height on one side only, so a 300x200 card with
        // margin 16 gives a 332x216 container.
        openStateContainerWidth = openStateCardWidth + recommendMargin + recommendMargin;
        openStateContainerHeight = openStateCardHeight + recommendMargin;
    }

    public int getCardGap() {
        return cardGap;
    }

    public int getCardSizeType() {
        return cardSizeType;
    }

    public int getCloseStateCardHeight() {
        return closeStateCardHeight;
    }

    public int getCloseStateCardWidth() {
        return closeStateCardWidth;
    }

    public float getLayerPaddingDp() {
        return layerPaddingDp;
    }

    public float getLongSlideDownThreshold() {
        return longSlideDownThreshold;
    }

    public float getLongSlideUpThreshold() {
        return longSlideUpThreshold;
    }

    public float getMaxDegree() {
        return maxDegree;
    }

    public int getMaxItemCountInScreen() {
        return maxItemCountInScreen;
    }

    public float getMinDegree() {
        return minDegree;
    }

    public int getOpenStateCardHeight() {
        return openStateCardHeight;
    }

    public int getOpenStateCardWidth() {
        return openStateCardWidth;
    }

    public int getOpenStateContainerHeight() {
        return openStateContainerHeight;
    }

    public int getOpenStateContainerWidth() {
        return openStateContainerWidth;
    }

    public int getRecommendMargin() {
        return recommendMargin;
    }

    public int getSpacing() {
        return spacing;
    }

    public float getStackViewAlpha() {
        return stackViewAlpha;
    }

    /**
     * Divides the secondary scale by the main scale, both read through their range-checked
     * getters. With the defaults this is 0.8 / 1 = 0.8; with scale 0.9 and secondary 0.8 it is
     * about 0.889.
     */
    public float getStackViewNormalizeScale() {
        if (Float.compare(getStackViewScale(), 0) != 0) {
            return getStackViewSecondaryScale() / getStackViewScale();
        } else {
            return DEFAULT_STACK_VIEW_SECONDARY_SCALE;
        }
    }

    public float getStackViewScale() {
        // A value in (0, 1] is returned as stored; any other value yields 1.
        if (Float.compare(stackViewScale, 0) > 0 && Float.compare(stackViewScale, 1) <= 0) {
            return stackViewScale;
        } else {
            return DEFAULT_STACK_VIEW_SCALE;
        }
    }

    public float getStackViewSecondaryScale() {
        if (Float.compare(stackViewSecondaryScale, 0) > 0
            && Float.compare(stackViewSecondaryScale, 1) <= 0) {
            return stackViewSecondaryScale;
        } else {
            return DEFAULT_STACK_VIEW_SECONDARY_SCALE;
        }
    }

    /**
     * Open height divided by closed height, returned only when it lies in (0, 1]; a zero closed
     * height or a ratio outside that range gives 1. Example: closed 200 with open 170 gives 0.85,
     * while open 220 gives 1.1 and so returns 1.
     */
    public float getStateCardHeightRate() {
        if (closeStateCardHeight == 0) {
            return 1;
        }
        float rate = (float) openStateCardHeight / closeStateCardHeight;
        if (rate > 0 && rate <= 1) {
            return rate;
        } else {
            return 1;
        }
    }

    /**
     * Same rule as the height rate, applied to the widths.
     */
    public float getStateCardWidthRate() {
        if (closeStateCardWidth == 0) {
            return 1;
        }
        float rate = (float) openStateCardWidth /closeStateCardWidth;
        if (rate > 0 && rate <= 1) {
            return rate;
        } else {
            return 1;
        }
    }

    public void setCardGap(int cardGap) {
        this.cardGap = cardGap;
    }

    public void setCardSizeType(int cardSizeType) {
        this.cardSizeType = cardSizeType;
    }

    /**
     * The container size depends only on the open sizes and the margin, so changing a closed size
     * leaves it unchanged. The new closed size only affects later setStackViewScale calls and the
     * rate getters.
     */
    public void setCloseStateCardHeight(int height) {
        closeStateCardHeight = height;

        updateOpenStateContainerSize();
    }

    public void setCloseStateCardWidth(int width) {
        closeStateCardWidth = width;

        updateOpenStateContainerSize();
    }

    public void setLayerPaddingDp(float layerPaddingDp) {
        this.layerPaddingDp = layerPaddingDp;
    }

    /**
     * Thresholds, degrees, counts, alpha, padding, spacing and gap are stored as given, with no
     * range check, unlike the scale setters.
     */
    public void setLongSlideDownThreshold(float longSlideDownThreshold) {
        this.longSlideDownThreshold = longSlideDownThreshold;
    }

    public void setLongSlideUpThreshold(float longSlideUpThreshold) {
        this.longSlideUpThreshold = longSlideUpThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setMaxItemCountInScreen(int maxItemCount) {
        this.maxItemCountInScreen = maxItemCount;
    }

    public void setMinDegree(float minDegree) {
        this.minDegree = minDegree;
    }

    public void setOpenStateCardHeight(int height) {
        openStateCardHeight = height;

        updateOpenStateContainerSize();
    }

    public void setOpenStateCardWidth(int width) {
        openStateCardWidth = width;

        updateOpenStateContainerSize();
    }

    public void setRecommendMargin(int recommendMargin) {
        this.recommendMargin = recommendMargin;

        updateOpenStateContainerSize();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setStackViewAlpha(float alpha) {
        stackViewAlpha = alpha;
    }

    public void setStackViewScale(float scale) {
        // A scale outside (0, 1] is ignored and nothing changes. Otherwise the open sizes are
        // recomputed from the closed sizes and truncated to int. Example: closed 300x200 at 0.85
        // gives 255x170, and with margin 16 the container becomes 287x186.
        if(Float.compare(scale, 0) > 0 && Float.compare(scale, 1) <= 0) {
            // Set OpenStateContainer Size to support Change Scale
            /**
             * RecommendMargin 不需要跟着缩放
             */
            openStateCardWidth = (int)(closeStateCardWidth * scale);
            openStateCardHeight = (int)(closeStateCardHeight * scale);
            // Set Scale Value
            stackViewScale = scale;

            updateOpenStateContainerSize();
        }
    }

    public void setStackViewSecondaryScale(float scale) {
        // An out-of-range value is dropped, so the field keeps its previous in-range value.
        if (Float.compare(scale, 0) > 0 && Float.compare(scale, 1) <= 0) {
            stackViewSecondaryScale = scale;
        }
    }
}
