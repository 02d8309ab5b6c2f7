/*
 * Stand-in for the card engine's card view config (loaded from the engine app by
 * CardViewConfigLoader): it keeps the host's config for the engine's card views.
 */
package org.brivirel.card.support.impl;

import org.brivirel.card.api.ICardViewConfig;

public class CardViewConfigImpl {
    private static volatile ICardViewConfig sConfig;

    public CardViewConfigImpl() {
    }

    public void setCardViewConfig(ICardViewConfig config) {
        sConfig = config;
    }

    public static ICardViewConfig getCardViewConfig() {
        return sConfig;
    }
}
