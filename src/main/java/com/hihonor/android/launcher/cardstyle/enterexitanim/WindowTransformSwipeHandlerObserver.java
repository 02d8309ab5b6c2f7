package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.android.launcher.exitapp.ExitAppAnimationMananger;
import com.hihonor.android.launcher.extension.quickstep.HnLauncherSwipeHandlerV2;
import com.hihonor.android.launcher.quickstep.views.RoundImageView;

import java.util.Optional;

/**
 * Observer for the swipe handler's window transform on the way home. Most results are wrapped in
 * Optional, so an implementation may return empty and callers must handle that. The two piecewise
 * methods map a time scale to a scale value and to a translation value. isFromBlurBgCard reports
 * whether the animation starts from a blurred-background card.
 */
public interface WindowTransformSwipeHandlerObserver {

    /**
     * get target rect
     * 
     * @param info info
     * @param winR winR
     * @return rect
     */
    Optional<RectF> getToRectF(ExitAppAnimationMananger.AnimationInfo info, Point winR);

    /**
     * get value by timeScale
     * 
     * @param timeScale timeScale
     * @return value
     */
    float getNonLinearTimePiecewiseScale(float timeScale);

    /**
     * get value by timeScale
     * 
     * @param timeScale timeScale
     * @return value
     */
    float getNonLinearTimePiecewiseTrans(float timeScale);

    /**
     * get animation window view
     * 
     * @param processType processType
     * @param visibile visibile
     * @param view view
     * @param device device
     * @return view
     */
    Optional<View> getAnimationWinView(int processType, boolean visibile, View view,
                                       Point device);

    /**
     * set roundImageview radius
     * 
     * @param roundView roundView
     * @return radius
     */
    Optional<float[]> setRoundImageViewRadius(RoundImageView roundView);

    /**
     * set window image view icon bitmap
     * 
     * @param visibileView visibileView
     * @param anim anim
     * @return view
     */
    Optional<View> setWinImageViewIconBitmap(View visibileView, ExitAppAnimationMananger.AnimationInfo anim);

    /**
     * Check whether it is from blur background card
     * 
     * @return boolean
     */
    boolean isFromBlurBgCard();

    /**
     * calculate ScaleAndFasterValue
     * 
     * @param animObj animObj
     * @param screenWidth screenWidth
     * @param curFasterValue curFasterValue
     * @param oriCurFasterValue oriCurFasterValue
     * @return values
     */
    Optional<float[]> getScaleAndFasterValue(HnLauncherSwipeHandlerV2.MultiAnimationObj animObj, float screenWidth,
                                             float curFasterValue,
                                             float oriCurFasterValue);
}
