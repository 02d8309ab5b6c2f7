package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.graphics.Canvas;

import com.hihonor.android.launcher.quickstep.views.RoundImageView;

/**
 * Observer for a RoundImageView. It receives the view, a canvas to draw the icon into, and the
 * clamp direction.
 */
public interface RoundImageViewObserver {

    /**
     * The RoundImageView class object is passed down.
     * 
     * @param obj Imageview
     */
    void setRoundImageView(RoundImageView obj);

    /**
     * Draw the icon.
     * 
     * @param canvas canvas
     * @return boolean
     */
    boolean drawIcon(Canvas canvas);

    /**
     * Set the clamp direction
     * 
     * @param isVertical isVertical
     */
    void setIsVertical(boolean isVertical);
}
