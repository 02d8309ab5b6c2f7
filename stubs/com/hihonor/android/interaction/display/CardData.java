/*
 * Stand-in for the device OS framework's interaction card data: the card's view type.
 */
package com.hihonor.android.interaction.display;

public class CardData {
    private final CardViewType mCardViewType;

    public CardData(CardViewType cardViewType) {
        mCardViewType = cardViewType;
    }

    public CardViewType getCardViewType() {
        return mCardViewType;
    }
}
