package com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * Values of the card fields exchanged with the service center, and their parsers.
 */
public class ExtInfConstant {
    private ExtInfConstant() {
    }

    /**
     * Reads a size given by a plugin. XS, S, M and L are taken in any case; any other value,
     * null included, becomes M, the size the launcher falls back to.
     *
     * @param size size string
     * @return one of the CardSize values
     */
    @CardInfo.CardSize
    public static String parseCardSize(String size) {
        if (size == null) {
            return CardInfo.SIZE_M;
        }
        String upper = size.trim().toUpperCase(Locale.ROOT);
        switch (upper) {
            case CardInfo.SIZE_XS:
            case CardInfo.SIZE_S:
            case CardInfo.SIZE_M:
            case CardInfo.SIZE_L:
                return upper;
            default:
                return CardInfo.SIZE_M;
        }
    }

    /**
     * Reads a card type given by a plugin. Known types are kept; any other value becomes
     * TYPE_UNKNOWN, which the launcher does not add.
     *
     * @param cardType card type
     * @return one of the CardType values
     */
    @CardInfo.CardType
    public static int parseCardType(int cardType) {
        switch (cardType) {
            case CardInfo.TYPE_CARD_SET:
            case CardInfo.TYPE_WIDGET:
            case CardInfo.TYPE_JS:
            case CardInfo.TYPE_LOCAL_WIDGET:
                return cardType;
            default:
                return CardInfo.TYPE_UNKNOWN;
        }
    }

    /**
     * Values of CardInfo fields.
     */
    public static class CardInfo {
        public static final String SIZE_XS = "XS";
        public static final String SIZE_S = "S";
        public static final String SIZE_M = "M";
        public static final String SIZE_L = "L";

        public static final int TYPE_UNKNOWN = 0;
        /** Card set, shown by the launcher's own provider. */
        public static final int TYPE_CARD_SET = 1;
        /** App widget card. */
        public static final int TYPE_WIDGET = 2;
        /** JS card, rendered by the card engine. */
        public static final int TYPE_JS = 3;
        /** App widget card of a local service. */
        public static final int TYPE_LOCAL_WIDGET = 5;

        private CardInfo() {
        }

        /**
         * Card type, one of the TYPE_ values.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface CardType {
        }

        /**
         * Card size, one of the SIZE_ values (or its index where an int is kept).
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface CardSize {
        }
    }
}
