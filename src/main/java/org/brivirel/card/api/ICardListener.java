package org.brivirel.card.api;

/**
 * Told when a card can no longer be used and must be made again.
 */
public interface ICardListener {
    void onCardInvalid(Card card);
}
