/*
 * Contract for views that build a RectangleRatio from styled attributes and expose it afterwards.
 */
package com.hihonor.android.launcher.cardstyle.jscard.preload;

import android.content.res.TypedArray;

/**
 * IRectangle
 */
public interface IRectangle {
    RectangleRatio rectangle(TypedArray typedArray);

    RectangleRatio getRectangleRatio();
}
