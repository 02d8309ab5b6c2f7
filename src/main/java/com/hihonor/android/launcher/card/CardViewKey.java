/*
 * Immutable key built from a card unique id and an rv size, with value equality so it can key
 * hash-based maps. Two keys are equal only when both fields match, and a null id equals only
 * another null id.
 */
package com.hihonor.android.launcher.card;

import java.util.Objects;

/**
 * Custom class to represent a unique key for CardView.
 */
public class CardViewKey {
    // 唯一标识符和rvSize共同作为key
    public final String mCardUniqueId;
    public final int mCardRvSize;

    public CardViewKey(String cardUniqueId, int cardRvSize) {
        this.mCardUniqueId = cardUniqueId;
        this.mCardRvSize = cardRvSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardViewKey)) {
            return false;
        }
        CardViewKey cardViewKey = (CardViewKey) obj;
        return mCardRvSize == cardViewKey.mCardRvSize && Objects.equals(mCardUniqueId, cardViewKey.mCardUniqueId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mCardRvSize, mCardUniqueId);
    }
}
