/*
 * Reveals a pill outline by changing only its bottom edge: setProgress keeps the top at 0 and
 * moves the bottom linearly from pillRect.top + mNewHeight at progress 0 to pillRect.bottom at
 * progress 1.
 */
package com.hihonor.android.launcher.anim;

import android.graphics.Rect;

import com.hihonor.android.launcher.animutils.PillRevealOutlineProvider;

/**
 * An outline provider that has a pill height equivalent to the given height
 */
public class PillHeightRevealOutlineProvider extends PillRevealOutlineProvider {

    public final int mNewHeight;

    public PillHeightRevealOutlineProvider(Rect pillRect, float roundedCornerRadius,
                                           int newHeight) {
        super(0, 0, pillRect, roundedCornerRadius);
        mOutline.set(pillRect);
        mNewHeight = newHeight;
    }

    @Override
    public void setProgress(float progress) {
        mOutline.top = 0;
        int heightDelta = mPillRect.height() - mNewHeight;
        mOutline.bottom = (int) (mPillRect.bottom - heightDelta * (1 - progress));
    }
}
