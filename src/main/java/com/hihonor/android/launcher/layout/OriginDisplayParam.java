/*
 * Holds a display id together with its display type and fold display mode. equals and hashCode
 * compare all three ints, so two instances built from the same values are interchangeable as hash
 * keys. Its fields are public and mutable, and the hash depends on them, so they should stay
 * unchanged while an instance is used as a key.
 */
package com.hihonor.android.launcher.layout;

import java.util.Objects;

public class OriginDisplayParam {
    public int displayId;
    public int displayType;
    public int foldDisplayMode;

    public OriginDisplayParam(int displayId, int displayType, int foldDisplayMode) {
        this.displayId = displayId;
        this.displayType = displayType;
        this.foldDisplayMode = foldDisplayMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OriginDisplayParam that = (OriginDisplayParam) o;
        return displayId == that.displayId
                && displayType == that.displayType
                && foldDisplayMode == that.foldDisplayMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayId, displayType, foldDisplayMode);
    }
}
