package com.hihonor.uikit.hnmultistackview.widget;

/**
 * Listener of the stack indicator showing and hiding.
 */
public interface HnStackViewIndicatorListener {
    /**
     * Called when the indicator is shown.
     */
    void onShowIndicator();

    /**
     * Called when the indicator is hidden.
     *
     * @param hideIndicatorTimeout whether the hide comes from the timeout
     */
    void onHideIndicator(boolean hideIndicatorTimeout);

    /**
     * Called after {@link #onHideIndicator(boolean)}; listeners that do not care about the flag
     * only take this one.
     */
    default void onHideIndicator() {
        // Nothing by default: the flagged callback carries the hide.
    }
}
