package com.hihonor.uikit.hnmultistackview.widget;

/**
 * Listener of the user's gestures on a HnMultiStackView.
 */
public interface HnStackViewListener {
    /**
     * Called when a swipe switches the card.
     *
     * @param next direction or position of the next card
     */
    void swipeSwitchCard(int next);

    /**
     * Called when the stack rolls up to another layer.
     *
     * @param next layer shown next
     */
    void verticalRollingUp(int next);

    /**
     * Called when a swipe starts on a card.
     *
     * @param card the card
     */
    void swipeCardStart(StackItem card);

    /**
     * Called when a swipe on a card ends.
     *
     * @param card the card
     */
    void swipeCardEnd(StackItem card);

    /**
     * Called when a swipe deletes a card.
     *
     * @param card the card
     * @param type how it was deleted
     * @return true if the host handled the delete
     */
    boolean swipeDeleteCard(StackItem card, HnMultiStackView.DeleteCardType type);

    /**
     * Whether a card may be deleted.
     *
     * @param card the card
     * @return true if it may be deleted
     */
    boolean canDelete(StackItem card);

    /**
     * Called before the cards are swapped up.
     */
    void doBeforeSwapUp();

    /**
     * Whether a notice is shown for deleting a card.
     *
     * @param stackItem the card
     * @param deleteCardType how it is deleted
     * @return true to show the notice
     */
    boolean isShowNotify(StackItem stackItem, HnMultiStackView.DeleteCardType deleteCardType);

    /**
     * Called when a swipe is cancelled.
     */
    void onSwipedCancel();

    /**
     * Called when the capsule is clicked. Hosts without a capsule need not take it.
     *
     * @param isMaster whether the master capsule was clicked
     */
    default void onCapsuleClick(boolean isMaster) {
        // No capsule action by default.
    }

    /**
     * Called before the stack draws.
     */
    default void onBeforeDraw() {
        // No draw hook by default.
    }

    /**
     * Called after the stack has drawn.
     */
    default void onEndDraw() {
        // No draw hook by default.
    }
}
