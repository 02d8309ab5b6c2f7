/*
 * Holds three float paddings for icon layout: a normal and a minimum gap between icon and title,
 * plus a horizontal padding. Equality and hashing both cover all three values.
 */
package com.hihonor.android.launcher.layout.config;

import java.util.Objects;

public class IconLayoutConfig {
    public float mTitle2IconPaddingNormal;

    public float mHorizontalPadding;

    public float mTitle2IconPaddingMin;

    public float getTitle2IconPaddingNormal() {
        return mTitle2IconPaddingNormal;
    }

    public void setTitle2IconPaddingNormal(float title2IconPaddingNormal) {
        this.mTitle2IconPaddingNormal = title2IconPaddingNormal;
    }

    public float getTitle2IconPaddingMin() {
        return mTitle2IconPaddingMin;
    }

    public void setTitle2IconPaddingMin(float title2IconPaddingMin) {
        this.mTitle2IconPaddingMin = title2IconPaddingMin;
    }

    /**
     * Only a setter is declared for the horizontal padding; reads go through the public field.
     */
    public void setHorizontalPadding(float horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        IconLayoutConfig that = (IconLayoutConfig) obj;
        // Float.compare is used instead of ==, so two NaN values count as equal, while 0.0f and
        // -0.0f count as different.
        return Float.compare(that.mHorizontalPadding, mHorizontalPadding) == 0
            && Float.compare(that.mTitle2IconPaddingNormal, mTitle2IconPaddingNormal) == 0
            && Float.compare(that.mTitle2IconPaddingMin, mTitle2IconPaddingMin) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal configs hash equally.
        return Objects.hash(mHorizontalPadding, mTitle2IconPaddingNormal, mTitle2IconPaddingMin);
    }
}
