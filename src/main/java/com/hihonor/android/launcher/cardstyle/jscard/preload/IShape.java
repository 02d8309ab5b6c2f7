/*
 * Contract for views that build a ShapeBackground from styled attributes and expose it afterwards.
 */
package com.hihonor.android.launcher.cardstyle.jscard.preload;

import android.content.res.TypedArray;

/**
 * IShape
 */
public interface IShape {
    ShapeBackground shape(TypedArray typedArray);

    ShapeBackground getShapeBackground();
}
