package com.hihonor.uikit.hnmultistackview.widget;

/**
 * Listener of the removal of the top card of a stack.
 */
public interface HnStackViewDelTopListener {
    /**
     * Called before the top card is removed.
     *
     * @param stackItem the top card
     */
    void onDelTopStart(StackItem stackItem);

    /**
     * Called once the top card is removed.
     *
     * @param stackItem the removed card
     */
    void onDelTopFinish(StackItem stackItem);
}
