package com.hihonor.uikit.hnmultistackview.widget;

/**
 * Listener of the stack animations run by HnStackAnimator.
 */
public interface HnStackViewAnimatorListener {
    /**
     * Called when a stack animation starts.
     *
     * @param animatorType type of the animation
     * @param stackItem the item the stack moves to, or null
     */
    void onAnimationStart(int animatorType, StackItem stackItem);

    /**
     * Called when a stack animation ends.
     *
     * @param animatorType type of the animation
     */
    void onAnimationEnd(int animatorType);
}
