package org.brivirel.card.api;

/**
 * The host's settings for card views.
 */
public interface ICardViewConfig {
    boolean isScrollStateEnabled();

    /**
     * @return one of CardViewConfig.Builder's FRESCO_MEMORY_CACHE_ values
     */
    int getFrescoMemoryCacheSize();
}
