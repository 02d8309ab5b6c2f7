/*
 * Gives a shadow-layout card a press-and-release scale effect. When a touch gesture starts, it is
 * intercepted here to register a completion listener on the launcher's drag layer and spring the
 * card down from full size. When that listener runs, the press animation is cancelled and the card
 * springs back from its current scale to 1. Duration and shrink amount come from an animation
 * scene read only in the two-argument constructor.
 */
package com.hihonor.android.launcher.cardstyle.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.views.BaseDragLayer;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

import java.util.Optional;

/**
 * Custom ShadowLayout.
 */
public class HnShadowLayoutImpl extends HnShadowLayout {
    private static final String TAG = "HnShadowLayoutImpl";
    private static final int ANIM_DURATION = 250;

    private float mScaleDps;
    private float mScaleDiff = 0;
    private int mDuration = 0;
    private Animator mClickAnimator;

    /**
     * This constructor never reads the scene parameters, so mDuration and mScaleDiff stay 0, the
     * press scale ratio is 1 and the card does not shrink.
     */
    public HnShadowLayoutImpl(Context context) {
        super(context);
        setLocationDependOnChild(true);
    }

    public HnShadowLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mScaleDps must be set before initParameter, which uses it as the pixel fallback for
        // mScaleDiff.
        mScaleDps = getResources().getDimensionPixelSize(2131165383) * 2;
        initParameter();
        setLocationDependOnChild(true);
    }

    public HnShadowLayoutImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLocationDependOnChild(true);
    }

    private void initParameter() {
        AnimScene hnAnimScene;
        try {
            String sceneName = "anim_launcher_press_card";
            hnAnimScene = new AnimScene(getContext(), sceneName);
            // A missing duration parameter falls back to ANIM_DURATION, 250.
            mDuration = (int) Optional.ofNullable((Integer) hnAnimScene.getParameter("card",
                    "pressCard", "duration", AnimScene.TypeValue.TYPE_INT)).orElse(ANIM_DURATION);
            Float scaleDiff = (Float) hnAnimScene.getParameter("card",
                    "pressCard", "scaleDiff", AnimScene.TypeValue.TYPE_FLOAT);
            // The scene value is in dp; the fallback is already in pixels.
            mScaleDiff = scaleDiff != null ? LayoutUtil.dpToPx(getContext(), scaleDiff) : mScaleDps;
        } catch (ParameterInvalidException e) {
            mDuration = ANIM_DURATION;
            mScaleDiff = mScaleDps;
            Logger.err(TAG, "initParameter exception:", e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN starts the press; every event is still passed to the superclass, whose
        // return value is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouchEventDown();
        }
        return super.onInterceptTouchEvent(event);
    }

    private BaseDragLayer.TouchCompleteListener createTouchCompleteListener() {
        return this::handleTouchEventCancel;
    }

    private void handleTouchEventCancel() {
        if (mClickAnimator != null) {
            mClickAnimator.cancel();
        }
        // Starting from getScaleX rather than the press target lets the release continue from
        // wherever the cancelled press animation stopped.
        SpringAnimationHelper.clickForScaleAnim(this, getScaleX(), 1f, mDuration);
    }

    private void handleTouchEventDown() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null || launcher.getDragLayer() == null) {
            return;
        }
        // The listener is a reference to handleTouchEventCancel, so when the drag layer invokes it
        // the card is released.
        launcher.getDragLayer().setTouchCompleteListener(createTouchCompleteListener());
        float scaleRatio = getScaleRatio();
        mClickAnimator = SpringAnimationHelper.clickForScaleAnim(this, 1f, scaleRatio, mDuration);
    }

    /**
     * Method to get scale ratio.
     *
     * @return float card scale ratio
     */
    private float getScaleRatio() {
        // Content width excludes horizontal padding, and a width of 0 returns 1 so the division
        // below never divides by zero. For example, 300 px of content and an mScaleDiff of 12 give
        // (300 - 12) / 300 = 0.96.
        int originWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        if (originWidth == 0) {
            return 1.0f;
        }
        return (originWidth - mScaleDiff) / originWidth;
    }
}
