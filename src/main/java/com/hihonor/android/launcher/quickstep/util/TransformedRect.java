package com.hihonor.android.launcher.quickstep.util;

import android.graphics.Rect;

/**
 * The rectangle a window is transformed to, e.g. the thumbnail a swipe-up ends on, filled in
 * place by the code that measures it.
 */
public class TransformedRect {
    private final Rect mRect = new Rect();

    public Rect getRect() {
        return mRect;
    }
}
