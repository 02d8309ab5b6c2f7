package org.brivirel.card.api;

/**
 * Life of a card instance.
 */
public interface CardLifecycleCallback {
    /**
     * Called once the card is created.
     */
    void onCreateFinish();

    /**
     * Called when the card is destroyed.
     */
    void onDestroy();
}
