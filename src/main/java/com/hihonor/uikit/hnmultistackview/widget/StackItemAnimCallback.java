package com.hihonor.uikit.hnmultistackview.widget;

/**
 * Callback of the strategies for the switch from the parallel layout to the single event layout.
 * StackViewTouchHelper implements it.
 */
public interface StackItemAnimCallback {
    /**
     * Called when the parallel to single animation starts.
     */
    void onParallelToSingleEventAnimStart();

    /**
     * Called when the parallel to single animation ends.
     *
     * @param backStackItem the item that becomes the base card
     */
    void onParallelToSingleEventAnimEnd(StackItem backStackItem);
}
