package com.hihonor.android.launcher.views;

import android.graphics.Path;

/**
 * A view with animation support for clipping outlines to an arbitrary shape.
 */
public interface ClipPathView {

    /**
     * set path for clip shape
     *
     * @param clipPath clipPath
     */
    void setClipPath(Path clipPath);
}
