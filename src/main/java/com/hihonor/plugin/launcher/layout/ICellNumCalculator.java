/*
 * Reports the home-screen grid geometry: column and row counts, cell sizes, paddings around cards
 * and icons, and a spacing multiplier. Most defaults are zero. getCellWidthAndHeightWithGap
 * returns a 0×0 Size and getSpacingMultiplier returns 1.0. So an unimplemented calculator yields
 * an empty grid at normal scale.
 */
package com.hihonor.plugin.launcher.layout;

import android.util.Size;

/**
 * 桌面宫格计算
 */
public interface ICellNumCalculator {
    /**
     * getCellNumX
     */
    default int getCellNumX() {
        // Both getCellNumX and getCellNumY default to 0, so any caller that divides by them must
        // handle the zero case.
        return 0;
    }

    /**
     * getCellNumY
     */
    default int getCellNumY() {
        return 0;
    }

    /**
     * getCellWidth
     */
    default float getCellWidth() {
        return 0;
    }

    /**
     * getCellHeight
     */
    default float getCellHeight() {
        return 0;
    }

    /**
     * getOffsetHeightAndPadding
     */
    default int getOffsetHeightAndPadding() {
        return 0;
    }

    /**
     * getCard2TitleSize
     */
    default int getCard2TitleSize() {
        return 0;
    }

    /**
     * getIconToTitlePadding
     */
    default float getIconToTitlePadding() {
        return 0;
    }

    /**
     * getCardDragPadding
     */
    default float getCardDragPadding() {
        return 0;
    }

    /**
     * getIconSize
     */
    default float getIconSize(boolean isTwoColumnLayout) {
        // The default ignores the two-column flag and returns 0f for either layout.
        return 0f;
    }

    /**
     * getCellWidthAndHeightWithGap
     */
    default Size getCellWidthAndHeightWithGap(long screen) {
        // Returns a new Size(0, 0) rather than null, so callers can read getWidth and getHeight
        // directly.
        return new Size(0, 0);
    }

    /**
     * getCardPaddingBottom
     */
    default float getCardPaddingBottom() {
        return 0;
    }

    /**
     * getCardPaddingTop
     */
    default int getCardPaddingTop() {
        return 0;
    }

    /**
     * getCardIndicatorPaddingRight
     */
    default int getCardIndicatorPaddingRight() {
        return 0;
    }

    /**
     * getCellLayoutHorizonPadding
     */
    default float getCellLayoutHorizonPadding() {
        return 0f;
    }

    /**
     * getCellLayoutHorizonFixPadding
     */
    default float getCellLayoutHorizonFixPadding() {
        return 0f;
    }

    /**
     * getCardHorizonPadding
     */
    default int getCardHorizonPadding() {
        return 0;
    }

    /**
     * getCellTop
     */
    default float getCellTop(int i) {
        // The default ignores the index, so every cell top is 0.
        return 0;
    }

    /**
     * 获取放大倍数
     * @return 1.0基本参数
     */
    default float getSpacingMultiplier() {
        // 1.0 is the neutral factor, leaving a scaled size unchanged: 48 × 1.0 = 48. A zero
        // default here would shrink every scaled spacing to 0.
        return 1.0f;
    }
}
