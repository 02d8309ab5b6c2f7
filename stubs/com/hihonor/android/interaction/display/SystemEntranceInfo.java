/*
 * Stand-in for the device OS framework's entrance registration: an entrance and the cards it takes.
 */
package com.hihonor.android.interaction.display;

import java.util.LinkedHashMap;
import java.util.Map;

public class SystemEntranceInfo {
    private final SystemEntrance mEntrance;
    private final Map<CardViewType, CardSize> mCards = new LinkedHashMap<>();
    private boolean mHasCapsule;

    public SystemEntranceInfo(SystemEntrance entrance) {
        mEntrance = entrance;
    }

    public void addCard(CardViewType viewType, CardSize size) {
        mCards.put(viewType, size);
    }

    /**
     * The entrance also takes a capsule.
     */
    public void addCapsule() {
        mHasCapsule = true;
    }

    public boolean hasCapsule() {
        return mHasCapsule;
    }

    public SystemEntrance getEntrance() {
        return mEntrance;
    }

    public Map<CardViewType, CardSize> getCards() {
        return mCards;
    }
}
