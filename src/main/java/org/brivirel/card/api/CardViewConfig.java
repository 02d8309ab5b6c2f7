/*
 * Immutable view settings built through a fluent Builder. Callers chain the scroll and cache-size
 * setters, then build() copies the builder's values into a new config that is read through
 * ICardViewConfig.
 */
package org.brivirel.card.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardViewConfig implements ICardViewConfig {
    private final boolean scrollStateEnabled;
    private final int frescoMemoryCacheSize;

    private CardViewConfig(Builder builder) {
        scrollStateEnabled = builder.scrollStateEnabled;
        // Holds the chosen type constant from Builder, such as FRESCO_MEMORY_CACHE_DEFAULT_SIZE,
        // which the getter returns unchanged.
        frescoMemoryCacheSize = builder.frescoMemoryCacheSizeType;
    }

    @Override
    public boolean isScrollStateEnabled() {
        return scrollStateEnabled;
    }

    @Override
    public int getFrescoMemoryCacheSize() {
        return frescoMemoryCacheSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public static final int FRESCO_MEMORY_CACHE_LOW_SIZE = 0;
        public static final int FRESCO_MEMORY_CACHE_DEFAULT_SIZE = 1;
        public static final int FRESCO_MEMORY_CACHE_HIGH_SIZE = 2;

        /**
         * Source-only marker for the cache type parameter; nothing checks it at runtime, so any
         * int is accepted and stored.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface FrescoCacheType {}

        /**
         * Defaults are the default cache size and scroll state off, used when the matching setter
         * is never called.
         */
        private int frescoMemoryCacheSizeType = FRESCO_MEMORY_CACHE_DEFAULT_SIZE;
        private boolean scrollStateEnabled = false;

        private Builder() {}

        public Builder enableScrollState() {
            this.scrollStateEnabled = true;
            return this;
        }

        public Builder disableScrollState() {
            this.scrollStateEnabled = false;
            return this;
        }

        public Builder setFrescoMemoryCacheSizeType(@FrescoCacheType int frescoMemoryCacheSizeType) {
            this.frescoMemoryCacheSizeType = frescoMemoryCacheSizeType;
            return this;
        }

        public CardViewConfig build() {
            return new CardViewConfig(this);
        }
    }
}
