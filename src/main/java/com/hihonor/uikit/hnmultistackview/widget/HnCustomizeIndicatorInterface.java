package com.hihonor.uikit.hnmultistackview.widget;

/**
 * A page indicator the host sets on HnMultiStackView instead of the built-in one.
 */
public interface HnCustomizeIndicatorInterface {
    /**
     * Shows the indicator.
     */
    void appear();

    /**
     * Hides the indicator.
     */
    void disappear();

    /**
     * Selects a page.
     *
     * @param position page index
     */
    void setSelectedPage(int position);

    /**
     * Sets the number of dots.
     *
     * @param count number of cards
     */
    void setIndicatorDotsCount(int count);
}
