package org.brivirel.card.api;

/**
 * Messages a card sends to its host.
 */
public interface CardMessageCallback {
    /**
     * @param code message code
     * @param message message content
     */
    void onMessage(int code, String message);
}
