package org.brivirel.card.api;

/**
 * A card view inset into an activity's own layout rather than shown as a card of its own. It
 * takes the same calls as a card.
 */
public interface Inset extends Card {
}
