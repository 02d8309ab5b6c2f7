/*
 * Supplies a start scale and an end scale as floats through two getters.
 */
package com.hihonor.android.launcher.cardstyle.listener;

public interface ICardDragFromPreviewListener {
    float getStartScale();

    float getEndScale();
}
