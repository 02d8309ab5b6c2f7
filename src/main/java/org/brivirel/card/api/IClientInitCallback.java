package org.brivirel.card.api;

/**
 * Result of initialising the card client.
 */
public interface IClientInitCallback {
    void onInitSuccess(ICardClient cardClient);

    void onInitFail();
}
