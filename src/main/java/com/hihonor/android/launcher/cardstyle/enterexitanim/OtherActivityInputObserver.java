package com.hihonor.android.launcher.cardstyle.enterexitanim;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.launcher.Launcher;

import java.util.Optional;

/**
 * Hooks around the app-to-home animation that also hold the window-transform and round-image
 * observers. The getters return Optional, so callers must handle an observer that was never set.
 */
public interface OtherActivityInputObserver {

    /**
     * set Observer
     * 
     * @param obj obj
     */
    void setWindowTransformSwipeHandlerObserver(WindowTransformSwipeHandlerObserver obj);

    /**
     * get Observer
     * 
     * @return Observer
     */
    Optional<WindowTransformSwipeHandlerObserver> getWindowTransformSwipeHandlerObserver();

    /**
     * process Before task AppToHome anim
     * 
     * @param window window
     */
    void onReturnHomeAnimPreStart(Animator window);

    /**
     * process before end AppToHome
     * 
     * @param launcher launcher
     * @param scrimView scrimView
     * @param icon icon
     */
    void processForReturnHomeAnimPreEnd(Launcher launcher, View scrimView, Drawable icon);

    /**
     * post start home for low performance anim
     */
    void postStartHomeForLowPerfAnim();

    /**
     * set Observer
     * 
     * @param obj obj
     */
    void setRoundImageViewObserver(RoundImageViewObserver obj);

    /**
     * get RoundImageViewObserver
     * 
     * @return Observer
     */
    Optional<RoundImageViewObserver> getRoundImageViewObserver();
}
