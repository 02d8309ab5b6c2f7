package org.brivirel.card.api;

/**
 * Takes the host's card view config.
 */
public interface CardViewConfigListener {
    void setCardViewConfig(ICardViewConfig cardViewConfig);
}
