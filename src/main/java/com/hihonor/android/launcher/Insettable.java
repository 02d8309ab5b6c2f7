package com.hihonor.android.launcher;

import android.graphics.Rect;

/**
 * A view that takes the system window insets (status bar, navigation bar, cut-out) and lays itself
 * out inside them.
 */
public interface Insettable {
    /**
     * Applies the new insets.
     *
     * @param insets the insets of the window the view is in
     */
    void setInsets(Rect insets);
}
