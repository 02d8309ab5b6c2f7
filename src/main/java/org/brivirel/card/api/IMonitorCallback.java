package org.brivirel.card.api;

/**
 * Told when a card's JS thread runs into trouble.
 */
public interface IMonitorCallback {
    /**
     * @param card the card whose thread failed, or null when no card owns it
     * @param errorCode error code of the engine
     */
    void onMonitorException(Card card, int errorCode);
}
